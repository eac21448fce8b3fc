// Stand-in for the performance-monitoring agent's NBSEventTraceEngine, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Click tracing records nothing.
 */
public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
