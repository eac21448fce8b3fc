package com.zensanex.gym.approot;

import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** AppBaseActivity.serviceFailed: what a screen does with each kind of failed call. */
public class ServiceFailedTest extends AppTest {

    @Test
    public void unknownMemberIsLoggedOutAndSentToLogin() {
        LoginService.LoginResult stranger = new LoginService.LoginResult();
        stranger.openid = "nobody";
        UserAccountVO.sharedInstance().setLoginResult(stranger);
        // the server answers 401 for the calendar of an openid it doesn't know
        Robolectric.buildActivity(HomeVC.class).setup();
        waitUntil(() -> !UserAccountVO.sharedInstance().isLogin());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        opened(LoginVC.class);
    }

    @Test
    public void serverDownReportsNetworkFailure() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        ((TextView) vc.findViewById(R.id.input_test_name)).setText("nobody-home");
        vc.findViewById(R.id.test_login_button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求网络失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenShowsTheServersMessage() {
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        // a WeChat login without a code: the server answers 400 with its msg
        LoginService service = new LoginService();
        service.param = new LoginService.LoginParam();
        service.login(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                vc.serviceFailed(request, error);
            }
        });
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(vc.isFinishing());
    }
}
