package com.fennelin.todayhotwords.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Wifi and mobile-data switches used by the home-screen widget.
 */
public class NetworkUtils {

	private static volatile NetworkUtils uniqueInstance;

	private Context mContext;

	private NetworkUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static NetworkUtils getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (NetworkUtils.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NetworkUtils(context);
				}
			}
		}
		return uniqueInstance;
	}

	private WifiManager getWifiManager() {
		return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** wifi是否打开 */
	public boolean checkwifi() {
		return getWifiManager().isWifiEnabled();
	}

	public void openWifi() {
		getWifiManager().setWifiEnabled(true);
	}

	public void closeWifi() {
		getWifiManager().setWifiEnabled(false);
	}

	/**
	 * Calls the ConnectivityManager getter of the given name (no arguments, boolean result) by
	 * reflection; false when it cannot be called.
	 */
	public boolean gprsIsOpenMethod(String methodName) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = ConnectivityManager.class.getMethod(methodName);
			return (Boolean) method.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Switches mobile data through the platform's hidden setter (TelephonyManager.setDataEnabled;
	 * ConnectivityManager no longer has one). A failure is ignored.
	 */
	public void gprsEnabled(boolean enabled) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method = TelephonyManager.class.getMethod("setDataEnabled", boolean.class);
			method.invoke(tm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
