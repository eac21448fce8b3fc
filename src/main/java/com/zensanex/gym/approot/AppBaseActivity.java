/*
 * Shared base for the app's screens: onCreate locks portrait orientation, hides the action bar,
 * resizes the window for the keyboard and registers the screen on the event bus, and onDestroy
 * undoes the registration, closes any loading dialog and cancels requests keyed by this object's
 * hash code. Subclasses call setupViews before setupListeners, because listeners are attached only
 * to the views setupViews found. Network callbacks end in serviceSuccess or serviceFailed, which
 * both close the loading dialog held in customHintView. Failures become toasts or a forced
 * re-login, and bus events drive the offline dialog, post-login retry and hiding the loading
 * dialog.
 */
package com.zensanex.gym.approot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.common.control.ConfirmDialog;
import com.zensanex.gym.common.control.CustomNavBar;
import com.zensanex.gym.common.control.DialogListener;
import com.zensanex.gym.common.control.EmbedRequestResultView;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.Logger;
import com.zensanex.gym.eventbus.HideLoadingEvent;
import com.zensanex.gym.eventbus.LoginEvent;
import com.zensanex.gym.eventbus.NetWorkStatusEvent;
import com.zensanex.gym.login.service.LogoutService;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.ErrMsgVO;
import com.zensanex.gym.login.vo.UserAccountVO;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 管理控制器基类
 * </p>
 */
@NBSInstrumented
public abstract class AppBaseActivity extends AppCompatActivity implements EmbedRequestResultView.ResultViewDelegate {

    /**
     * Set by setupViews; stays null when the layout has no custom_nav_bar, and setupListeners then
     * skips the back and close buttons.
     */
    public CustomNavBar customNavBar;
    /**
     * Set by setupViews from request_result_hint_view; the embed error and no-result methods do
     * nothing while it is null.
     */
    public EmbedRequestResultView requestResultView;
    /**
     * The loading dialog now on screen, or null. Each show method dismisses the old one before
     * replacing it, and hideCommitLoading always leaves this null.
     */
    public Dialog customHintView;
    /**
     * Image inside the current loading dialog; its animated background is started on show and
     * stopped in hideCommitLoading.
     */
    public ImageView loadingImgView;

    /**
     * 自定义日志打印
     */
    protected Logger mLogger;

    private View mMainView;
    /**
     * Month-day hour:minute with no year. For example, a timestamp for 7 March at 14:05 formats as
     * "03-07 14:05".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * The offline confirm dialog. It is kept so internetStatus can close it when the network
     * returns and can avoid opening a second one while it shows.
     */
    protected ConfirmDialog dialog;

    /**
     * True from onCreate until the first onPause; nothing in this class sets it back to true on
     * resume.
     */
    public boolean isMovingToWindow;

    /**
     * 设置控件
     */
    protected void setupViews() {
        // Root view with id main_view. Tapping it hides the keyboard, and the back and close
        // actions pass it to hideKeyBoard for its window token.
        mMainView = findViewById(R.id.main_view);
        customNavBar = (CustomNavBar) findViewById(R.id.custom_nav_bar);
        requestResultView = (EmbedRequestResultView) findViewById(R.id.request_result_hint_view);
    }

