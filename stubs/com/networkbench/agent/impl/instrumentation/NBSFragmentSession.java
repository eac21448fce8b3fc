// Stand-in for the performance-monitoring agent's NBSFragmentSession, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

/**
 * Fragment session tracing records nothing.
 */
public class NBSFragmentSession {

    private static final NBSFragmentSession instance = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return instance;
    }

    public void fragmentSessionStarted(String name) {
    }

    public void fragmentSessionStopped(String name, boolean visible) {
    }
}
