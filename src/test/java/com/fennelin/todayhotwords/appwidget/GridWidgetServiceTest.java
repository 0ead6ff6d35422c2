package com.fennelin.todayhotwords.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.utils.NotificationUtils;
import com.fennelin.todayhotwords.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GridWidgetServiceTest {
	private static final String NO_DATA = "暂无数据";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The app's singletons keep the context of the test that made them: each test starts afresh.
		ReflectionHelpers.setStaticField(NotificationUtils.class, "hotwords", null);
		ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(FennelinNetLib.class, "mLib", null);
		app = RuntimeEnvironment.getApplication();
		StandIn.start();
	}

	/** The cells of the rows the factory of the widget's grid service gives, row by row. */
	static List<String> cells(Class<? extends android.widget.RemoteViewsService> service, Application app) {
		RemoteViewsFactory factory = Robolectric.buildService(service).create().get().onGetViewFactory(new Intent());
		factory.onCreate();
		assertEquals(2, factory.getCount());
		List<String> cells = new ArrayList<String>();
		for (int row = 0; row < factory.getCount(); row++) {
			View view = factory.getViewAt(row).apply(app, new FrameLayout(app));
			for (int id : new int[] { R.id.tv_hotword0, R.id.tv_hotword1, R.id.tv_hotword2, R.id.tv_hotword3 }) {
				cells.add(((TextView) view.findViewById(id)).getText().toString());
			}
		}
		return cells;
	}

	/** With the notices.m words kept, the grid shows 2 rows of 4 distinct words from them. */
	@Test
	public void gridShowsEightDistinctNoticeWords() throws Exception {
		NotificationBean notices = FennelinNetLib.getInstance(app).getNotification();
		List<String> cells = cells(GridWidgetService.class, app);
		assertEquals(8, new HashSet<String>(cells).size());
		assertTrue(Arrays.asList(notices.keyword).containsAll(cells));
	}

	/** Fewer than 8 words: each shows once, the cells past the end show the placeholder. */
	@Test
	public void shortListFillsWithPlaceholders() {
		SharedPreferencesUtil.getInstance(app).putNotification("{\"status\":1,\"keyword\":[\"a\",\"b\",\"c\",\"d\",\"e\"],\"timestamp\":1}");
		List<String> cells = cells(GridWidgetService.class, app);
		assertEquals(Arrays.asList(NO_DATA, NO_DATA, NO_DATA), cells.subList(5, 8));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c", "d", "e")), new HashSet<String>(cells.subList(0, 5)));
	}

	/** A failed notices answer gives two rows of placeholders. */
	@Test
	public void failedNoticesGivePlaceholders() {
		SharedPreferencesUtil.getInstance(app).putNotification("{\"status\":0,\"message\":\"none\"}");
		assertEquals(Arrays.asList(NO_DATA, NO_DATA, NO_DATA, NO_DATA, NO_DATA, NO_DATA, NO_DATA, NO_DATA),
				cells(GridWidgetService.class, app));
	}
}
