/*
 * Logs each broadcast it receives and logs again when the action equals NOTIFIACTION; it does
 * nothing else.
 */
package com.fennelin.todayhotwords.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
	public static final String NOTIFIACTION="com.fennelin.notifitaion";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("zzz","接收广播");
		if ( intent.getAction().equals(NOTIFIACTION) ){
			Log.i("zzz","接收广播");
		}
	}
}
