/*
 * Covers both login routes: the test-name login helper, and WeChat, where WXEntryActivity receives
 * an authorisation response with a code, completes the login and closes itself and the login
 * screen.
 */
package com.zensanex.gym.login;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void logsInByTestName() {
        login("alice");
        assertEquals("alice", UserAccountVO.sharedInstance().getLoginResult().name);
    }

    @Test
    public void logsInByWeChatCodeAndClosesLogin() {
        LoginVC login = Robolectric.buildActivity(LoginVC.class).setup().get();
        // LoginVC is built first so a login screen exists for the WeChat result to close.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // what WeChat hands back after the member allowed the login
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-login-test";
        entry.onResp(resp);
        // The login request is asynchronous, and both screens finish only once it has succeeded.
        waitUntil(() -> login.isFinishing() && entry.isFinishing());
        assertTrue(UserAccountVO.sharedInstance().isLogin());
    }
}
