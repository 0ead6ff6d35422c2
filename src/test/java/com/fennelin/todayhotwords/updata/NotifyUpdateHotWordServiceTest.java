/*
 * Checks how NotifyUpdateHotWordService handles SCREEN_ON. It may fetch notices.m or serve cached
 * words, and the tests check when the kept words, server timestamp, client fetch time and
 * notification change. setUp clears the app's singletons, starts StandIn and creates one service
 * per test. screenOn() delivers the command directly, while the first test goes through real
 * screen broadcasts to the service's receiver. The cases turn on the last fetch time against a
 * 30-minute window, the kept server timestamp, and the word array held in NotificationUtils;
 * fetches run on the service's executor and are awaited with StandIn.waitFor or by draining that
 * executor.
 */
package com.fennelin.todayhotwords.updata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.net.FennelinParse;
import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyUpdateHotWordServiceTest {
	/**
	 * One minute in milliseconds, the unit that the kept times and System.currentTimeMillis share.
	 */
	private static final long MINUTE = 60 * 1000;
	private Application app;
	private SharedPreferencesUtil prefs;
	private NotificationManager manager;
	private ServiceController<NotifyUpdateHotWordService> service;

	@Before
	public void setUp() throws Exception {
		// The app's singletons keep the context of the test that made them: each test starts afresh.
		ReflectionHelpers.setStaticField(NotificationUtils.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(NotificationUtils.class, "hotwords", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(FennelinNetLib.class, "mLib", null);
		app = RuntimeEnvironment.getApplication();
		StandIn.start();
		// Taken after the singleton is cleared, so it is bound to this test's application.
		prefs = SharedPreferencesUtil.getInstance(app);
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Created once per test; every command in a test reaches this same instance.
		service = Robolectric.buildService(NotifyUpdateHotWordService.class).create();
	}

	/**
	 * Text of the first posted notification, or null before the service has shown one, which lets
	 * StandIn.waitFor wait for it.
	 */
	private String notificationText() {
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : shadowOf(all.get(0)).getContentText().toString();
	}

	private void screenOn() {
		// Delivers SCREEN_ON straight to the service and skips the broadcast path.
		service.withIntent(new Intent(app, NotifyUpdateHotWordService.class).setAction(Intent.ACTION_SCREEN_ON)).startCommand(0, 1);
	}

	/**
	 * The screen goes off (lock time kept) and on; the service's receiver starts it with SCREEN_ON; it fetches
	 * notices.m, keeps its words and timestamp, shows the hottest word and asks the widget to refresh.
	 */
	@Test
	public void screenOnFetchesNoticesAndAsksWidgetToRefresh() throws Exception {
		prefs.putAppWidgetId(7);
		// OFF comes before ON because the off broadcast is what records the lock time checked
		// below.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Running the queued receivers only records the receiver's service start, so the intent is
		// delivered by hand below.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getLockTime() > 0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotifyUpdateHotWordService.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_SCREEN_ON, started.getAction());

		service.withIntent(started).startCommand(0, 2);
		String word = StandIn.waitFor(this::notificationText);
		// The fetched answer is kept raw in preferences, and parsing it gives the expected words
		// and timestamp.
		NotificationBean notices = new FennelinParse().parseNotification(prefs.getNotification());
		// The notification shows the first word of the fetched array.
		assertEquals(notices.keyword[0], word);
		assertEquals(notices.timestamp, prefs.getExePrevHotWordServerTime());
		assertArrayEquals(notices.keyword, NotificationUtils.getHotWords());
		// The fetch time is set to now; allowing a minute covers the test's own run time.
		assertTrue(System.currentTimeMillis() - prefs.getExeHotWordClientTime() < MINUTE);
		Intent refresh = null;
		// The unlock refresh can sit among other broadcasts, so the last one with that action is
		// taken.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.fennelin.hotwords.unlock_refresh_action".equals(sent.getAction())) {
				refresh = sent;
			}
		}
		assertEquals(7, refresh.getIntExtra("appWidgetId", 0));
	}

	/** Within 30 minutes of the last fetch the cached words refresh the notification and nothing is fetched. */
	@Test
	public void within30MinutesCachedWordsServe() {
		// 29 minutes ago falls inside the 30-minute window, so no fetch may start.
		long last = System.currentTimeMillis() - 29 * MINUTE;
		prefs.putExeHotWordClientTime(last);
		NotificationUtils.setHotWords(new String[] { "缓存词" });
		screenOn();
		// This is checked at once without waiting, because the cached path posts the notification
		// within the command itself.
		assertEquals("缓存词", notificationText());
		// The fetch time is unchanged, which shows that no fetch ran.
		assertEquals(last, prefs.getExeHotWordClientTime());
	}

	/** Words whose timestamp is not newer than the kept one leave the cache as is; the notification still shows them. */
	@Test
	public void olderTimestampKeepsCachedWords() throws Exception {
		// No server timestamp can be newer than Long.MAX_VALUE, so the fetched words must not
		// replace the cache.
		prefs.putExePrevHotWordServerTime(Long.MAX_VALUE);
		NotificationUtils.setHotWords(new String[] { "缓存词" });
		screenOn();
		String word = StandIn.waitFor(this::notificationText);
		// The notification still shows the fetched first word, although the cache keeps the old
		// array.
		assertEquals(new FennelinParse().parseNotification(prefs.getNotification()).keyword[0], word);
		assertArrayEquals(new String[] { "缓存词" }, NotificationUtils.getHotWords());
		assertEquals(Long.MAX_VALUE, prefs.getExePrevHotWordServerTime());
	}

	/** An answer of status 1 without words leaves the words, their timestamp and the notification as they were. */
	@Test
	public void answerWithoutWordsKeepsCachedWords() throws Exception {
		// A local server that answers status 1 with timestamp 5 and an empty keyword array.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			byte[] body = "{\"status\":1,\"timestamp\":5,\"keyword\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		empty.start();
		try {
			FennelinRequest.url = "http://127.0.0.1:" + empty.getAddress().getPort();
			NotificationUtils.setHotWords(new String[] { "缓存词" });
			// The notification is posted beforehand so that its text after the fetch can be
			// compared with what was already there.
			NotificationUtils.getInstance(app).refreshNotification(app, "缓存词");
			screenOn();
			// Nothing visible changes on this path, so there is no condition for StandIn.waitFor;
			// draining the executor is how the test knows the fetch has finished.
			ExecutorService executor = ReflectionHelpers.getField(service.get(), "executor");
			executor.shutdown();
			assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
			assertArrayEquals(new String[] { "缓存词" }, NotificationUtils.getHotWords());
			// The answer's timestamp 5 is not kept, and the stored value stays 0.
			assertEquals(0, prefs.getExePrevHotWordServerTime());
			assertEquals("缓存词", notificationText());
		} finally {
			empty.stop(0);
		}
	}
}
