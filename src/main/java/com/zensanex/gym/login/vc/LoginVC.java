/*
 * Lets a user log in either with a typed test name, sent through LoginService.loginFake, or by
 * asking WeChat for authorisation through the app-wide wxApi. A successful test login stores its
 * result in UserAccountVO and then posts LoginEvent, which this screen also subscribes to.
 * setupViews must run before setupListeners, because the input and buttons are injected there.
 */
package com.zensanex.gym.login.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.NetworkResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.approot.MyApplication;
import com.zensanex.gym.common.control.TTEditText;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.eventbus.LoginEvent;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录: by a test member's name, or through WeChat, whose answer reaches wxapi.WXEntryActivity.
 */
public class LoginVC extends AppBaseActivity {

    @InjectView(viewId = R.id.input_test_name)
    private TTEditText inputTestName;

    @InjectView(viewId = R.id.test_login_button)
    private Button testLoginButton;

    @InjectView(viewId = R.id.wx_login_button)
    private Button wxLoginButton;

    /**
     * HomeVC calls this when no member is logged in.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginVC.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setupListeners must follow setupViews, because the buttons it uses are only injected
        // there.
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.titleView.setText("登录");

        autoInjectAllFields();

        inputTestName.setHint("测试账号");
        testLoginButton.setText("登录");
        wxLoginButton.setText("微信登录");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        testLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByTestName();
            }
        });

        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for a code that can also read the user's profile,
                // and the state value comes back with WeChat's answer so it can be matched to this
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "gym_login";
                // false when WeChat is not installed (or the app is not registered with it)
                if (!MyApplication.wxApi.sendReq(req)) {
                    showToast("您还未安装微信客户端");
                }
            }
        });
    }

    private void loginByTestName() {
        // trim() makes an entry of only spaces count as empty, so it gets the same prompt as no
        // entry.
        String name = inputTestName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入测试账号");
            return;
        }

        LoginService service = new LoginService();
        // The name travels on the service object rather than in a param object.
        service.testName = name;
        // cancelled by AppBaseActivity.onDestroy
        service.groupTag = hashCode();

        showCommitLoading();
        service.loginFake(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // The login is stored before LoginEvent is posted, so a subscriber that checks
                // isLogin on the event already sees the member logged in.
                UserAccountVO.sharedInstance().setLoginResult((LoginService.LoginResult) result);
                // onLoginDone below closes this screen
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
            }
        });
    }

    /**
     * Either login, by test name here or by WeChat in WXEntryActivity, closes this screen.
     */
    @Subscribe
    public void onLoginDone(LoginEvent event) {
        finish();
    }
}
