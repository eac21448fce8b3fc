/*
 * Drives serviceFailed through real screens and calls against the test server, one kind of failure
 * per test. A 401 for an unknown member logs out and opens login, and an unreachable server shows
 * the network failure toast. A 400 shows the server's message while the screen stays open, and a
 * 401 with no body shows the generic text. A 404 shows the server's message and keeps the session.
 * Each test asserts on the latest toast, and waits for it where the answer arrives asynchronously.
 */
package com.zensanex.gym.approot;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppBaseActivity.serviceFailed: what a screen does with each kind of failed call. */
public class ServiceFailedTest extends AppTest {

    @Test
    public void unknownMemberIsLoggedOutAndSentToLogin() {
        // A login result holding only an openid the server does not know, so the app counts as
        // logged in until its first call fails.
        LoginService.LoginResult stranger = new LoginService.LoginResult();
        stranger.openid = "nobody";
        UserAccountVO.sharedInstance().setLoginResult(stranger);
        // the server answers 401 for the calendar of an openid it doesn't know
        Robolectric.buildActivity(HomeVC.class).setup();
        // Waits for the logout, then checks the toast and that LoginVC was started.
        waitUntil(() -> !UserAccountVO.sharedInstance().isLogin());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        opened(LoginVC.class);
    }

    @Test
    public void serverDownReportsNetworkFailure() throws Exception {
        // Binds a free loopback port, records it as the base URL and closes the socket when the
        // try ends, so nothing is listening there when LoginVC calls.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        ((TextView) vc.findViewById(R.id.input_test_name)).setText("nobody-home");
        vc.findViewById(R.id.test_login_button).performClick();
        // The latest toast is null until the failed call reports, so waiting for a value avoids
        // reading too early.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求网络失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenShowsTheServersMessage() {
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        // a WeChat login without a code: the server answers 400 with its msg
        LoginService service = new LoginService();
        // A fresh LoginParam with no fields set is the request that the server rejects with 400.
        service.param = new LoginService.LoginParam();
        service.login(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // The error is passed to the screen's serviceFailed, the way a screen's own
                // callback would pass it.
                vc.serviceFailed(request, error);
            }
        });
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A 400 leaves the login screen open.
        assertFalse(vc.isFinishing());

        // an expired session answered without a body gets the generic message
        vc.serviceFailed(null, new NetworkResponse(401, null, null, false));
        // With null data and headers there is no server message, so the generic text is shown.
        assertEquals("请求数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherClientErrorsShowTheServersMessageAndKeepTheSession() {
        String openid = login("missing-photo");
        // A check-in record for a photo path the server does not hold, owned by the logged-in
        // openid.
        CheckinVO gone = new CheckinVO();
        gone.date = "2024-01-01";
        gone.url = "/upload/gone.jpg";
        gone.pId = openid;
        gone.pName = "missing-photo";
        // CommentVC is started from a plain host activity with the record as JSON, and opened
        // checks that it was launched.
        CommentVC.start(Robolectric.setupActivity(Activity.class), new Gson().toJson(gone));
        opened(CommentVC.class);
        // the server answers 404 for a photo it does not have
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("照片不存在", ShadowToast.getTextOfLatestToast());
        // After a 404 the member is still logged in and no further activity launch is queued, so
        // the screen did not send them to login.
        assertTrue(UserAccountVO.sharedInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
