/*
 * Screen for editing the user's name: it prefills the field from the stored profile and checks the
 * trimmed input when the nav bar's save button is tapped. It then posts the name, and on success
 * stores and persists the returned profile, broadcasts a PersonalInfoEvent and closes.
 */
package com.zensanex.gym.login.vc;

import android.os.Bundle;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.common.control.TTEditText;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.eventbus.PersonalInfoEvent;
import com.zensanex.gym.login.service.PersonalInfoService;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.greenrobot.eventbus.EventBus;

public class NameEditorVC extends AppBaseActivity {

    @InjectView(viewId = R.id.input_name)
    private TTEditText inputName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_name);

        // setupViews runs autoInjectAllFields, so it must come before the prefill that reads
        // inputName.
        setupViews();
        setupListeners();

        // Any exception during prefill is swallowed and the field keeps its layout content.
        try {
            inputName.setText(UserAccountVO.sharedInstance().getPersonalInfo().name);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        customNavBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    private void saveName() {
        // Surrounding spaces are dropped before the length check, so "  A  " is judged as "A".
        String name = inputName.getText().toString().trim();
        if (!TextHelper.hasMinLength(name)) {
            showToast("姓名至少两个字");
            return;
        }

        PersonalInfoService.PersonalInfoParam param = new PersonalInfoService.PersonalInfoParam();
        // The openid comes from the stored login result; the service moves it into the request
        // path.
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        param.name = name;

        PersonalInfoService service = new PersonalInfoService();
        service.param = param;
        // cancelled by AppBaseActivity.onDestroy
        service.groupTag = hashCode();

        showCommitLoading();
        service.savePersonalInfo(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // setPersonalInfo only keeps the object in memory, so the explicit save is what
                // writes it to preferences.
                UserAccountVO.sharedInstance().setPersonalInfo((PersonalInfoService.PersonalInfoResult) result);
                UserAccountVO.sharedInstance().saveUserAccount();
                // MineVC reloads the shown name
                EventBus.getDefault().post(new PersonalInfoEvent());
                // Only the success path closes the screen; on error the typed name stays for
                // another try.
                finish();
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("姓名");
        customNavBar.rightButton.setText("保存");
        customNavBar.rightButton.setVisibility(View.VISIBLE);

        autoInjectAllFields();
    }
}