    /**
     * 设置监听器
     */
    protected void setupListeners() {
        // The null checks let layouts without main_view or the nav bar use this method unchanged.
        if (mMainView != null) {
            mMainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The enter and exit calls bracket each click handler for the tracing library.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // getCurrentFocus may return null, and hideKeyBoard ignores a null view.
                    hideKeyBoard(getCurrentFocus());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        if (customNavBar != null) {
            customNavBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    onBackAction();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            customNavBar.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    onCloseAction();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Hands this activity to ViewInjector for field injection.
     */
    protected void autoInjectAllFields() {
        ViewInjector.injectFields(this);
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getSupportActionBar returns null when the theme has no action bar; the exception is
        // printed and creation goes on.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so content above it stays
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isMovingToWindow = true;
        // The logger is keyed by the concrete subclass name.
        mLogger = Logger.getInstance(getClass().getName());
        // Pairs with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * On API 19 and above, makes both the status bar and the navigation bar translucent so the
     * layout draws behind them; on older versions it does nothing.
     */
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Default close action. finish() only schedules the close, so mMainView can still be used to
     * hide the keyboard right after it.
     */
    protected void onCloseAction() {
        finish();
        hideKeyBoard(mMainView);
    }

    /**
     * Separate hook from onCloseAction, so a subclass can override back without changing close.
     */
    protected void onBackAction() {
        finish();
        hideKeyBoard(mMainView);
    }

    /**
     * Empty hook that loadMoreAtEnd calls.
     */
    protected void onLoadMore() {

    }

    /**
     * Calls onLoadMore whenever the list is scrolled to its end.
     */
    protected void loadMoreAtEnd(AbsListView list) {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is visible, for example 15 + 5 >= 20 total. onScroll
                // keeps firing while that holds, so onLoadMore can run many times at one end and
                // must ignore repeats. An empty list never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLoadMore();
                }
            }
        });
    }

    /**
     * Empty hook run by the error view's retry button, a tap on the no-result view and every
     * LoginEvent.
     */
    protected void onRetry() {

    }

