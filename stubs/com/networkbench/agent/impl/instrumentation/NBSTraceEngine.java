// Stand-in for the performance-monitoring agent's NBSTraceEngine, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

/**
 * Tracing records nothing.
 */
public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
