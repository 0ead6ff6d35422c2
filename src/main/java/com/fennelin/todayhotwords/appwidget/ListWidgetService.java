package com.fennelin.todayhotwords.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinParse;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;

/**
 * To provide data for a collection view a class must be created which extends
 * RemoteViewsFactory. This class handle the task of linking each item in the
 * collection with its data, and constructing a view to display that item. The
 * class is instantiated as a service in the AndroidManifest.xml file with the
 * android.permission.BIND_REMOTEVIEWS permission in order to ensure that only
 * the system can bind to it. The RemoteViews.setRemoteAdapter(int, Intent)
 * method is used to link the widget view with the remote view service. The
 * Intent in this method is used to lauch the class which extends
 * RemoteViewsFactory
 */

@SuppressLint("NewApi")
public class ListWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListRemoteViewsFactory(this, intent);
	}

	/**
	 * This class provides access to the data for the RemoteViews. It behaves
	 * like a cursor in that it provides access to the results of a query. This
	 * is not really a Service, but it still extends the RemoteViewsService
	 * class.
	 * 
	 */
	private class ListRemoteViewsFactory implements RemoteViewsFactory {

		private Context mContext;
		private int mAppWidgetId;
		private ArrayList<String[]> hotwords;

		public ListRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}

		public RemoteViews getViewAt(int position) {

			RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.item_appwidget_list);
			rv.setTextViewText(R.id.tv_hotword0, hotwords.get(position)[0]);
			rv.setTextViewText(R.id.tv_hotword1, hotwords.get(position)[1]);
			rv.setTextViewText(R.id.tv_hotword2, hotwords.get(position)[2]);
			rv.setTextViewText(R.id.tv_hotword3, hotwords.get(position)[3]);

			Intent fillInIntent = new Intent();
			fillInIntent.putExtra(ExampleAppWidgetProvider.COLLECTION_VIEW_EXTRA, position);
			fillInIntent.putExtra("hotword", hotwords.get(position)[0]);
			rv.setOnClickFillInIntent(R.id.tv_hotword0, fillInIntent);
			return rv;
		}

		/**
		 * Uses the same sources as the grid version: the cache first, then the stored JSON. The
		 * JSON is parsed even when empty; a JSONException leaves bean null, and then the
		 * placeholder rows are used.
		 */
		private void initGridViewData() {
			String[] tempHotWords = NotificationUtils.getHotWords();
			if (tempHotWords == null) {
				String json = SharedPreferencesUtil.getInstance(getApplicationContext()).getNotification();
				NotificationBean bean = null;
				try {
					bean = new FennelinParse().parseNotification(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (bean != null) {
					if (bean.status == 1) {
						tempHotWords = bean.keyword;
						NotificationUtils.setHotWords(tempHotWords);
					}
				}
			}
			
			if (tempHotWords != null && tempHotWords.length > 0) {
				int length = tempHotWords.length;
				// Each index is drawn on its own with nextInt(length), in 0..length-1, so a word
				// can repeat. With a single word, all eight cells show it.
				Random random = new Random();
				int random0 = random.nextInt(length);
				int random1 = random.nextInt(length);
				int random2 = random.nextInt(length);
				int random3 = random.nextInt(length);
				int random4 = random.nextInt(length);
				int random5 = random.nextInt(length);
				int random6 = random.nextInt(length);
				int random7 = random.nextInt(length);
				hotwords = new ArrayList<String[]>();
				for (int i = 0; i < 2; i++) {
					String[] strs = null;
					if (i == 0) {
						strs = new String[4];
						strs[0] = tempHotWords[random0];
						strs[1] = tempHotWords[random1];
						strs[2] = tempHotWords[random2];
						strs[3] = tempHotWords[random3];
					} else if (i == 1) {
						strs = new String[4];
						strs[0] = tempHotWords[random4];
						strs[1] = tempHotWords[random5];
						strs[2] = tempHotWords[random6];
						strs[3] = tempHotWords[random7];
					}
					hotwords.add(strs);
				}
			} else {
				// Two rows of placeholder text when no words are available.
				hotwords = new ArrayList<String[]>();
				for (int i = 0; i < 2; i++) {
					String[] strs = new String[4];
					strs[0] = "暂无数据";
					strs[1] = "暂无数据";
					strs[2] = "暂无数据";
					strs[3] = "暂无数据";
					hotwords.add(strs);
				}
			}
		}

		public void onCreate() {
			initGridViewData();
		}

		public int getCount() {
			// Logs the size on every call the system makes.
			Log.i("zzz", "size = " + hotwords.size());
			return hotwords.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public RemoteViews getLoadingView() {
			return null;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Redraws a new random set whenever the widget's collection is notified.
		 */
		public void onDataSetChanged() {
			initGridViewData();
		}

		public void onDestroy() {
			hotwords = null;
		}
	}
}