    //提高屏幕亮度,不低于配置值
    protected void getLighterWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Brightness is only ever raised, never lowered. A value below the configured floor,
        // including the system default of -1, is lifted to AppConfig.minScreenBrightness.
        if (lp.screenBrightness < AppConfig.minScreenBrightness) {
            lp.screenBrightness = AppConfig.minScreenBrightness;
            window.setAttributes(lp);
        }
    }

    /**
     * Every screen registered on the bus gets this event, so each live activity manages its own
     * offline dialog.
     */
    @Subscribe
    public void internetStatus(NetWorkStatusEvent event) {

        if (event != null) {
            if (event.hasNet) {
                // Online: close and forget the offline dialog if it is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;

                }
            } else {
                // Offline: a new dialog is built only when none is showing, so repeated offline
                // events do not stack dialogs.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new ConfirmDialog(this, null, "网络连接失败,请检查网络设置", "取消", "确定", new DialogListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm opens the system wireless settings screen by its action
                            // string; cancel and dismiss do nothing.
                            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialog.show();
                }
            }

        }
    }

    protected void showEmbedErrorView() {
        try {
            if (requestResultView != null) {
                // Clears the delegate and the whole-view click listener that showEmbedNoResultView
                // may have set, so in the error state only the retry button calls onRetry.
                requestResultView.setDelegate(null);
                requestResultView.showError();
                requestResultView.setOnClickListener(null);
                requestResultView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        onRetry();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                requestResultView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    protected void showEmbedNoResultView() {
        try {
            if (requestResultView != null) {
                // The weak reference lets the view ask this activity for its tip image, text,
                // extra button and margin without holding the activity alive.
                requestResultView.setDelegate(new WeakReference<EmbedRequestResultView.ResultViewDelegate>(this));
                requestResultView.showNoResult();
                // In the no-result state, a tap anywhere on the view retries.
                requestResultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        onRetry();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                requestResultView.applyDelegate();
                requestResultView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defaults for the no-result view are image id 0, null text, no extra button and margin 25;
     * subclasses override these to change the tip.
     */
    @Override
    public int noResultTipImageID() {
        return 0;
    }

    @Override
    public String noResultTipText() {
        return null;
    }

    @Override
    public boolean showExtraBtn() {
        return false;
    }

    @Override
    public int margin() {
        return 25;
    }

    /**
     * Formats epoch milliseconds in the device time zone with the shared MM-dd HH:mm pattern.
     */
    protected String formatDateTime(long timeStampMillis) {
        return mDateFormat.format(new Date(timeStampMillis));
    }

    /**
     * Null or empty messages are dropped. The toast is centred, built on the application context,
     * and any exception is swallowed.
     */
    public void showToastCenter(String msg) {
        if (msg == null || msg.length() <= 0) {
            return;
        }
        try {
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same rules as showToastCenter, at the default toast position.
     */
    public void showToast(String msg) {
        if (msg == null || msg.length() <= 0) {
            return;
        }
        try {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Any previous loading dialog is closed first, so customHintView tracks only one. A child
     * activity builds the dialog on its parent. The dialog cannot be cancelled, so it stays until
     * hideCommitLoading runs; if anything fails, customHintView is left null.
     */
    public void showCommitInvestLoading() {
        try {
            hideCommitLoading();
            Activity act = null;
            if (isChild()) {
                act = getParent();
            } else {
                act = this;
            }
            customHintView = new Dialog(act, R.style.commitLoadingDialog);
            LayoutInflater inflater = LayoutInflater.from(act);
            View v = inflater.inflate(R.layout.common_commit_invest_loading, null);
            loadingImgView = (ImageView) v.findViewById(R.id.loading_imgView);
            // The layout's image background must be an AnimationDrawable; otherwise the cast
            // throws and the catch leaves no dialog tracked.
            AnimationDrawable drawable = (AnimationDrawable) loadingImgView.getBackground();
            drawable.start();
            customHintView.setContentView(v);
            customHintView.setCancelable(false);
            customHintView.show();

        } catch (Exception e) {
            customHintView = null;
        }
    }

    /**
     * 显示提交转圈加载框
     */
    public void showCommitLoading() {
        // hideCommitLoading also runs first inside showEmbedRefreshing, so the extra call changes
        // nothing.
        try {
            hideCommitLoading();
            showEmbedRefreshing();
        } catch (Exception e) {
            customHintView = null;
        }

    }

    /**
     * Despite using the embed wording, this shows the refreshing dialog, not requestResultView.
     */
    public void showEmbedLoading() {
        showCommitLoading();

    }

    /**
     * Same steps as showCommitInvestLoading, with the common_commit_refreshing layout inflated
     * instead.
     */
    protected void showEmbedRefreshing() {
        try {
            hideCommitLoading();
            Activity act = null;
            if (isChild()) {
                act = getParent();
            } else {
                act = this;
            }
            customHintView = new Dialog(act, R.style.commitLoadingDialog);
            LayoutInflater inflater = LayoutInflater.from(act);
            View v = inflater.inflate(R.layout.common_commit_refreshing, null);
            loadingImgView = (ImageView) v.findViewById(R.id.loading_imgView);
            AnimationDrawable drawable = (AnimationDrawable) loadingImgView.getBackground();
            drawable.start();
            customHintView.setContentView(v);
            customHintView.setCancelable(false);
            customHintView.show();

        } catch (Exception e) {
            customHintView = null;
        }
    }

    /**
     * 隐藏转圈加载框
     */
    public void hideCommitLoading() {
        // Does nothing when no dialog is shown. The finally block clears customHintView even if
        // stopping or dismissing throws, so the next show starts clean.
        try {
            if (customHintView != null) {
                AnimationDrawable drawable = (AnimationDrawable) loadingImgView.getBackground();
                drawable.stop();
                customHintView.dismiss();
                customHintView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            customHintView = null;
        }
    }

    /**
     * After any login, every registered screen reruns its onRetry hook.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        onRetry();

    }

    /**
     * Lets code that holds no reference to the screen close its loading dialog by posting
     * HideLoadingEvent.
     */
    @Subscribe
    public void onHideLoadingEvent(HideLoadingEvent event) {
        hideCommitLoading();

    }

    protected void showKeyBoard(final View view) {
        if (view != null) {
            try {
                InputMethodManager manager = ((InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));//软键盘管理类
                // The keyboard is hidden before it is shown, to reset the input method state for
                // the view.
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
                manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);//显示软键盘
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new Timer is made on each call, and showSoftInput runs 200 ms later on the timer's thread.
     * Errors are swallowed.
     */
    protected void showKeyBoardDelayed(final View view) {
        if (view != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        ((InputMethodManager) view.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                    } catch (Exception e) {

                    }

                }
            }, 200);
        }
    }

    /**
     * A long, centred toast with the custom toast_layout view; null or empty text is ignored.
     */
    public void showSpecialCenterToast(String content) {
        if (!TextUtils.isEmpty(content)) {

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout,
                    null);
            TextView text = (TextView) layout.findViewById(R.id.toast_textView);
            text.setText(content);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * 隐藏键盘方法
     */
    protected void hideKeyBoard(final View view) {
        // Null views are ignored. HIDE_NOT_ALWAYS does not close a keyboard opened with
        // SHOW_FORCED, such as the one showKeyBoard opens.
        if (view != null) {
            try {
                ((InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Closing the dialog here keeps a non-cancelable loading dialog from outliving the screen.
        hideCommitLoading();
        // Only requests tagged with this same hash code are cancelled.
        ApiRequest.cancelAll(hashCode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isMovingToWindow turns false at the first pause and stays false.
        isMovingToWindow = false;

    }

    @Override
    protected void onResume() {
        // Any exception from super.onResume is swallowed.
        try {
            super.onResume();
        } catch (Exception e) {

        }
    }

    /**
     * The base success callback only closes the loading dialog. An override that skips super
     * leaves the dialog open.
     */
    public void serviceSuccess(ApiRequest request, BaseResult result) {
        hideCommitLoading();
    }

    public void serviceFailed(ApiRequest request, NetworkResponse errorObject) {
        hideCommitLoading();
        // A 401 status is an expired session. The login screen only shows the server's message,
        // while every other screen logs out, saves the cleared account and opens login; other 4xx
        // statuses show their message below.
        if (errorObject.statusCode == 401) {
            if (this instanceof LoginVC) {

                showResponseMsg(errorObject);
            } else {
                showToast("请重新登录");
                // The steps run in order: server logout, local account cleared, cleared account
                // saved, then login opened over this screen.
                LogoutService.logoutUser();
                UserAccountVO.sharedInstance().logout();
                UserAccountVO.sharedInstance().saveUserAccount();
                LoginVC.start(this);
            }
        } else if (errorObject.statusCode == 1000) {
            showToast("请求网络失败");
        } else if (errorObject.statusCode == 999) {
            mLogger.logLong("request canceled");
        } else if (errorObject.data == null) {
            mLogger.logLong("request failed, no error message return");
            showToast(httpErrMessage(errorObject.statusCode));
        } else {
            showResponseMsg(errorObject);
        }
    }

    /**
     * 400, 413, 414 and 502 give the connection-failed text, 408 and 504 the timeout text, and any
     * other code the generic request-failed text.
     */
    private String httpErrMessage(int statusCode) {
        String msg = "请求数据失败";
        switch (statusCode) {
            case 400:
            case 413:
            case 414:
            case 502:
                msg = "连接服务器失败";
                break;
            case 408:
            case 504:
                msg = "请求超时";
                break;
        }
        return msg;
    }

    private void showResponseMsg(NetworkResponse errorObject) {
        // The body is decoded with the platform default charset; a missing body becomes an empty
        // string.
        String body = errorObject.data == null ? "" : new String(errorObject.data);
        Gson gson = new Gson();
        ErrMsgVO errMsg = null;
        try {
            // Gson returns null for an empty string and throws on malformed JSON; both cases fall
            // back to the generic message.
            errMsg = NBSGsonInstrumentation.fromJson(gson, body, ErrMsgVO.class);

        } catch (Exception e) {

        }
        if (errMsg == null) {
            errMsg = new ErrMsgVO();
            errMsg.msg = "请求数据失败";
        }
        // A parsed body without msg passes null, which showToast ignores.
        showToast(errMsg.msg);
    }
}
