/*
 * Reads and saves a user's profile at the same path, with a GET to read and a POST to save. Both
 * methods move the param's openid into the path, clear it, and attach a fresh PersonalInfoResult
 * before handing off to the base class. The result type extends LoginResult, so a profile holds
 * the same fields as a login.
 */
package com.zensanex.gym.login.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;

public class PersonalInfoService extends ApiRequest {

    public static class PersonalInfoParam extends BaseParam {
        public String openid;
        public String name;
    }

    @NBSInstrumented
    public static class PersonalInfoResult extends LoginService.LoginResult {

        // deep copy through a JSON round trip
        @Override
        public PersonalInfoResult clone() {
            Gson gson = new Gson();
            String json = gson.toJson(this);
            return gson.fromJson(json, PersonalInfoResult.class);
        }
    }

    public void getPersonalInfo(ApiCallback callback) {
        // The param must be a PersonalInfoParam set on the service beforehand, or this cast fails.
        PersonalInfoParam param = (PersonalInfoParam) this.param;
        String url = "/user/<openid>";
        if (!TextUtils.isEmpty(param.openid)) {
            url = url.replace("<openid>", param.openid);
        }
        param.openid = null;
        result = new PersonalInfoResult();
        super.getWithApi(url, callback);
    }

    public void savePersonalInfo(ApiCallback callback) {
        PersonalInfoParam param = (PersonalInfoParam) this.param;
        String url = "/user/<openid>";
        if (!TextUtils.isEmpty(param.openid)) {
            url = url.replace("<openid>", param.openid);
        }
        // After clearing, name is the only field left set in the param.
        param.openid = null;
        result = new PersonalInfoResult();
        super.postWithApi(url, callback);
    }

}
