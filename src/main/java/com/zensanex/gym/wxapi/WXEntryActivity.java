/*
 * Receives WeChat's callbacks and, for a successful SendAuth answer, trades its code for a login.
 * onCreate and onNewIntent pass each incoming intent to the shared wxApi, which calls back onReq
 * or onResp with this activity as the handler. A successful login stores the result in
 * UserAccountVO and posts a LoginEvent. Each path ends with finish.
 */
package com.zensanex.gym.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zensanex.gym.approot.MyApplication;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.eventbus.LoginEvent;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its answers only to <package>.wxapi.WXEntryActivity: an authorised SendAuth answer
 * logs in with its code, as LoginVC does with a test name.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorisation answer goes on; a failed answer, or any other answer
        // type, closes the activity at once.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }

        LoginService.LoginParam param = new LoginService.LoginParam();
        // The code is the only login parameter set here.
        param.code = ((SendAuth.Resp) resp).code;
        LoginService service = new LoginService();
        service.param = param;
        service.login(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                // Stored before the event is posted, so a LoginEvent receiver finds the login
                // result already set.
                UserAccountVO.sharedInstance().setLoginResult((LoginService.LoginResult) result);
                // LoginVC closes on this event
                EventBus.getDefault().post(new LoginEvent());
                finish();
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // Uses the application context, since the activity finishes right after.
                Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
