/*
 * Reads the device's ANDROID_ID and the installed app's version code and name.
 */
package com.fennelin.todayhotwords.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;

/**
 * Facts about the device and the installed app.
 */
public class PhoneInfo {

	/** 设备唯一标识 (ANDROID_ID) */
	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 已安装应用的版本号 */
	public static int getVersionCode(Context context) throws NameNotFoundException {
		// Flags 0 asks only for the basic package info; the app's own package is looked up through
		// its own context.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/** 已安装应用的版本名 */
	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
