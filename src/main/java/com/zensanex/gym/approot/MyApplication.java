/*
 * Process-wide setup that runs once in onCreate. It stores the instance for getAppContext, loads
 * the shared user account, configures the image loader, and turns connectivity broadcasts into
 * NetWorkStatusEvent posts. It also counts started activities to detect foreground and background
 * switches and registers the WeChat SDK client. The activity count drives both a ForegroundEvent
 * post and the floating window, which is shown on foreground and hidden on background.
 */
package com.zensanex.gym.approot;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zensanex.gym.common.utility.Logger;
import com.zensanex.gym.eventbus.ForegroundEvent;
import com.zensanex.gym.eventbus.NetWorkStatusEvent;
import com.zensanex.gym.login.vo.UserAccountVO;

/**
 * Application 对象
 */
public class MyApplication extends Application {

    /**
     * Set at the start of onCreate; getAppContext returns null before that.
     */
    private static MyApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Created and registered in onCreate; null before then.
     */
    public static IWXAPI wxApi; //微信API

    public static void initImageLoader(Context context) {

        // Thread priority 3 is below normal, the memory cache keeps one size per image, disk files
        // are named by an MD5 of the image URI, and LIFO order loads the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }


    /**
     * Started minus stopped activities, not counting the splash screen. Reaching 1 on a start
     * means foreground, and reaching 0 on a stop means background.
     */
    private int activityCount = 0;

    protected Logger logger;

    private FloatWindowController floatWindowController;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 一些全局初始化代码
        UserAccountVO.sharedInstance();
        // The logger must exist before the lifecycle callbacks below, which log each switch.
        logger = Logger.getInstance(this.getClass().getName());
        initImageLoader(getApplicationContext());
        registerActivityCallbacks();
        registerNetworkReceiver();
        // shown when the app comes to the foreground
        floatWindowController = new FloatWindowController(this);

        // The client is created and registered with the same app id string.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The platform calls onTerminate only in emulated processes, so on devices the floating window
     * is not dismissed here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (floatWindowController != null) {
            floatWindowController.dismiss();
            floatWindowController = null;
        }
    }

    /**
     * Every connectivity change posts whether a network is up; AppBaseActivity shows or closes its
     * offline dialog on it.
     */
    private void registerNetworkReceiver() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // A missing active network counts as offline.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NetWorkStatusEvent(info != null && info.isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The splash screen is excluded from the count, so it never triggers a foreground
                // or background switch. A styled title is compared by its text.
                if ("splash".equalsIgnoreCase(String.valueOf(activity.getTitle()))) {
                    return;
                }
                // Counting starts and stops, not resumes, means moving between two activities is
                // not seen as a trip to the background: the new one starts before the old one
                // stops, so the count goes 1, 2, 1.
                activityCount++;
                if (activityCount <= 1) {
                    logger.logLong("切换到前台");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ForegroundEvent());
                    if (floatWindowController != null) {
                        try {
                            floatWindowController.show();
                        } catch (Exception e) {
                            // If showing fails, the controller is dropped, so no later show or
                            // hide is attempted.
                            floatWindowController = null;
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if ("splash".equalsIgnoreCase(String.valueOf(activity.getTitle()))) {
                    return;
                }
                activityCount--;
                // Only the stop of the last counted visible activity posts ForegroundEvent(false)
                // and hides the floating window.
                if (activityCount <= 0) {
                    logger.logLong("切换到后台");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ForegroundEvent(false));

                    if (floatWindowController != null) {
                        floatWindowController.hide();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
