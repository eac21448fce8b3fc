/*
 * A POST request whose body comes from a MultipartBuilder. Callers add parts through
 * getMultipartBuilder before queueing the request. Volley then reads getBodyContentType and
 * getBody, which both use the same builder and so the same boundary. The reply is passed as text
 * to an optional listener.
 */
package com.zensanex.gym.common.network.request;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {
    MultipartBuilder body = new MultipartBuilder();
    /**
     * Returned as the request headers; nothing here fills this map, and RequestManager overrides
     * getHeaders instead.
     */
    Map<String, String> headers = new HashMap<String, String>();
    private final Response.Listener<String> responseListener;


    public MultipartRequest(String url, Response.Listener<String> listener) {
        // With no error listener, failures reach no callback from this request.
        this(url, listener, null);
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);

        this.responseListener = listener;

        setShouldCache(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers; if it is unsupported, the bytes are
            // decoded with the platform default.
            parsed = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }


        // Any body counts as success at this level; the listener decides whether the text is
        // usable.
        return Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));

    }

    @Override
    protected void deliverResponse(String response) {
        deliverString(response);
    }

    protected void deliverString(String string) {
        if (this.responseListener != null) {
            this.responseListener.onResponse(string);
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The boundary in this header is the same one the builder writes into getBody.
        return body.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // writeTo writes the parts and then the closing boundary, so every call gives the same
        // body.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            body.writeTo(bos);
        } catch (IOException e) {
            Log.e("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    public MultipartBuilder getMultipartBuilder() {
        return body;
    }
}
