/*
 * Manages the single ongoing notification that shows one hot word and opens a search page when
 * tapped. getInstance creates the shared NotificationManager and builder once, using the first
 * Context it receives. Words are cached in a static array set by setHotWords.
 * refreshNotification(Context) picks a random cached word and, when the cache is empty, first
 * loads words from the JSON saved in preferences. refreshNotification(Context, String) posts the
 * word under a fixed id, so each call replaces the previous notification.
 */
package com.fennelin.todayhotwords.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinParse;

import java.util.Random;

import org.json.JSONException;

public class NotificationUtils {

	private static volatile NotificationUtils uniqueInstance;
	
	/**
	 * Reusing this id for each notify call updates the one notification in place instead of
	 * stacking new ones.
	 */
	private static final int NOTIFICATION_ID = 110;

	private static NotificationCompat.Builder mBuilder;

	private static NotificationManager notificationManager;
	
	private static String[] hotwords;
	
	public static long hotWordsUpdateTime = 0;

	private NotificationUtils() {

	}

	/**
	 * Uses double-checked locking on a volatile field, so the manager and builder are set up once
	 * and later Context arguments are ignored.
	 */
	public static NotificationUtils getInstance(Context context) {
		
		if (uniqueInstance == null) {
			synchronized (NotificationUtils.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NotificationUtils();

					notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					mBuilder = new NotificationCompat.Builder(context);
					mBuilder
							.setSmallIcon(R.drawable.icon_app)
							.setContentTitle("今日热点")
							.setOngoing(true);
				}
			}
		}
		return uniqueInstance;
	}
	
	public static void setHotWords(String[] words) {
		synchronized (NotificationUtils.class) {
			hotwords = words;
		}
	}
	
	/**
	 * An empty array is also returned as null, so callers treat "no words" and "empty list" the
	 * same way.
	 */
	public static String[] getHotWords() {
		String[] words = null;
		if(  hotwords!=null && hotwords.length>0 ) {
			synchronized (NotificationUtils.class) {
				words = hotwords;
			}
		}
		return words;
	}
	
	public void refreshNotification(Context context) {
		String[] tempHotwords = getHotWords();
		if( tempHotwords==null ) {
			NotificationBean bean = null;
			String json = SharedPreferencesUtil.getInstance(context).getNotification();
			if (!TextUtils.isEmpty(json)) {
				try {
					bean = new FennelinParse().parseNotification(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Words are taken only from a status-1 answer. They are then cached, so the next
				// call skips parsing.
				if (bean != null && bean.status == 1) {
					tempHotwords = bean.keyword;
					setHotWords(tempHotwords);
				}
			}
		} 
		if( tempHotwords!=null && tempHotwords.length>0 ) {
			Random random = new Random();
			// nextInt(length) returns a value from 0 to length-1. For example, 5 words give an
			// index from 0 to 4.
			int index = random.nextInt(tempHotwords.length);
			refreshNotification(context, tempHotwords[index]);
		} 
	}
	
	public void refreshNotification(Context context, String word) {
		Intent resultIntent = new Intent(context, SearchWebViewAct.class);
		resultIntent.putExtra("keyword", word);
		resultIntent.putExtra("url", WebUtils.spliceUrl(word));
		// NEW_TASK is required because the context may not be an activity, and CLEAR_TASK replaces
		// any existing task with the search page.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the new word.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setWhen(System.currentTimeMillis()).setContentText(word).setContentIntent(resultPendingIntent);
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
}
