/*
 * Refreshes the app's notification through NotificationUtils and then starts
 * NotifyUpdateHotWordService.
 */
package com.fennelin.todayhotwords.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.NotificationUtils;

/**
 * 开机启动接收器
 */
public class BootReceiver extends BroadcastReceiver {

	/**
	 * The action is not checked, so this runs for any broadcast the receiver is registered for.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationUtils.getInstance(context).refreshNotification(context);
		// 启动更新
		context.startService(new Intent(context, NotifyUpdateHotWordService.class));
	}
}
