package com.fennelin.todayhotwords.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.activity.SearchKeyAct;
import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.NetworkUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;
import com.fennelin.todayhotwords.utils.WebUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleAppWidgetProviderTest.ShadowWidgetHost.class)
public class ExampleAppWidgetProviderTest {
	private Application app;
	private ShadowAppWidgetManager host;
	private WifiManager wifi;
	private TelephonyManager telephony;

	/** The host's part Robolectric leaves out: records refreshed grids, applies partial updates to the views shown. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager {
		static final List<Integer> refreshedGrids = new ArrayList<Integer>();

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			for (int id : appWidgetIds) {
				refreshedGrids.add(viewId == R.id.gv_hotwords ? id : -1);
			}
		}

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
			notifyAppWidgetViewDataChanged(new int[] { appWidgetId }, viewId);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
			for (int id : appWidgetIds) {
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
			}
		}
	}

	@Before
	public void setUp() {
		// The app's singletons keep the context of the test that made them: each test starts afresh.
		ReflectionHelpers.setStaticField(NetworkUtils.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		ShadowWidgetHost.refreshedGrids.clear();
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(app));
		// As a launcher that inflates a widget again: a full update's views are all that is shown.
		host.setAlwaysRecreateViewsDuringUpdate(true);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// ConnectivityManager reads mobile data from the default data subscription's TelephonyManager.
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
	}

	private int icon(int widget, int viewId) {
		ImageView view = (ImageView) host.getViewFor(widget).findViewById(viewId);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private void click(int widget, int viewId) {
		host.getViewFor(widget).findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first widget starts the update service; its refresh button refreshes its grid, its search box opens the search. */
	@Test
	public void placedWidgetRefreshesAndSearches() {
		int id = host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		assertEquals(NotifyUpdateHotWordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(id, SharedPreferencesUtil.getInstance(app).getAppWidgetId());

		click(id, R.id.btn_refresh);
		assertEquals(Arrays.asList(id), ShadowWidgetHost.refreshedGrids);

		click(id, R.id.ll_input);
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchKeyAct.class.getName(), search.getComponent().getClassName());
		assertEquals("ExampleAppWidgetProvider", search.getStringExtra("className"));
	}

	/** The icons show the wifi and mobile-data state at update time. */
	@Test
	public void iconsFollowStateAtUpdate() {
		wifi.setWifiEnabled(true);
		shadowOf(telephony).setDataEnabled(true);
		int on = host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		wifi.setWifiEnabled(false);
		shadowOf(telephony).setDataEnabled(false);
		int off = host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		assertEquals(R.drawable.icon_wifi_a, icon(on, R.id.iv_wifi));
		assertEquals(R.drawable.icon_gprs_a, icon(on, R.id.iv_gprs));
		assertEquals(R.drawable.icon_wifi_b, icon(off, R.id.iv_wifi));
		assertEquals(R.drawable.icon_gprs_b, icon(off, R.id.iv_gprs));
	}

	/** A word tapped in the grid (the template filled in with the cell's word) opens its search result. */
	@Test
	public void wordTapOpensSearchResult() throws Exception {
		host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		PendingIntent template = PendingIntent.getBroadcast(app, 0,
				new Intent("com.fennelin.hotwords.COLLECTION_VIEW_ACTION"), PendingIntent.FLAG_NO_CREATE);
		template.send(app, 0, new Intent().putExtra("hotword", "世界杯"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchWebViewAct.class.getName(), open.getComponent().getClassName());
		assertEquals("世界杯", open.getStringExtra("keyword"));
		assertEquals(WebUtils.spliceUrl("世界杯"), open.getStringExtra("url"));
	}

	/** The wifi icon switches wifi off and on; the icon follows only the final states the system reports; the rest stays. */
	@Test
	public void wifiIconTogglesWifiAndStateChangesRedraw() {
		wifi.setWifiEnabled(true);
		int id = host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		click(id, R.id.iv_wifi);
		assertFalse(wifi.isWifiEnabled());
		click(id, R.id.iv_wifi);
		assertTrue(wifi.isWifiEnabled());

		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(R.drawable.icon_wifi_b, icon(id, R.id.iv_wifi));
		wifiState(WifiManager.WIFI_STATE_ENABLING);
		assertEquals(R.drawable.icon_wifi_b, icon(id, R.id.iv_wifi));
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(R.drawable.icon_wifi_a, icon(id, R.id.iv_wifi));
		click(id, R.id.btn_refresh);
		assertEquals(Arrays.asList(id), ShadowWidgetHost.refreshedGrids);
	}

	private void wifiState(int state) {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data icon switches mobile data off and on, and its icon follows at once; the rest stays. */
	@Test
	public void dataIconTogglesMobileData() {
		shadowOf(telephony).setDataEnabled(true);
		int id = host.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		click(id, R.id.iv_gprs);
		assertFalse(telephony.isDataEnabled());
		assertEquals(R.drawable.icon_gprs_b, icon(id, R.id.iv_gprs));
		click(id, R.id.iv_gprs);
		assertTrue(telephony.isDataEnabled());
		assertEquals(R.drawable.icon_gprs_a, icon(id, R.id.iv_gprs));
		click(id, R.id.btn_refresh);
		assertEquals(Arrays.asList(id), ShadowWidgetHost.refreshedGrids);
	}

	/** The unlock broadcast of the update service refreshes the grids of every widget. */
	@Test
	public void unlockRefreshesEveryGrid() {
		int[] ids = host.createWidgets(ExampleAppWidgetProvider.class, R.layout.example_appwidget, 2);
		app.sendBroadcast(new Intent(ExampleAppWidgetProvider.UNLOCK_REFRESH_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ids[0], ids[1]), ShadowWidgetHost.refreshedGrids);
	}
}
