// Stand-in for the performance-monitoring agent's NBSGsonInstrumentation, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

/**
 * Makes the Gson call it wraps.
 */
public class NBSGsonInstrumentation {

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
