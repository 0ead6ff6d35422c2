package com.fennelin.todayhotwords.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinParse;
import com.fennelin.todayhotwords.utils.MathUtils;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * To provide data for a collection view a class must be created which extends
 * RemoteViewsFactory. This class handle the task of linking each item in the
 * collection with its data, and constructing a view to display that item. The
 * class is instantiated as a service in the AndroidManifest.xml file with the
 * android.permission.BIND_REMOTEVIEWS permission in order to ensure that only
 * the system can bind to it. In the ExampleAppWidgetProvider class, the
 * RemoteViews.setRemoteAdapter(int, Intent) method is used to link the widget
 * view with the remote view service. The Intent in this method is used to lauch
 * the class which extends RemoteViewsFactory
 */
@SuppressLint("NewApi")
public class GridWidgetService extends RemoteViewsService {

	private static final String TAG = "GridWidgetService";

	/**
	 * 暂无数据
	 */
	private static final String NO_DATA = "暂无数据";

	/**
	 * The system asks for a factory for the intent given to setRemoteAdapter.
	 */
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new GridRemoteViewsFactory(this, intent);
	}

	/**
	 * This class provides access to the data for the RemoteViews. It behaves
	 * like a cursor in that it provides access to the results of a query. This
	 * is not really a Service, but it still extends the RemoteViewsService
	 * class.
	 * 
	 */
	private class GridRemoteViewsFactory implements RemoteViewsFactory {

		/**
		 * Serves two rows of four hot words to the widget grid.
		 */
		private Context mContext;
		private int mAppWidgetId;
		private ArrayList<String[]> hotWords;

		public GridRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}

		/**
		 * Each of the four cells gets its own fill-in intent, so a tap reports the word that was
		 * tapped; the row position is sent as well.
		 */
		public RemoteViews getViewAt(int position) {
			// position will always range from 0 to getCount() - 1.

			// We construct a remote views item based on our widget item xml
			// file, and set the text based on the position.
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.item_appwidget_list);
			rv.setTextViewText(R.id.tv_hotword0, hotWords.get(position)[0]);
			rv.setTextViewText(R.id.tv_hotword1, hotWords.get(position)[1]);
			rv.setTextViewText(R.id.tv_hotword2, hotWords.get(position)[2]);
			rv.setTextViewText(R.id.tv_hotword3, hotWords.get(position)[3]);

			// Next, we set a fill-intent which will be used to fill-in the
			// pending intent template which is set on the collection view
			Intent fillInIntent0 = new Intent();
			fillInIntent0.putExtra(ExampleAppWidgetProvider.COLLECTION_VIEW_EXTRA, position);
			fillInIntent0.putExtra("hotword", hotWords.get(position)[0]);
			Intent fillInIntent1 = new Intent();
			fillInIntent1.putExtra(ExampleAppWidgetProvider.COLLECTION_VIEW_EXTRA, position);
			fillInIntent1.putExtra("hotword", hotWords.get(position)[1]);
			Intent fillInIntent2 = new Intent();
			fillInIntent2.putExtra(ExampleAppWidgetProvider.COLLECTION_VIEW_EXTRA, position);
			fillInIntent2.putExtra("hotword", hotWords.get(position)[2]);
			Intent fillInIntent3 = new Intent();
			fillInIntent3.putExtra(ExampleAppWidgetProvider.COLLECTION_VIEW_EXTRA, position);
			fillInIntent3.putExtra("hotword", hotWords.get(position)[3]);
			rv.setOnClickFillInIntent(R.id.tv_hotword0, fillInIntent0);
			rv.setOnClickFillInIntent(R.id.tv_hotword1, fillInIntent1);
			rv.setOnClickFillInIntent(R.id.tv_hotword2, fillInIntent2);
			rv.setOnClickFillInIntent(R.id.tv_hotword3, fillInIntent3);
			return rv;
		}

		/**
		 * Looks for words first in the NotificationUtils cache, then in the stored notification
		 * JSON. Empty JSON is not parsed, and a parse error leaves bean null. Parsed words are
		 * used only when status is 1, and are then cached so later refreshes skip parsing. With no
		 * words, both rows show NO_DATA.
		 */
		private void initGridViewData() {
			String[] tempHotWords = NotificationUtils.getHotWords();
			if (tempHotWords == null) {
				String json = SharedPreferencesUtil.getInstance(getApplicationContext()).getNotification();
				NotificationBean bean = null;
				if (!TextUtils.isEmpty(json)) {
					try {
						bean = new FennelinParse().parseNotification(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (bean != null) {
					if (bean.status == 1) {
						tempHotWords = bean.keyword;
						NotificationUtils.setHotWords(tempHotWords);
					}
				}
			}
			// The list is rebuilt on every call, so getCount follows the latest data.
			hotWords = new ArrayList<String[]>();

			// 两行，每行4个随机热词
			if (tempHotWords != null && tempHotWords.length > 0) {
				// Asks for 2 * 4 = 8 indices in the range 0..length-1, one per cell.
				int[] randoms = MathUtils.randomCommon(0, tempHotWords.length - 1, 2 * 4);
				for (int i = 0; i < 2; i++) {
					String[] strs = new String[4];
					for (int j = 0; j < 4; j++) {
						if (i == 0) {
							if (j >= tempHotWords.length) {
								strs[j] = NO_DATA;
							} else {
								strs[j] = tempHotWords[randoms[j]];
							}
						} else {
							if (j + 4 >= tempHotWords.length) {
								strs[j] = NO_DATA;
							} else {
								strs[j] = tempHotWords[randoms[j + 4]];
							}
						}
					}
					hotWords.add(strs);
				}
			} else {
				// Two placeholder rows keep the grid's shape when there are no words.
				for (int i = 0; i < 2; i++) {
					String[] strs = new String[] { NO_DATA, NO_DATA, NO_DATA, NO_DATA };
					hotWords.add(strs);
				}
			}
		}

		/**
		 * First fill of the grid; onDataSetChanged refills it later.
		 */
		public void onCreate() {
			initGridViewData();
		}

		public int getCount() {
			return hotWords.size();
		}

		/**
		 * Ids are row positions and are declared stable.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returning null makes the system show its default loading view.
		 */
		public RemoteViews getLoadingView() {
			// We aren't going to return a default loading view
			return null;
		}

		public int getViewTypeCount() {
			// Treat all items in the ListView the same
			return 1;
		}

		public boolean hasStableIds() {
			return true;
		}

		public void onDataSetChanged() {
			// This is triggered when you call
			// AppWidgetManager notifyAppWidgetViewDataChanged
			// on the collection view corresponding to this factory.
			initGridViewData();
		}

		public void onDestroy() {
			hotWords = null;
		}
	}
}
