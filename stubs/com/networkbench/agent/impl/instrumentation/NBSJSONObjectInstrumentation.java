// Stand-in for the performance-monitoring agent's NBSJSONObjectInstrumentation, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSONObject it wraps.
 */
public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
