/*
 * Checks that NotifyAppWidgetHotWordService, started with SCREEN_ON, broadcasts the refresh action
 * with the widget id kept through setAppWidgetId. The preferences singleton is cleared first so
 * the id is written through this test's context, and the last broadcast sent is taken as the
 * refresh.
 */
package com.fennelin.todayhotwords.updata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class NotifyAppWidgetHotWordServiceTest {

	/** Started with SCREEN_ON, the service asks the widget it keeps the id of to refresh. */
	@Test
	public void screenOnAsksWidgetToRefresh() {
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		Application app = RuntimeEnvironment.getApplication();
		// Stores id 5 for the service to read when it starts.
		NotifyAppWidgetHotWordService.setAppWidgetId(app, 5);
		Robolectric.buildService(NotifyAppWidgetHotWordService.class, new Intent(Intent.ACTION_SCREEN_ON))
				.create().startCommand(0, 1);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the latest broadcast is checked, so broadcasts sent earlier have no effect on the
		// result.
		Intent refresh = sent.get(sent.size() - 1);
		assertEquals("com.fennelin.hotwords.refresh_action", refresh.getAction());
		// The default of 0 makes a missing extra fail the assertion instead of matching.
		assertEquals(5, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
