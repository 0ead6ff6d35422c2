/*
 * Builds MainTabAct against the local server, drains the services the application recorded as
 * started, then checks the fragment behind each tab tag and the effect of one back key press.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.fragment.MainFragment;
import com.fennelin.todayhotwords.fragment.MoreFragment;
import com.fennelin.todayhotwords.updata.DownloadService;
import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;

@RunWith(RobolectricTestRunner.class)
public class MainTabActTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/** Tabs main/more, the upgrade and notify services started, the first back press only warns. */
	@Test
	public void tabsServicesAndFirstBack() {
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		List<String> started = new ArrayList<String>();
		Intent service;
		// Every recorded start is read as class name plus action, so the checks below hold
		// whatever order the services start in.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			started.add(service.getComponent().getClassName() + " " + service.getAction());
		}
		assertTrue(started.toString(), started.contains(DownloadService.class.getName() + " ACTION_UPGRADE"));
		// A null action turns into the text null in the concatenation, so this matches a start of
		// the notify service with no action set.
		assertTrue(started.toString(), started.contains(NotifyUpdateHotWordService.class.getName() + " null"));

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("main", tabs.getCurrentTabTag());
		// The fragment manager is queried with the same tag as the current tab, main.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragment);
		// Robolectric's TabHost shadow keeps the specs but draws no indicators: switch by tag.
		tabs.setCurrentTabByTag("more");
		// Runs pending main-looper work so any fragment change the switch posted is done before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("more", tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("more") instanceof MoreFragment);

		// True from dispatchKeyEvent means the press was handled; the activity must still be
		// running afterwards.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
