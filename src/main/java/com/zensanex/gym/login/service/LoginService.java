/*
 * Login requests built on ApiRequest: each call puts a fresh LoginResult into the inherited result
 * field and then sends the request through the base class, the real login as a POST and the test
 * login as a GET with the account name in the path.
 */
package com.zensanex.gym.login.service;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.login.vo.GraphVO;

import java.util.ArrayList;

public class LoginService extends ApiRequest {

    public String testName;

    public static class LoginParam extends BaseParam {
        public String code;
    }

    public void login(ApiCallback callback) {
        result = new LoginResult();
        super.postWithApi("/login", callback);
    }

    /**
     * Needs testName set beforehand, because it is appended to the path as it stands.
     */
    public void loginFake(ApiCallback callback) {
        String subUrl = "/fake_login/" + testName;
        result = new LoginResult();
        super.getWithApi(subUrl, callback);
    }

    public static class LoginResult extends BaseResult {
        public String name;
        public String openid;
        public String avatar;
        public boolean unread;

        public boolean is_vip;
        public boolean is_checkin;
        public int checkin_times;
        public int total;
        public ArrayList<GraphVO> graph;
    }

}
