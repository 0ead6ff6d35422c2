/*
 * Opens the "more" tab of MainTabAct and checks its rows. About and feedback start their
 * activities, and the update row compares the installed version with the release the server
 * reports: it either opens the APK link with ACTION_VIEW or toasts that no update is needed.
 * StandIn.start() runs before each test, and the update check finishes off the main thread, so its
 * results are awaited with StandIn.waitFor.
 */
package com.fennelin.todayhotwords.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TabHost;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.activity.AboutAct;
import com.fennelin.todayhotwords.activity.FeedBackAct;
import com.fennelin.todayhotwords.activity.MainTabAct;
import com.fennelin.todayhotwords.net.FennelinRequest;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
	private MainTabAct main;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * Switching tabs by tag only queues the fragment change. Idling the main looper runs it, so
	 * the tab's views exist before findViewById looks for them.
	 */
	private void openMore() {
		main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** About and feedback open their screens; the stand-in's newer release goes to ACTION_VIEW. */
	@Test
	public void aboutFeedbackAndNewerRelease() {
		openMore();
		main.findViewById(R.id.rl_about).performClick();
		assertEquals(AboutAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_feedback).performClick();
		assertEquals(FeedBackAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.rl_update).performClick();
		// getNextStartedActivity gives null until the check's answer arrives; the wait returns the
		// intent once one is there.
		Intent view = StandIn.waitFor(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(FennelinRequest.url + "/hotwords-1.1.apk", view.getDataString());
	}

	/** With the release already installed the check says there is no update. */
	@Test
	public void sameReleaseSaysNoUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's mutable package info for the app itself. Editing it makes the app read
		// version 1.1, code 2, as the installed release.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 2;
		installed.versionName = "1.1";
		// The version is changed before the activity is built, so the check can only see the new
		// values.
		openMore();
		main.findViewById(R.id.rl_update).performClick();
		String none = app.getString(R.string.no_need_update);
		StandIn.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		// When there is no update, no ACTION_VIEW intent is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
