package com.fennelin.users.analysis.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The device's open id: a random id made once and kept in "common_prefs" with the time it was made.
 */
public class OpenUDID {

	private static String openUDID = null;
	private static long time = 0L;

	/**
	 * Loads the open id, making and keeping one on the first call ever.
	 */
	public static synchronized void syncContext(Context context) {
		if (openUDID != null) {
			return;
		}
		SharedPreferences ps = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		openUDID = ps.getString("open_udid", null);
		time = ps.getLong("open_udid_time", 0L);
		if (openUDID == null) {
			openUDID = Long.toHexString(new SecureRandom().nextLong());
			time = System.currentTimeMillis();
			ps.edit().putString("open_udid", openUDID).putLong("open_udid_time", time).commit();
		}
	}

	/**
	 * MD5 hex of the name joined with the open id; null before syncContext.
	 */
	public static synchronized String getCorpUDID(String name) {
		return openUDID == null ? null : MD5Utility.md5Appkey(name + openUDID);
	}

	/** When the open id was made; 0 before syncContext. */
	public static synchronized long getTime() {
		return time;
	}
}
