/*
 * Sends a logout request whose path carries the stored account's openid, with no result object
 * attached.
 */
package com.zensanex.gym.login.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.login.vo.UserAccountVO;

public class LogoutService extends ApiRequest {

    public static class LogoutParam extends BaseParam {
        public String openid;
    }

    /**
     * The callback is null, so nothing reacts to the outcome; getLoginResult creates an empty
     * result if none is stored, so openid can be null here.
     */
    public static void logoutUser() {
        LogoutService service = new LogoutService();
        LogoutParam param = new LogoutParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        service.param = param;
        service.logout(null);
    }

    public void logout(ApiCallback callback) {
        LogoutParam param = (LogoutParam) this.param;
        String url = "/logout/<openid>";
        if (!TextUtils.isEmpty(param.openid)) {
            url = url.replace("<openid>", param.openid);
        }
        // Cleared once it has gone into the path.
        param.openid = null;
        result = null;
        super.postWithApi(url, callback);
    }
}
