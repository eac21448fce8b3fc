/*
 * Owns the app's single Volley queue and turns calls into Volley requests. post, get, put and
 * delete go through sendRequest. sendRequest resolves the path against the base URL, moves params
 * into the query string for GET and DELETE, adds the default headers and a no-retry 30 s policy,
 * and returns a tag for cancel. upload builds a multipart POST from form fields and bitmaps.
 * Callbacks get a JSONObject on success or a NetworkResponse on failure, with status 1000 when no
 * response came back.
 */
package com.zensanex.gym.common.network.request;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.zensanex.gym.approot.AppConfig;
import com.zensanex.gym.approot.MyApplication;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.utility.Logger;
import com.zensanex.gym.common.utility.TextHelper;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    public static interface ResponseCallback {
        void onResponse(JSONObject response);

        void onErrorResponse(NetworkResponse error);

    }

    /**
     * Created lazily by getInstance together with the queue, which needs the application context.
     */
    private static RequestManager instance = null;

    private RequestQueue requestQueue;
    private Logger logger = Logger.getInstance(getClass().getCanonicalName());


    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            instance.logger = Logger.getInstance(instance.getClass().getName());
            instance.requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Returns the tag, which is the request's hash code; cancel(tag) matches it against the queue.
     */
    private Object sendRequest(int method, String target, JSONObject params, final ResponseCallback callback) {
        target = TextHelper.resolveUrl(AppConfig.getBaseUrl(), target);
        target = appendParams(method, target, params);
        // GET and DELETE carry their params in the query string only
        if (method == Request.Method.GET || method == Request.Method.DELETE) {
            params = null;
        }

        // JsonRequest turns an empty reply into {"message":"ok"}, so the success callback always
        // receives a JSONObject.
        JsonRequest request = new JsonRequest(method, target, params, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    if (error.networkResponse != null) {
                        callback.onErrorResponse(error.networkResponse);
                    } else {
                        // Timeouts and connection failures carry no networkResponse, so a
                        // NetworkResponse with status 1000 and no data is sent instead.
                        callback.onErrorResponse(new NetworkResponse(1000, null, null, false));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request built here carries the default headers.
                return getDefaultHeaders();
            }
        };
        request.setRetryPolicy(createRetryPolicy());
        requestQueue.add(request);
        request.setTag(request.hashCode());
        return request.getTag();
    }

    private RetryPolicy createRetryPolicy() {

        // A new policy is made for each request, because the retry counter lives in the policy.
        return new DefaultRetryPolicy();
    }

    private class DefaultRetryPolicy implements RetryPolicy {

        private int currentRetry = 0;

        private int maxRetries = 0;

        @Override
        public int getCurrentTimeout() {
            // Every attempt waits up to 30000 ms (30 s).
            return 30000;
        }

        @Override
        public int getCurrentRetryCount() {
            return currentRetry;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            currentRetry++;
            // With maxRetries at 0, the first retry call raises currentRetry to 1, which exceeds
            // 0, so the error is thrown and no request is ever retried.
            if (currentRetry <= maxRetries) {
                return;
            } else {
                throw error;
            }
        }
    }

    private String appendParams(int method, String target, JSONObject params) {
        // For GET and DELETE, each key becomes a query parameter whose value is URL-encoded in
        // UTF-8; for example, the value a b is encoded as a+b. A key whose value fails to encode
        // is skipped, and the remaining keys are still appended.
        if ((method == Request.Method.GET || method == Request.Method.DELETE) && params != null) {
            Iterator it = params.keys();
            for (; it.hasNext(); ) {
                try {
                    String key = it.next().toString();
                    target = TextHelper.appendQueryParam(target, key, URLEncoder.encode(params.optString(key), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    private Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        // These headers go on every JSON and upload request; source and deviceId come from a fresh
        // BaseParam.BaseData.
        headers.put("Accept", "application/json");
        headers.put("MobileApp", "YES");

        BaseParam.BaseData baseParam = new BaseParam.BaseData();

        headers.put("source", baseParam.source);
        headers.put("deviceId", baseParam.deviceId);

        return headers;
    }

    /**
     * POST请求
     */
    public Object post(String target, JSONObject params, ResponseCallback callback) {
        return sendRequest(Request.Method.POST, target, params, callback);
    }

    /**
     * 取消一个请求
     */
    public void cancel(Object tag) {
        // Cancels every queued request whose tag equals the given one; Volley then delivers no
        // callback for it.
        requestQueue.cancelAll(tag);
    }

    /**
     * 上传文件和参数
     */
    public void upload(String target, final Map<String, String> params, final List<Bitmap> images, final ResponseCallback callback) {
        // Unlike the JSON calls, upload returns no tag, so it can only be stopped with cancelAll.
        target = TextHelper.resolveUrl(AppConfig.getBaseUrl(), target);
        MultipartRequest request = new MultipartRequest(target, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.logLong("response: " + response);
                if (callback != null) {
                    JSONObject object = null;
                    try {
                        // A reply that is not valid JSON is reported through onErrorResponse with
                        // status 1000.
                        object = new JSONObject(response);
                    } catch (Exception e) {
                    }

                    if (object != null) {
                        callback.onResponse(object);
                    } else {
                        callback.onErrorResponse(new NetworkResponse(1000, null, null, false));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // A failed upload reaches the callback as its status, or 1000 when none came back.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error.networkResponse != null ? error.networkResponse : new NetworkResponse(1000, null, null, false));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }
        };

        MultipartBuilder builder = request.getMultipartBuilder();

        // Form fields are written before the images, so they come first in the body.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormField(key, params.get(key));
            }
        }

        // images must not be null. Each bitmap is compressed to JPEG at quality 80 and added as a
        // part named file, with a file name built from its hash code. A bitmap that fails to
        // compress is left out.
        for (int i = 0; i < images.size(); i++) {
            Bitmap bmp = images.get(i);
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                builder.addFilePart("file", "" + bmp.hashCode() + ".jpg", bos.toByteArray());
            } catch (Exception e) {

            } finally {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }

        request.setRetryPolicy(createRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * PUT请求
     */
    public Object put(String target, JSONObject params, ResponseCallback callback) {
        return sendRequest(Request.Method.PUT, target, params, callback);
    }

    /**
     * 取消所有
     */
    public void cancelAll() {
        // The filter accepts every request, so JSON and upload requests alike are cancelled.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * GET请求
     */
    public Object get(String target, JSONObject params, ResponseCallback callback) {
        return sendRequest(Request.Method.GET, target, params, callback);
    }

    /**
     * DELETE请求
     */
    public Object delete(String target, JSONObject params, ResponseCallback callback) {
        return sendRequest(Request.Method.DELETE, target, params, callback);
    }
}
