package com.zensanex.gym.common.network.request;

import android.text.TextUtils;

import com.android.volley.error.ParseError;
import com.android.volley.g;
import com.android.volley.j;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonRequest extends com.android.volley.b.c {

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       j.b<JSONObject> listener, j.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);

        a(false);
    }

    @Override
    protected j<JSONObject> a(g response) {
        try {
            String jsonString =
                    new String(response.b, com.android.volley.c.d.a(response.c, "utf-8"));
            // An empty body becomes {"message":"ok"}, so a success response with no content still
            // parses into a JSONObject.
            if(TextUtils.isEmpty(jsonString)){
                jsonString="{\"message\":\"ok\"}";
            }
            return j.a(NBSJSONObjectInstrumentation.init(jsonString),
                    com.android.volley.c.d.a(response));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures both become a ParseError, which reaches the error
            // listener.
            return j.a(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return j.a(new ParseError(je));
        }
    }
}
