/*
 * A Volley JSON request with caching turned off that decodes the reply body itself, so an empty
 * body still counts as success.
 */
package com.zensanex.gym.common.network.request;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);

        setShouldCache(false);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the response headers, or with UTF-8
            // when none is given.
            String jsonString =
                    new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            if(TextUtils.isEmpty(jsonString)){
                // An empty body, such as a 204 reply or a 200 reply with no content, becomes
                // {"message":"ok"}, so callers still get a JSONObject.
                jsonString="{\"message\":\"ok\"}";
            }
            return Response.success(NBSJSONObjectInstrumentation.init(jsonString),
                    com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON errors become a ParseError, which Volley hands to the error
            // listener. ParseError carries no networkResponse, so RequestManager reports these
            // errors with status 1000.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }
}
