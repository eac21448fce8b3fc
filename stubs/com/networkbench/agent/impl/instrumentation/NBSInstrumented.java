// Stand-in for the performance-monitoring agent's NBSInstrumented, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

/**
 * Marks a class the agent instruments; it carries no behaviour here.
 */
public @interface NBSInstrumented {
}
