/*
 * Derives a per-install device identifier from the IMEI and the Android ID. Both are read once,
 * stored in private preferences, joined after a fixed prefix and hashed to uppercase MD5 hex. The
 * result is also kept in a static field, so later calls in the same process return it without
 * reading preferences again.
 */
package com.zensanex.gym.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtils
{
	private static String cachedId = null;

	public static String getDeviceIdentifier(Context context)
	{
		if (cachedId == null)
		{
			SharedPreferences preferences = context.getSharedPreferences("bids", Context.MODE_PRIVATE);

			String imei = preferences.getString("i", null);
			// getImei never returns null, so an unavailable IMEI is stored as "" and later calls
			// keep that value instead of asking again.
			if (imei == null)
			{
				imei = getImei(context);
				SharedPreferences.Editor ed = preferences.edit();
				ed.putString("i", imei);
				ed.apply();
			}

			String androidId = preferences.getString("a", null);
			if (androidId == null)
			{
				androidId = getAndroidId(context);
				SharedPreferences.Editor ed = preferences.edit();
				ed.putString("a", androidId);
				ed.apply();
			}

			String id = "com.zensanex";

			id += imei;
			id += androidId;

			// Example: an IMEI of "" and an Android ID of "abc" hash the string "com.zensanex" +
			// "abc".
			cachedId = Md5Utils.md5(id.getBytes(), true);
		}

		return cachedId;
	}

	private static String getImei(Context context)
	{
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
		{
			try
			{
				imei = telephonyManager.getDeviceId();
			}
			catch (SecurityException se)
			{
				imei = "";
			}

			// A null result becomes "", so neither the stored value nor the joined id ever
			// contains "null".
			if (TextUtils.isEmpty(imei))
				imei = "";
		}

		return imei;
	}

	private static String getAndroidId(Context context)
	{
		String androidId = "";

		try
		{
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (SecurityException se)
		{
			androidId = "";
		}

		if (TextUtils.isEmpty(androidId))
			androidId = "";

		return androidId;
	}
}
