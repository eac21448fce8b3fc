/*
 * Keeps one Logger per tag in a shared table and, when enabled, writes a header line and then the
 * text to logcat in chunks.
 */
package com.zensanex.gym.common.utility;

import android.util.Log;

import java.util.Hashtable;

public class Logger
{
	private String tag;

	/**
	 * Off by default, and each tag's instance has to be switched on separately.
	 */
	public boolean enabled = false;

	private static Hashtable<String, Logger> instances = new Hashtable<String, Logger>();

	private Logger(String tag)
	{
		this.tag = tag;
	}

	public static Logger getInstance(String tag)
	{
		Logger logger = instances.get(tag);

		if (logger == null)
		{
			logger = new Logger(tag);
			instances.put(tag, logger);
		}

		return logger;
	}

	public void logLong(String str) {
		if (enabled) {
			Log.i("appcore", "****AppCore Log{Thread:" + Thread.currentThread().getName() + "}[" + this.tag + ":]" + " ****");
			// 分段输出，避免单条日志过长被截断
			int i = 0;
			int maxLength = 3072;
			String sub;
			while (i < str.length()) {
				try {
					// Example: 7000 characters print as chunks of 3072, 3072 and 856.
					if (str.length() <= i + maxLength) {
						sub = str.substring(i);
					} else {
						sub = str.substring(i, i + maxLength);
					}
					i += maxLength;
					Log.d("appcore", sub);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
