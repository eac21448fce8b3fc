// Stand-in for the performance-monitoring agent's NBSInstrumentation, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

/**
 * Returns the connection it wraps unchanged.
 */
public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
