/*
 * Reacts to screen events. Screen-on starts NotifyUpdateHotWordService with ACTION_SCREEN_ON as
 * its action. Screen-off records the current time both in memory and in SharedPreferencesUtil.
 */
package com.fennelin.todayhotwords.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

public class UnLockScreenBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Zero means no screen-off has been seen in this process, since static state is reset whenever
	 * the process restarts.
	 */
	private static long lockPrevTime=0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Intent serviceIntent =new Intent(context,NotifyUpdateHotWordService.class);
			serviceIntent.setAction(Intent.ACTION_SCREEN_ON);
			context.startService(serviceIntent);
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			setLockTime(context);
		}
	}

	public static void setLockTime(Context context){
		lockPrevTime=System.currentTimeMillis();
		SharedPreferencesUtil.getInstance(context).putLockTime(lockPrevTime);
	}

	public static long getPrevLockTime(Context context){
		// The in-memory time is preferred; when it is still zero, for example after a restart, the
		// value persisted by setLockTime is used.
		return lockPrevTime>0?lockPrevTime:SharedPreferencesUtil.getInstance(context).getLockTime();
	}
}
