/*
 * Exercises DataCollect's public calls end to end under Robolectric: mobile info, city lookup,
 * behaviour records, report policies, page visits and sessions, error reports, the crash handler
 * and settings. Each test acts through the application context, then reads the reports the server
 * StandIn starts has accepted through Reports, or the SDK's tables and preferences directly. The
 * policy, count limit, session timeout and previous activity are static, so Reports.reset runs
 * before and after each test to keep one test's changes out of the next. Many checks poll instead
 * of reading at once, because the SDK stores and sends on background work.
 */
package com.fennelin.users.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.LocationClient;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.user.analysis.test.GotoActivity;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.ReportPoicy;
import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.exception.GlobalHandler;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
	private Context context;

	/** Geocoder answering every point with one address line (ShadowGeocoder's answers are per instance). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Tests compare the stored city with this constant to prove it came from this geocoder.
		 */
		static final String LINE = "广东省深圳市南山区";

		/**
		 * The point and max are ignored: any lookup yields this single address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, LINE);
			return Collections.singletonList(address);
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Reports.reset();
	}

	@After
	public void tearDown() throws Exception {
		Reports.reset();
	}

	@Test
	public void mobileInfoGoesWhenNeverSentOrChannelOrVersionChanged() throws Exception {
		// With a known city, the first trySubmitMobileInfo sends at once; the next test shows the
		// info held back until a city is found.
		CommonUtil.setCityInfo(context, "北京市");
		Set<String> before = Reports.names(0);
		DataCollect.trySubmitMobileInfo(context);
		Reports.await(0, before, 1);
		// Nothing has changed since the first send, so this forced call must send nothing; the
		// error report below shows that it ran.
		DataCollect.trySubmitMobileInfoForce(context);
		// an error report takes the same handler: once it is in, the call before it has run and sent nothing
		Set<String> errors = Reports.names(2);
		DataCollect.onError(context, getClass(), new IllegalStateException("barrier"));
		Reports.await(2, errors, 1);
		// Still exactly one mobile info report since the snapshot.
		assertEquals(1, Reports.since(0, before).size());
		// A saved previous version that differs from the current one makes the forced call send,
		// and the previous version then equals the current one.
		CommonUtil.savePreVersion(context, "0.9");
		DataCollect.trySubmitMobileInfoForce(context);
		Reports.await(0, before, 2);
		assertEquals(CommonUtil.getVersion(context), CommonUtil.getPreVersion(context));
		// A changed previous channel makes the next send report cpid local and last_cpid old, then
		// store local as the previous channel.
		CommonUtil.setPreChannelId(context, "old");
		DataCollect.trySubmitMobileInfoForce(context);
		JSONObject last = Reports.await(0, before, 3).get(2);
		assertEquals("type_mobileinfo", last.getString("type"));
		assertEquals("local", last.getString("cpid"));
		assertEquals("old", last.getString("last_cpid"));
		assertEquals("local", CommonUtil.getPreChannelId(context));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void cityFromTheLocationServiceIsStoredAndThePendingMobileInfoGoes() throws Exception {
		Set<String> before = Reports.names(0);
		// No city is stored yet, so this call leaves the mobile info pending.
		DataCollect.trySubmitMobileInfo(context);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.93);
		// A last known network fix lets initBaiduMap's LocationClient answer, and CityGeocoder
		// turns that point into LINE.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		DataCollect.initBaiduMap(context);
		// The pending mobile info goes only after the city has been found, and the city is then
		// stored.
		assertEquals("type_mobileinfo", Reports.await(0, before, 1).get(0).getString("type"));
		assertEquals(CityGeocoder.LINE, CommonUtil.getCityInfo(context));
		LocationClient client = DataCollect.mLocationClient;
		DataCollect.initBaiduMap(context);
		// A second initBaiduMap keeps the existing client instead of creating a new one.
		assertSame(client, DataCollect.mLocationClient);
	}

	@Test
	public void behaviourRecordsAreReportedWhenTheirCountReachesTheLimit() throws Exception {
		// Fresh app state counts as a first run until the first behaviour report is built.
		assertTrue(DataCollect.isFirstRun(context));
		// Limit 3: two submitUserBehavior calls and one onEventBegin make three rows, so exactly
		// one report goes.
		DataCollect.setCountLimited2Report(3);
		Set<String> before = Reports.names(4);
		DataCollect.submitUserBehavior(context, "open", "home");
		DataCollect.submitUserBehavior(context, "pick", Collections.singletonMap("k", "v"));
		DataCollect.onEventBegin(context, "load", "page");
		JSONObject report = Reports.await(4, before, 1).get(0);
		JSONArray rows = report.getJSONArray("behavior");
		assertEquals(3, rows.length());
		// The op is the given name with the 0- prefix; onEventBegin adds -begin to its name.
		assertEquals("0-open", rows.getJSONObject(0).getString("op"));
		assertEquals("home", rows.getJSONObject(0).getJSONObject("info").getString("values"));
		// A map passed as values is stored as a JSON object, not as a string.
		assertEquals("v", rows.getJSONObject(1).getJSONObject("info").getJSONObject("values").getString("k"));
		assertEquals("0-load-begin", rows.getJSONObject(2).getString("op"));
		// The first report marks the first run with 1, after which isFirstRun is false.
		assertEquals(1, report.getInt("phone_first_run"));
		assertFalse(DataCollect.isFirstRun(context));
		assertEquals(0, Reports.rows(context, "u.db", "behaviors"));
	}

	@Test
	public void underTheWifiPolicyARecordIsReportedOnWifiOnly() throws Exception {
		CommonConfig.policy = ReportPoicy.WIFI;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a mobile network active, the WIFI policy keeps records stored.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Set<String> before = Reports.names(4);
		DataCollect.onEventEnd(context, "load", "page");
		Reports.drainTasks();
		// The end event stays as one stored row and is not sent.
		assertEquals(1, Reports.rows(context, "u.db", "behaviors"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On wifi, the next record sends both rows, the stored one first, well below the count
		// limit of 10.
		DataCollect.submitUserBehavior(context, "open", "home");
		JSONObject report = Reports.await(4, before, 1).get(0);
		assertEquals("wifi", report.getString("currentnetworktype"));
		assertEquals("0-load-end", report.getJSONArray("behavior").getJSONObject(0).getString("op"));
		assertEquals(2, report.getJSONArray("behavior").length());
	}

	@Test
	public void aPageVisitIsStoredWithItsUseTimeAndSentBySendActivites() throws Exception {
		ActivityController<GotoActivity> page = Robolectric.buildActivity(GotoActivity.class).setup();
		// At least 300 ms pass between resume and pause, which the activity_use_time check below
		// relies on.
		Thread.sleep(300);
		page.pause();
		Set<String> before = Reports.names(3);
		DataCollect.sendActivites(context);
		JSONObject report = Reports.await(3, before, 1).get(0);
		JSONObject visit = report.getJSONArray("activities").getJSONObject(0);
		assertEquals(1, report.getJSONArray("activities").length());
		assertEquals(context.getPackageName() + ".GotoActivity", visit.getString("current_activity"));
		// The refer page is empty because Reports.reset cleared DataCollect.preActivity.
		assertEquals("", visit.getString("refer_activity"));
		assertTrue(Long.parseLong(visit.getString("activity_use_time")) >= 300);
		assertEquals(DataCollect.getSessionId(context), report.getString("phone_esid"));
		// Once the visits are sent, getActivities returns null rather than an empty list.
		assertNull(new DatabaseAdapater(context).getActivities());
	}

	@Test
	public void resumingAfterTheSessionTimeoutSendsTheVisitsAndStartsANewSession() throws Exception {
		DataCollect.setSessionContinueMillis(1000);
		ActivityController<GotoActivity> page = Robolectric.buildActivity(GotoActivity.class).setup();
		// Each pause is awaited through its stored preference value, so later steps cannot race
		// the pause write.
		String pause = pauseRecorded(page, "");
		String session = DataCollect.getSessionId(context);
		Set<String> before = Reports.names(3);
		page.resume();
		// A quick resume and pause within the 1000 ms timeout send nothing.
		pauseRecorded(page, pause);
		// 1200 ms passes the 1000 ms timeout counted from the last pause.
		Thread.sleep(1200);
		// Waiting alone sends nothing; only the next resume checks the timeout.
		assertTrue(Reports.since(3, before).isEmpty());
		page.resume();
		JSONObject report = Reports.await(3, before, 1).get(0);
		assertEquals(context.getPackageName() + ".GotoActivity",
				report.getJSONArray("activities").getJSONObject(0).getString("current_activity"));
		// The new session id may be stored after the report, so this polls until it changes.
		StandIn.waitFor(() -> !session.equals(DataCollect.getSessionId(context)));
	}

	/** Pauses the page and waits until DataCollect has recorded a pause other than the last one. */
	private String pauseRecorded(ActivityController<?> page, String last) {
		page.pause();
		// Returns the stored value once it differs from last; returning null keeps StandIn.waitFor
		// polling, so two pauses that store the same text would keep it waiting.
		return StandIn.waitFor(() -> {
			String now = context.getSharedPreferences("common_prefs", 0).getString("fennelin_agent_activity", "");
			return now.equals(last) ? null : now;
		});
	}

	@Test
	public void onErrorSendsTheExceptionButDropsNetworkFailures() throws Exception {
		Set<String> before = Reports.names(2);
		// An IOException whose message says the network is unreachable is dropped, not reported.
		DataCollect.onError(context, getClass(), new IOException("Network unreachable"));
		DataCollect.onError(context, getClass(), new IllegalStateException("boom"));
		// Waits for a report and also for the stored report list to be empty (null), so every
		// report that will ever go has gone before the count below.
		List<JSONObject> sent = StandIn.waitFor(() -> {
			List<JSONObject> r = Reports.since(2, before);
			return !r.isEmpty() && new DatabaseAdapater(context).getReportList() == null ? r : null;
		});
		assertEquals(1, sent.size());
		JSONArray errors = sent.get(0).getJSONArray("exception");
		assertEquals(1, errors.length());
		assertEquals(IllegalStateException.class.getName(), errors.getJSONObject(0).getString("type"));
		assertEquals(getClass().getName(), errors.getJSONObject(0).getString("className"));
		// The stack text starts with "at " and the frame of this test class.
		assertTrue(errors.getJSONObject(0).getString("stack").startsWith("at " + getClass().getName()));
		// The exceptions stored for today are removed once sent.
		assertNull(new DatabaseAdapater(context).getExceptionsByDate(CommonUtil.getCurrentDate()));
	}

	@Test
	public void onErrorWithoutAnExceptionInstallsTheCrashHandler() {
		// The default handler is process-wide; restoring it in finally keeps it from leaking into
		// later tests.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		try {
			DataCollect.onError(context);
			assertSame(GlobalHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	@Test
	public void onStartUnderTheStartPolicySendsStoredRecordsAndEvents() throws Exception {
		// Under the default NUMBER policy these one-row stores stay below the limit and are kept.
		DataCollect.submitUserBehavior(context, "open", "home");
		DataCollect2.onEvent(context, "tap", "0");
		Reports.drainTasks();
		Set<String> behaviours = Reports.names(4);
		Set<String> events = Reports.names(5);
		// The policy is switched only after storing, so only onStart can send these rows.
		CommonConfig.policy = ReportPoicy.START;
		DataCollect.onStart(context);
		assertEquals("0-open", Reports.await(4, behaviours, 1).get(0).getJSONArray("behavior").getJSONObject(0).getString("op"));
		assertEquals("tap", Reports.await(5, events, 1).get(0).getJSONArray("events").getJSONObject(0).getString("event_id"));
		// Both tables are empty once onStart has sent them.
		assertEquals(0, Reports.rows(context, "u.db", "behaviors"));
		assertEquals(0, Reports.rows(context, "u2.db", "eventinfo"));
	}

	@Test
	public void settingsAndFacts() throws Exception {
		// The channel is local until setChannelID changes it.
		assertEquals("local", CommonUtil.getChannelId(context));
		DataCollect.setChannelID(context, "market7");
		assertEquals("market7", CommonUtil.getChannelId(context));
		DataCollect.setCountLimited2Report(5);
		DataCollect.setCountLimited2Report(0);
		// Zero and negative limits are ignored, so the limit stays at 5.
		DataCollect.setCountLimited2Report(-1);
		assertEquals(5, CommonConfig.CountLimited2Report);
		String session = DataCollect.getSessionId(context);
		// The session id starts with the corp UDID and stays the same across calls.
		assertTrue(session.startsWith(OpenUDID.getCorpUDID("com.fennelin")));
		assertEquals(session, DataCollect.getSessionId(context));
	}
}
