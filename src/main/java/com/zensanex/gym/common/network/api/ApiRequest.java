/*
 * Base for API calls. A subclass fills param, sets result to an empty object of the reply type,
 * and then calls one of the four *WithApi methods. Each of these serializes param with Gson into a
 * JSONObject and sends it through RequestManager. On a reply it decodes the JSON into result's
 * class and then calls onSuccess; on failure onError gets the network response. Every instance
 * joins a static list when built and leaves it after its callback runs or after it is cancelled,
 * so cancelAll can reach every request still waiting.
 */
package com.zensanex.gym.common.network.api;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.network.request.RequestManager;
import com.zensanex.gym.common.network.request.RequestManager.ResponseCallback;
import com.zensanex.gym.login.vo.UserAccountVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ApiRequest {
    public static interface ApiCallback {
        void onError(ApiRequest request, NetworkResponse error);
        void onSuccess(ApiRequest request, BaseResult result);
    }

    /**
     * Holds requests that were created and have not yet finished or been cancelled; the lock
     * guards removals and the cancel passes.
     */
    private static List<ApiRequest> mServiceList = new ArrayList<ApiRequest>();
    private static Lock serviceListLock = new ReentrantLock();

    /**
     * Tag returned by RequestManager for the queued request; cancel uses it and then clears it.
     */
    public Object requestTag;
    public String openid;
    public String userInfo;
    public BaseParam param;
    public BaseResult result;
    public ApiCallback mListener;
    /**
     * Group number that cancelAll(int) matches against; requests left at 0 all share the default
     * group.
     */
    public int groupTag;

    protected ApiRequest() {
        mServiceList.add(this);

        // openid is copied from the logged-in user at construction, so a request built before
        // login keeps null.
        if (UserAccountVO.sharedInstance().getLoginResult() != null) {
            this.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        }
    }

    protected void postWithApi(String url, ApiCallback listener) {
        mListener = listener;

        // If the Gson output cannot be read as JSON, jsonObject stays null and the request goes
        // out with no params.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a reply, result is filled before onSuccess, so the listener sees the decoded object;
        // either path then drops this request from the pending list.
        requestTag = RequestManager.getInstance().post(url, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
                if(mListener != null) {
                    mListener.onSuccess(ApiRequest.this, result);
                }
                removeService(ApiRequest.this);
            }

            @Override
            public void onErrorResponse(NetworkResponse error) {
                if(mListener != null) {
                    mListener.onError(ApiRequest.this, error);
                }
                removeService(ApiRequest.this);
            }
        });
    }

    /**
     * Same flow as postWithApi, except that RequestManager moves the params into the query string.
     */
    protected void getWithApi(String url, ApiCallback listener) {
        mListener = listener;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTag = RequestManager.getInstance().get(url, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
                if(mListener != null) {
                    mListener.onSuccess(ApiRequest.this, result);
                }
                removeService(ApiRequest.this);
            }

            @Override
            public void onErrorResponse(NetworkResponse error) {
                if(mListener != null) {
                    mListener.onError(ApiRequest.this, error);
                }
                removeService(ApiRequest.this);
            }
        });
    }

    /**
     * Same flow as postWithApi, using the PUT method; params travel as the JSON body.
     */
    protected void putWithApi(String url, final ApiCallback listener) {
        mListener = listener;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTag = RequestManager.getInstance().put(url, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
                if(mListener != null) {
                    mListener.onSuccess(ApiRequest.this, result);
                }
                removeService(ApiRequest.this);
            }

            @Override
            public void onErrorResponse(NetworkResponse error) {
                if(mListener != null) {
                    mListener.onError(ApiRequest.this, error);
                }
                removeService(ApiRequest.this);
            }
        });
    }

    /**
     * Same flow as getWithApi, using DELETE; params go into the query string.
     */
    protected void deleteWithApi(String url, final ApiCallback listener) {
        mListener = listener;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTag = RequestManager.getInstance().delete(url, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
                if(mListener != null) {
                    mListener.onSuccess(ApiRequest.this, result);
                }
                removeService(ApiRequest.this);
            }

            @Override
            public void onErrorResponse(NetworkResponse error) {
                if(mListener != null) {
                    mListener.onError(ApiRequest.this, error);
                }
                removeService(ApiRequest.this);
            }
        });
    }

    /**
     * Cancels the queued request and reports status 999 to the listener, so callers can tell a
     * cancel apart from the 1000 used when no network response arrived. It then drops the request
     * from the pending list.
     */
    public void cancel(){
        if(requestTag != null) {
            RequestManager.getInstance().cancel(requestTag);
            requestTag = null;
        }

        if(mListener != null){
            mListener.onError(this, new NetworkResponse(999, null, null, false));
        }

        removeService(this);
    }

    /**
     * 取消所有正在进行中的请求
     */
    public static void cancelAll(){
        serviceListLock.lock();
        try
        {
            // A copy is walked, so a listener that cancels or sends a request cannot break the loop.
            for(ApiRequest request : new ArrayList<ApiRequest>(mServiceList)) {
                // The listener is cleared after the 999 report, so a reply that still arrives
                // calls no listener.
                if(request.mListener != null){
                    request.mListener.onError(request, new NetworkResponse(999, null, null, false));
                    request.mListener = null;
                }
            }
            // Every queued request in RequestManager is cancelled, including ones not made through
            // this class, such as uploads.
            RequestManager.getInstance().cancelAll();
            mServiceList.clear();
        }
        catch (Exception e)
        {
        }
        finally {
            serviceListLock.unlock();
        }
    }

    /**
     * 根据分组tag取消某些请求
     */
    public static void cancelAll(int tag){
        serviceListLock.lock();
        ArrayList<ApiRequest> removeList = new ArrayList<ApiRequest>();
        try
        {
            // A copy is walked, so a listener that cancels or sends a request cannot break the loop.
            for(ApiRequest request : new ArrayList<ApiRequest>(mServiceList)) {
                // A request whose listener is null stays in the list even when its group matches.
                if(request.mListener != null && request.groupTag == tag) {
                    request.mListener.onError(request, new NetworkResponse(999, null, null, false));
                    request.mListener = null;
                    RequestManager.getInstance().cancel(request.requestTag);
                    removeList.add(request);
                }
            }
            mServiceList.removeAll(removeList);
        }
        catch (Exception e)
        {
        }
        finally {
            serviceListLock.unlock();
        }
    }

    /**
     * Called from both response paths and from cancel; removing a request that is not in the list
     * does nothing.
     */
    private static void removeService(ApiRequest request){
        serviceListLock.lock();
        try
        {
            mServiceList.remove(request);
        }
        catch (Exception e)
        {
        }
        finally {
            serviceListLock.unlock();
        }
    }

    /**
     * The target type comes from result's runtime class, so result must be set to an instance
     * before the reply arrives. If result is null or the JSON does not fit that type, the
     * exception is printed and result keeps its old value.
     */
    private void parseResponse(JSONObject response) {
        try {
            result = new Gson().fromJson(response.toString(), result.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
