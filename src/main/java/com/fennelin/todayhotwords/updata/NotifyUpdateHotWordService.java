/*
 * Keeps an ongoing hot-word notification and a home-screen widget up to date whenever the screen
 * turns on. onCreate starts a single-thread executor and registers a receiver for screen on/off
 * broadcasts. onStartCommand acts only on intents whose action is ACTION_SCREEN_ON. If at least
 * PERIOD has passed since the stored fetch time, it stores a new time and queues an
 * UpdateHotWordsTask to fetch words over the network; otherwise it re-shows a cached word. In both
 * cases it then broadcasts a widget refresh. The widget id and both timestamps persist through
 * SharedPreferencesUtil, so they survive process restarts.
 */
package com.fennelin.todayhotwords.updata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.appwidget.ExampleAppWidgetProvider;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.receiver.UnLockScreenBroadcastReceiver;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class NotifyUpdateHotWordService extends Service {
	
    private static final String TAG = "UpdateHotWordsService";
    /**
     * 1000*60*30 = 1,800,000 ms, or 30 minutes, which is the minimum gap between network fetches.
     */
    private static final long PERIOD = 1000*60*30;
    
    private ExecutorService executor = null;
    
    /**
     * Holds the last id accepted by setAppWidgetId, but the service itself reads the persisted
     * copy through getAppWidgetId.
     */
    public static int appWidgetId = 0;
    
    /**
     * The getters below check these first, and a value of 0 sends them to the stored preference
     * instead.
     */
    private static long clientTime = 0;
    private static long serverTime = 0;
    
    private UnLockScreenBroadcastReceiver receiver;
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Ids of 0 or below are ignored, so a stored id cannot be overwritten by 0, which is also the
	 * getter's default for "none stored".
	 */
	public static void setAppWidgetId(Context context, int _appWidgetId) {
		if( _appWidgetId > 0 ) {
			appWidgetId = _appWidgetId;
			SharedPreferencesUtil.getInstance(context).putAppWidgetId(appWidgetId);
		}
	}
	
	private int getAppWidgetId() {
		return SharedPreferencesUtil.getInstance(getApplicationContext()).getAppWidgetId();
	}
	
	/**
	 * Called before the task is queued, so a second screen-on within 30 minutes refreshes from the
	 * cache even while the first fetch is still running or after it failed.
	 */
	public static void setExeUpdateClientTime(Context context) {
		SharedPreferencesUtil.getInstance(context).putExeHotWordClientTime(System.currentTimeMillis());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One worker thread runs fetches one at a time, in the order they were queued.
		executor = Executors.newSingleThreadExecutor();
		
		receiver = new UnLockScreenBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// This registration is undone in onDestroy, which is why the receiver is kept in a field.
		registerReceiver(receiver, intentFilter);
		
		Log.d(TAG, "schedule update hot keywords is startup...");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			String action =  intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(action)){
				long clientTime = getExePrevUpdateClientTime();
				// For example, a fetch stored 20 minutes ago gives 1,200,000 < 1,800,000 and shows
				// a cached word, while one stored 31 minutes ago queues a new fetch.
				if( System.currentTimeMillis() - clientTime >= PERIOD ) {
					setExeUpdateClientTime(getApplicationContext());
					UpdateHotWordsTask task = new UpdateHotWordsTask();
					executor.execute(task);
				} else {
					NotificationUtils.getInstance(getApplicationContext()).refreshNotification(getApplicationContext());
				}
				//通知widget刷新
				Bundle bundle=new Bundle();
				// When no widget id has been stored this sends 0.
				bundle.putInt("appWidgetId",getAppWidgetId());
				Intent unlockRefreshIntent=new Intent(ExampleAppWidgetProvider.UNLOCK_REFRESH_ACTION);  
				unlockRefreshIntent.putExtras(bundle);
				getApplicationContext().sendBroadcast(unlockRefreshIntent);
			}
		}
		
		// START_STICKY lets the system recreate the service with a null intent, which the null
		// check above handles.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A non-null executor means onCreate ran and this block has not, so the receiver is
		// unregistered at most once.
		if( executor!=null ) {
			unregisterReceiver(receiver);
			executor.shutdown();
			executor = null;
		}
	}
	
	class UpdateHotWordsTask implements Runnable {

		/**
		 * Runs on the executor thread, and any exception from the fetch leaves result null.
		 */
		public void run() {
			NotificationBean result = null;
			try {
				result = FennelinNetLib.getInstance(getApplicationContext()).getNotification();
			} catch (HttpRequestException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An answer without words leaves the cached words and the notification as they are.
			if( result!=null && result.status==1 && result.keyword!=null && result.keyword.length>0 ) {
				//判断更新缓存
				long prevServerTime = getExePrevUpdateServerTime();
				// Only a strictly newer server timestamp replaces the cached words. An equal or
				// older answer keeps the cache, but its first keyword is still shown.
				if( result.timestamp > prevServerTime ) {
					setExeUpdateServerTime(result.timestamp);
					NotificationUtils.setHotWords(result.keyword);
				}
				//刷新通知
				NotificationUtils.getInstance(getApplicationContext()).refreshNotification(getApplicationContext(), result.keyword[0]);
			}
		}
	}
	
	private void setExeUpdateServerTime(long time) {
	   SharedPreferencesUtil.getInstance(getApplicationContext()).putExePrevHotWordServerTime(time);
	}
	
	private long getExePrevUpdateClientTime() {
		if( clientTime>0 ) {
			return clientTime;
		} else {
			return SharedPreferencesUtil.getInstance(getApplicationContext()).getExeHotWordClientTime();
		}
	}
	
	private long getExePrevUpdateServerTime() {
		if( serverTime>0 ) {
			return serverTime;
		} else {
			return SharedPreferencesUtil.getInstance(getApplicationContext()).getExePrevHotWordServerTime();
		}
	}
}
