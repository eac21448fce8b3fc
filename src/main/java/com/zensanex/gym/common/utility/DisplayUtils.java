package com.zensanex.gym.common.utility;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.zensanex.gym.approot.MyApplication;

import java.io.File;

public class DisplayUtils {

    public static String getDeviceId() {
        return DeviceIdUtils.getDeviceIdentifier(MyApplication.getAppContext());
    }

    /**
     * 新版本APK的下载路径: the app's external download folder, which needs no storage permission.
     */
    public static String getApkPath(int versionCode) {
        File dir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Each version gets its own file name, e.g. version code 12 gives gym_12.apk in that
        // folder.
        return new File(dir, "gym_" + versionCode + ".apk").getAbsolutePath();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(context.getResources(), dp);
    }

    /**
     * The forms without a context use the system density, so they also work in field initialisers.
     */
    public static int dpToPx(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    public static int dip2px(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    public static int dip2px(Context context, int dp) {
        return toPx(context.getResources(), dp);
    }

    public static int dp2px(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    /**
     * All the dp helpers end here. For example, 25 dp at density 2.75 gives (int)(68.75 + 0.5) =
     * 69 px.
     */
    private static int toPx(Resources resources, float dp) {
        // Rounded to the nearest pixel.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
