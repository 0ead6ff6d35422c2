/*
 * Runs the home-screen widget. onUpdate builds each instance's views, sets the wifi and
 * mobile-data icons from their current state, and points the refresh, search, wifi and data
 * buttons at broadcasts whose actions onReceive handles. It also attaches a grid fed by
 * GridWidgetService. onReceive acts on the action: it opens a search page for a clicked word,
 * reloads one or all grids, launches the search screen, toggles wifi or mobile data, and repaints
 * those icons. onEnabled starts NotifyUpdateHotWordService. Grid reloads go through
 * notifyAppWidgetViewDataChanged, which makes the grid's factory pick its words again.
 */
package com.fennelin.todayhotwords.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.activity.SearchKeyAct;
import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.NetworkUtils;
import com.fennelin.todayhotwords.utils.WebUtils;

/**
 * Implementation of App Widget functionality.
 */

@SuppressLint("NewApi")
public class ExampleAppWidgetProvider extends AppWidgetProvider {

	private static final String TAG = "ExampleAppWidgetProvider";

	/**
	 * Public, unlike the button actions, so code outside this class can name it; onReceive reloads
	 * the grids of every instance when it arrives.
	 */
	public static final String UNLOCK_REFRESH_ACTION = "com.fennelin.hotwords.unlock_refresh_action";
	public static final String REFRESH_ACTION = "com.fennelin.hotwords.refresh_action";
	private static final String SEARCH_ACTION = "com.fennelin.hotwords.search_action";

	private static final String WIFI_ACTION = "com.fennelin.hotwords.wifi_action";
	private static final String GPRS_ACTION = "com.fennelin.hotwords.gprs_action";

