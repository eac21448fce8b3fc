/*
 * Stores the account, a first version code, a first open time and a sign flag. The preferences are
 * looked up again from the application context on every call. Each getter returns a fixed default
 * for a key that was never written.
 */
package com.zensanex.gym.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensanex.gym.approot.MyApplication;

/**
 * Static accessors over one private preferences file. Writes use apply(), so they
 * are asynchronous and report no errors. The instance field is never assigned.
 */
public class AppPrefs {

    private static AppPrefs instance = null;

    /**
     * Name of the preferences file; changing it leaves values saved under the old name
     * unreachable.
     */
    private static String prefsName = "TuoTianFileCache";
    private static String accountKey = "userAccount";
    private static String tokenKey = "token";
    private static String versionInfoKey = "serverVersionInfo";
    private static final String FIRST_VERSION_CODE = "GYMFirstVersionCode";
    private static final String FIRST_OPEN_APP = "GYMFirstOpenApp";
    private static final String APP_SIGN = "GYMSignApp";

    /**
     * Returns null when no account has been saved.
     */
    public static String getAccount() {
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(wrapKey(accountKey), null);
    }

    /**
     * Stored under its constant key directly, without passing through wrapKey as the account key
     * does.
     */
    public static void setFirstVersionCode(int versionCode) {
        SharedPreferences.Editor ed = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        ed.putInt(FIRST_VERSION_CODE, versionCode);
        ed.apply();
    }

    public static void setFirstOpenTime(long pTime) {
        SharedPreferences.Editor ed = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        ed.putLong(FIRST_OPEN_APP, pTime);
        ed.apply();
    }

    /**
     * A null account is ignored, so this method cannot clear a saved account. apply updates the
     * in-memory copy at once, so a following getAccount in the same process already returns the
     * new value.
     */
    public static void setAccount(String account) {
        if (account == null) {
            return;
        }

        SharedPreferences.Editor ed = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        ed.putString(wrapKey(accountKey), account);
        ed.apply();
    }

    public static void setSignApp(boolean sign) {
        SharedPreferences.Editor ed = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        ed.putBoolean(APP_SIGN, sign);
        ed.apply();
    }

    /**
     * Returns -1 until setFirstVersionCode has been called.
     */
    public static int getFirstVersionCode() {
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(FIRST_VERSION_CODE, -1);
    }

    // Keys are used as they are.
    private static String wrapKey(String key) {
        return key;
    }

    /**
     * Returns -1 until setFirstOpenTime has been called; the unit is whatever the caller stored.
     */
    public static long getFirstOpenTime() {
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(FIRST_OPEN_APP, -1);
    }

    /**
     * Returns false until setSignApp has been called.
     */
    public static boolean isSignApp() {
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(APP_SIGN, false);
    }

}
