/*
 * Wraps one private preference file that holds the saved notification JSON, the widget id, the
 * fetch times and a lock time. getInstance opens the file and a single shared Editor from the
 * first Context it receives. Each put method writes through that Editor, commits synchronously and
 * returns whether the commit succeeded. Each getter falls back to 0, or to null for the
 * notification, when its key is missing.
 */
package com.fennelin.todayhotwords.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据SharedPreferences工具
 */
public class SharedPreferencesUtil {
    
	//用户数据缓存名
	private static final String sh_data_name="fennelin_hotwords_data";
	
	//推送通知
	private static final String my_notification = "notification";
	
	//widgetId
	private static final String APP_WIDGET_ID="FENNELIN_APP_WIDGET_ID";
	private static final String APP_CLIENT_TIME = "FENNELIN_APP_CLIENT_TIME";
	private static final String APP_SERVER_TIME = "FENNELIN_APP_SERVER_TIME";
	private static final String APP_LOCK_TIME = "FENNELIN_APP_LOCK_TIME";
	
	/**
	 * Uses double-checked locking on this volatile field, so the file and editor are opened once.
	 */
	private static volatile SharedPreferencesUtil uniqueInstance;
	     
    //data的SharedPreferences
	private static SharedPreferences saveInfo;
	
	//data的SharedPreferences 修改类
	private static SharedPreferences.Editor saveEditor;
	
	private SharedPreferencesUtil() {
		
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		
		if (uniqueInstance == null) {
			synchronized (SharedPreferencesUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new SharedPreferencesUtil();

					saveInfo = context.getSharedPreferences(sh_data_name,
							Context.MODE_PRIVATE);

					// One Editor is shared by every put, and each commit writes whatever changes
					// are pending on it.
					saveEditor = saveInfo.edit();
				}
			}
		}
		return uniqueInstance;
	}

	// --------------------------------保存与获取------------------------------------
	public String getNotification() {
		// Returns null when nothing is saved, which NotificationUtils checks with
		// TextUtils.isEmpty.
		return saveInfo.getString(my_notification,null);
	}
	
	public  boolean putNotification(String notifications) {
		saveEditor.putString(my_notification, notifications);
		// commit blocks until the write finishes and returns false if it fails.
		return saveEditor.commit();
	}
	
	public boolean putAppWidgetId(int appWidgetId) {
		saveEditor.putInt(APP_WIDGET_ID, appWidgetId);
		return saveEditor.commit();
	}
	
	public int getAppWidgetId(){
		// The default of 0 matches the service's rule of storing only ids above 0.
		return saveInfo.getInt(APP_WIDGET_ID, 0);
	}
	
	public boolean putExeHotWordClientTime(long prevTime) {
		saveEditor.putLong(APP_CLIENT_TIME, prevTime);
		return saveEditor.commit();
	}
	
	public long getExeHotWordClientTime(){
		// The default of 0 makes the first screen-on always fetch, since the current time minus 0
		// far exceeds 30 minutes.
		return saveInfo.getLong(APP_CLIENT_TIME, 0);
	}
	
	public boolean putExePrevHotWordServerTime(long serverTime) {
		saveEditor.putLong(APP_SERVER_TIME, serverTime);
		return saveEditor.commit();
	}
	
	public long getExePrevHotWordServerTime(){
		// The default of 0 lets any positive server timestamp count as newer on the first fetch.
		return saveInfo.getLong(APP_SERVER_TIME, 0);
	}
	
	public boolean putLockTime(long lockTime) {
		saveEditor.putLong(APP_LOCK_TIME, lockTime);
		return saveEditor.commit();
	}
	
	public long getLockTime(){
		return saveInfo.getLong(APP_LOCK_TIME, 0l);
	}
}
