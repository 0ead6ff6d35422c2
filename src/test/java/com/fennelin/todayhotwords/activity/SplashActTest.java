/*
 * Launches whatever activity the package manager names as launcher and follows it to MainTabAct,
 * once against the local server and once against a port where nothing listens. The first test also
 * reads the notice text stored in SharedPreferencesUtil and the notification posted from it.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private Activity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Going through the launch intent also tests the manifest: the first test asserts it
		// resolves to SplashAct.
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
	}

	/** The launcher screen fetches notices.m, stores it, posts the hot word and opens the main screen. */
	@Test
	public void fetchesNoticesThenOpensMain() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof SplashAct);
		// The next screen starts only after the fetch, so the main looper is pumped until an
		// activity intent appears.
		Intent next = StandIn.waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainTabAct.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The stored notice is kept as raw text and must contain 天气预报 wrapped in double quotes.
		assertTrue(SharedPreferencesUtil.getInstance(app).getNotification().contains("\"天气预报\""));
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("天气预报", shadowOf(posted).getContentText());
		// FLAG_ONGOING_EVENT set means the notification is posted as ongoing, so the user cannot
		// swipe it away.
		assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	/** When the server can't be reached the splash shows the network error and opens the main screen. */
	@Test
	public void networkErrorShowsToast() throws Exception {
		// Port 0 picks a free port and closing it leaves nothing listening; setUp has already run
		// StandIn.start(), so this later assignment wins for this test.
		try (ServerSocket closed = new ServerSocket(0)) {
			FennelinRequest.url = "http://127.0.0.1:" + closed.getLocalPort();
		}
		Activity splash = launch();
		String error = app.getString(R.string.e_net_error);
		// The error toast appears only after the failed request, so the looper is pumped until it
		// is the latest toast.
		StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainTabAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