	private static final String COLLECTION_VIEW_ACTION = "com.fennelin.hotwords.COLLECTION_VIEW_ACTION";
	/**
	 * Public because GridWidgetService puts each item's position under this key in the fill-in
	 * intents it builds for its cells.
	 */
	public static final String COLLECTION_VIEW_EXTRA = "com.fennelin.hotwords.COLLECTION_VIEW_EXTRA";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			NotifyUpdateHotWordService.setAppWidgetId(context, appWidgetId);
			// Get the layout for the App Widget and attach the click handlers
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.example_appwidget);

			// The "a" icon marks the state as on and the "b" icon as off; the data icon below
			// follows the same rule.
			if (!NetworkUtils.getInstance(context).checkwifi()) {
				rv.setImageViewResource(R.id.iv_wifi, R.drawable.icon_wifi_b);
			} else {
				rv.setImageViewResource(R.id.iv_wifi, R.drawable.icon_wifi_a);
			}

			if (!NetworkUtils.getInstance(context).gprsIsOpenMethod("getMobileDataEnabled")) {
				rv.setImageViewResource(R.id.iv_gprs, R.drawable.icon_gprs_b);
			} else {
				rv.setImageViewResource(R.id.iv_gprs, R.drawable.icon_gprs_a);
			}

			// 绑定刷新按钮
			Intent btIntent = new Intent().setAction(REFRESH_ACTION);
			// The id lets the refresh handler reload only the grid of the widget whose button was
			// pressed.
			btIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The widget's id is the request code, so each widget keeps its own PendingIntent and id;
			// the other button broadcasts share request code 0, each with its own action.
			PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, btIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.btn_refresh, btPendingIntent);

			// 绑定搜索框
			Intent etIntent = new Intent().setAction(SEARCH_ACTION);
			etIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Extras do not make PendingIntents differ, so with request code 0 and
			// FLAG_UPDATE_CURRENT every widget shares one search intent, and its id extra is the
			// one from the last loop pass.
			PendingIntent etPendingIntent = PendingIntent.getBroadcast(context, 0, etIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.ll_input, etPendingIntent);

			// wifi开关
			Intent wifiIntent = new Intent().setAction(WIFI_ACTION);
			PendingIntent wifiPendIntent = PendingIntent.getBroadcast(context, 0, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.iv_wifi, wifiPendIntent);

			// gprs开关
			Intent gprsIntent = new Intent().setAction(GPRS_ACTION);
			PendingIntent gprsPendIntent = PendingIntent.getBroadcast(context, 0, gprsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.iv_gprs, gprsPendIntent);

			// 热词表格
			Intent serviceIntent = new Intent(context, GridWidgetService.class);
			// The grid's rows come from GridWidgetService's factory, which builds two rows of four
			// words.
			rv.setRemoteAdapter(R.id.gv_hotwords, serviceIntent);

			// Individual items of a collection cannot set up their own pending
			// intents; instead the collection sets up a pending intent template,
			// and each item sets a fillInIntent to make it unique per item.
			Intent intent = new Intent();
			intent.setAction(COLLECTION_VIEW_ACTION);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// When a cell is clicked, its fill-in intent adds "hotword" and the position to this
			// template before it is broadcast.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setPendingIntentTemplate(R.id.gv_hotwords, pendingIntent);

			// Sends the full view set, replacing anything this instance showed before.
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		// onEnabled runs when the first instance of this widget is added, so the service starts
		// then.
		Intent intent = new Intent(context, NotifyUpdateHotWordService.class);
		context.startService(intent);
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Broadcasts without the extra, such as the wifi state change, read as id 0.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		if (action.equals(COLLECTION_VIEW_ACTION)) {
			intent.getIntExtra(COLLECTION_VIEW_EXTRA, 0);
			// The "hotword" key must match the one GridWidgetService puts in each cell's fill-in
			// intent.
			String keyword = intent.getStringExtra("hotword");
			Intent startActIntent = new Intent(context, SearchWebViewAct.class);
			startActIntent.putExtra("keyword", keyword);
			startActIntent.putExtra("url", WebUtils.spliceUrl(keyword));
			// NEW_TASK is needed to start an activity from a receiver's non-activity context;
			// CLEAR_TASK also clears any task the target already has.
			startActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(startActIntent);
		} else if (action.equals(REFRESH_ACTION)) { // 刷新按钮
			// Reloads only the pressing widget's grid; the factory's onDataSetChanged then picks
			// new random words.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_hotwords);
		} else if (action.equals(SEARCH_ACTION)) { // 搜索框
			Intent startActIntent = new Intent(context, SearchKeyAct.class);
			startActIntent.putExtra("className", this.getClass().getSimpleName());
			startActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(startActIntent);
		} else if (action.equals(WIFI_ACTION)) { // wifi图标
			// The wifi button only toggles the radio; the icon changes later, when the
			// state-change broadcast handled below arrives.
			boolean iswifi = NetworkUtils.getInstance(context).checkwifi();
			if (iswifi) {
				NetworkUtils.getInstance(context).closeWifi();
			} else {
				NetworkUtils.getInstance(context).openWifi();
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.example_appwidget);
			ComponentName componentName = new ComponentName(context, ExampleAppWidgetProvider.class);
			// Transitional states fall to default and keep the current icon; a missing extra reads
			// as 0, which matches neither case.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				rv.setImageViewResource(R.id.iv_wifi, R.drawable.icon_wifi_b);
				// A partial update applies just this icon to every instance of this provider and
				// keeps the rest of their views.
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				rv.setImageViewResource(R.id.iv_wifi, R.drawable.icon_wifi_a);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
				break;
			default:
				break;
			}
		} else if (action.equals(GPRS_ACTION)) { // gprs图标
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.example_appwidget);
			ComponentName componentName = new ComponentName(context, ExampleAppWidgetProvider.class);

			// Unlike wifi, the data icon is set right after the toggle, from the requested state
			// rather than a new read.
			boolean isgprs = NetworkUtils.getInstance(context).gprsIsOpenMethod("getMobileDataEnabled");
			if (isgprs) {
				NetworkUtils.getInstance(context).gprsEnabled(false);

				rv.setImageViewResource(R.id.iv_gprs, R.drawable.icon_gprs_b);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);
			} else {
				NetworkUtils.getInstance(context).gprsEnabled(true);

				rv.setImageViewResource(R.id.iv_gprs, R.drawable.icon_gprs_a);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), rv);

			}
		} else if (action.equals(UNLOCK_REFRESH_ACTION)) {
			// Every instance of this provider reloads its grid, not just one id.
			ComponentName thisWidget = new ComponentName(context, ExampleAppWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_hotwords);
		}
		// The base class hands the standard widget broadcasts to onUpdate, onEnabled, onDeleted
		// and the other callbacks; it runs after the custom actions above, for every action.
		super.onReceive(context, intent);
	}

}
