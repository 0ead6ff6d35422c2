package com.fennelin.todayhotwords.appwidget;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;

import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetServiceTest {
	private Application app;

	@Before
	public void setUp() {
		// The app's singletons keep the context of the test that made them: each test starts afresh.
		ReflectionHelpers.setStaticField(NotificationUtils.class, "hotwords", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		app = RuntimeEnvironment.getApplication();
	}

	/** 2 rows of 4 words drawn from the kept words, repeats allowed (one word fills every cell). */
	@Test
	public void listShowsEightRandomWords() {
		SharedPreferencesUtil.getInstance(app).putNotification("{\"status\":1,\"keyword\":[\"独词\"],\"timestamp\":1}");
		assertEquals(Collections.nCopies(8, "独词"), GridWidgetServiceTest.cells(ListWidgetService.class, app));
	}
}
