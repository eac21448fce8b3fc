/*
 * Process-wide holder of the signed-in account, its login result and profile, persisted as one
 * JSON string in AppPrefs. The first sharedInstance call loads the stored JSON. setLoginResult and
 * logout write it back at once, while setPersonalInfo changes memory only until saveUserAccount
 * runs. The getters create empty objects rather than return null.
 */
package com.zensanex.gym.login.vo;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.common.prefs.AppPrefs;
import com.zensanex.gym.common.utility.Logger;
import com.zensanex.gym.eventbus.LogoutEvent;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.service.PersonalInfoService;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class UserAccountVO {

    private static UserAccountVO mInstance;

    private LoginService.LoginResult loginResult;
    private PersonalInfoService.PersonalInfoResult personalInfo;

    protected Logger mLogger;

    public static UserAccountVO sharedInstance() {
        if (mInstance == null) {
            mInstance = new UserAccountVO();
            mInstance.mLogger = Logger.getInstance(mInstance.getClass().getName());
            // Loading happens once, when the singleton is first created.
            mInstance.loadUserAccount();
        }

        return mInstance;
    }

    public LoginService.LoginResult getLoginResult() {
        if (loginResult == null) {
            loginResult = new LoginService.LoginResult();
        }

        return loginResult;
    }

    public void setLoginResult(LoginService.LoginResult loginResult) {
        this.loginResult = loginResult;
        saveUserAccount();
    }

    public boolean isLogin() {
        // Checks the field directly, not getLoginResult, so an unset result and an empty one both
        // count as logged out.
        return loginResult != null && loginResult.openid != null;
    }

    public PersonalInfoService.PersonalInfoResult getPersonalInfo() {
        if (personalInfo == null) {
            personalInfo = new PersonalInfoService.PersonalInfoResult();
        }

        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfoService.PersonalInfoResult personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void loadUserAccount() {
        String json = AppPrefs.getAccount();

        if (json != null) {
            // Gson builds a throwaway instance; only its two account fields are copied over.
            UserAccountVO retVO = new Gson().fromJson(json, UserAccountVO.class);

            this.loginResult = retVO.loginResult;
            this.personalInfo = retVO.personalInfo;

            // A stored JSON missing either part gets an empty object; with nothing stored the
            // fields stay null until a getter fills them.
            if (loginResult == null) loginResult = new LoginService.LoginResult();
            if (personalInfo == null) personalInfo = new PersonalInfoService.PersonalInfoResult();
        }
    }

    public void logout() {
        loginResult = null;
        personalInfo = null;
        saveUserAccount();

        EventBus.getDefault().post(new LogoutEvent());
    }

    public void saveUserAccount() {
        String json = new Gson().toJson(this);
        AppPrefs.setAccount(json);
    }
}
