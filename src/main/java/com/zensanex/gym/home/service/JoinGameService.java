/*
 * Sends a join request for a user whose openid goes into the URL path. joinGame expects this.param
 * to hold a JoinGameParam. It builds the path from that param, clears the openid, sets a
 * PersonalInfoResult as the result holder and posts.
 */
package com.zensanex.gym.home.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.login.service.PersonalInfoService;

public class JoinGameService extends ApiRequest {
    public void joinGame(ApiCallback callBack) {
        // A param of another type throws ClassCastException here, and a null param fails on the
        // openid read below.
        JoinGameParam param = (JoinGameParam)this.param;
        String url;
        // A null or empty openid leaves the placeholder in the path; for example, openid "abc"
        // gives /user/abc/join.
        if (!TextUtils.isEmpty(param.openid)) {
            url = "/user/<openid>/join".replace("<openid>", param.openid);
        } else {
            url = "/user/<openid>/join";
        }
        // Cleared after building the URL, so the param passed to postWithApi no longer carries the
        // openid.
        param.openid = null;

        result = new PersonalInfoService.PersonalInfoResult();
        super.postWithApi(url, callBack);
    }

    public static class JoinGameParam extends BaseParam {
        public String openid;
    }

    public static class JoinGameResult extends BaseResult {
        public String openid;
        public String name;
        public boolean is_vip;
        public String avatar;
        public String checkin_times;
    }
}
