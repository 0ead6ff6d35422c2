/*
 * Checks that ActivityCollect.saveActivity sends the stored page visits once their count reaches
 * the limit, before storing the visit that found them. With a limit of 2 and three saves, the
 * third save sends Page0 and Page1 in one type-3 report and then stores Page2 alone.
 */
package com.fennelin.users.analysis.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.Reports;
import com.fennelin.users.analysis.entity.ActivityEntity;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollectTest {
	private Context context;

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
	public void storedVisitsAreSentBeforeTheOneThatFindsThemAtTheLimit() throws Exception {
		DataCollect.setCountLimited2Report(2);
		Set<String> before = Reports.names(3);
		for (int i = 0; i < 3; i++) {
			ActivityEntity visit = new ActivityEntity();
			visit.setId(i);
			visit.setCurrent_activity("Page" + i);
			new ActivityCollect().saveActivity(context, visit);
		}
		JSONArray sent = Reports.await(3, before, 1).get(0).getJSONArray("activities");
		assertEquals(2, sent.length());
		// Page1 comes second, so visits are sent oldest first.
		assertEquals("Page1", sent.getJSONObject(1).getString("current_activity"));
		List<ActivityEntity> left = new DatabaseAdapater(context).getActivities();
		assertEquals(1, left.size());
		assertEquals("Page2", left.get(0).getCurrent_activity());
	}
}
