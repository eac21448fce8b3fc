/*
 * Shared base for fragments, wired like AppBaseActivity: onCreate starts tracing, marks the
 * fragment active and registers on the event bus, and onDestroy undoes the registration, closes
 * any loading dialog in customHintView and cancels requests keyed by this fragment's hash code.
 * Subclasses provide their layout through createView, which onCreateView returns unchanged. A
 * LoginEvent reruns the onRetry hook.
 */
package com.zensanex.gym.approot;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zensanex.gym.common.control.EmbedRequestResultView;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.utility.Logger;
import com.zensanex.gym.eventbus.LoginEvent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * Fragment基类
 * </p>
 */
@NBSInstrumented
public abstract class AppBaseFragment extends Fragment implements EmbedRequestResultView.ResultViewDelegate {

    /**
     * Not set in this class; it must be assigned before autoInjectAllFields, which injects into
     * it.
     */
    public View contentView;
    /**
     * 自定义日志打印
     */
    protected Logger mLogger;
    public Dialog customHintView;
    public ImageView loadingImgView;

    /**
     * True from onCreate until the first onPause; onResume does not restore it.
     */
    public boolean isActive;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm", Locale.CHINA);

    /**
     * Called on every onCreateView. The inflater, container and saved state are not passed on, so
     * the subclass inflates by itself.
     */
    public abstract View createView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Same steps as the activity's version: stop the animation and dismiss the dialog, with the
     * finally block clearing customHintView even if either step throws.
     */
    protected void hideCommitLoading() {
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

    protected void onRetry() {

    }

    protected void autoInjectAllFields() {
        ViewInjector.injectFieldsInto(this, contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace is named after the concrete subclass.
        NBSTraceEngine.startTracing(this.getClass().getName());

        isActive = true;

        mLogger = Logger.getInstance(getClass().getName());
        // Registers with the event bus. It must pair with the unregister in onDestroy(), or the bus keeps
        // this fragment alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The no-result view gets the same defaults as in the activity: image 0, null text, no extra
     * button, margin 25.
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

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        onRetry();

    }

    @Override
    public void onPause() {
        // The session stop is reported before super.onPause, and only then is the fragment marked
        // inactive.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), this.isVisible());
        super.onPause();
        isActive = false;

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {

        }
    }

    public void onStart() {
        // Pairs with the session stop reported in onPause.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the register in onCreate; after this the fragment gets no more bus events.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        hideCommitLoading();
        ApiRequest.cancelAll(hashCode());
    }
}
