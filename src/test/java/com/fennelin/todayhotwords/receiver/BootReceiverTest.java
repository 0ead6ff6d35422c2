/*
 * Checks that a boot-completed broadcast makes the app show the kept hot word in a notification
 * again and start NotifyUpdateHotWordService. The singletons are cleared and a notices answer with
 * one word is kept in preferences. The broadcast is handled only when the main looper idles, and
 * the notification and started service are read after that.
 */
package com.fennelin.todayhotwords.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	/** After boot the stored hot word is shown again and the update service starts. */
	@Test
	public void bootShowsStoredWordAndStartsUpdates() {
		// All three statics can hold state from earlier tests. Clearing the word array as well
		// means the shown word can only come from what is kept below.
		ReflectionHelpers.setStaticField(NotificationUtils.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(NotificationUtils.class, "hotwords", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.getInstance(app).putNotification("{\"status\":1,\"keyword\":[\"开机词\"],\"timestamp\":1}");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery; idling runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("开机词", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
		// Robolectric records the service start without running it, so only the started component
		// is checked.
		assertEquals(NotifyUpdateHotWordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
