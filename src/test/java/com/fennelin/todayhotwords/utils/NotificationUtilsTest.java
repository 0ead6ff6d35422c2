/*
 * Checks that NotificationUtils posts an ongoing notification showing a given word, and that
 * tapping it opens SearchWebViewAct with that word and a search URL. The singleton is cleared
 * first. The notification's PendingIntent is sent, and the recorded activity intent is then read
 * from the shadow application.
 */
package com.fennelin.todayhotwords.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.net.FennelinRequest;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

	/** An ongoing notification shows the word; tapping it opens the search result for that word. */
	@Test
	public void notificationOpensSearchResult() throws Exception {
		// The singleton keeps the context of the test that made it.
		ReflectionHelpers.setStaticField(NotificationUtils.class, "uniqueInstance", null);
		Application app = RuntimeEnvironment.getApplication();
		// The notification is posted within this call, so no looper idling is needed before it is
		// read.
		NotificationUtils.getInstance(app).refreshNotification(app, "世界杯");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("世界杯", shadowOf(notification).getContentText().toString());
		assertTrue(shadowOf(notification).isOngoing());

		// Sending the content PendingIntent records the activity start without running the
		// activity.
		notification.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchWebViewAct.class.getName(), open.getComponent().getClassName());
		assertEquals("世界杯", open.getStringExtra("keyword"));
		// Only the prefix is fixed: the base URL, search.m, page 1 and the word percent-encoded as
		// UTF-8, followed by a user parameter whose value is not checked.
		assertTrue(open.getStringExtra("url").startsWith(FennelinRequest.url + "/search.m?page=1&query="
				+ URLEncoder.encode("世界杯", "utf-8") + "&user="));
	}
}
