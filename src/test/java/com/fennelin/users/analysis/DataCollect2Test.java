/*
 * Checks that DataCollect2's onEvent, onEventBegin and onEventEnd calls are stored in u2.db and,
 * once their count reaches the limit set through DataCollect, are sent together as one type-5
 * report, after which the table is empty. Reports.reset in setUp and tearDown puts the default
 * limit back, so this lowered limit does not leak into other tests.
 */
package com.fennelin.users.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;


@RunWith(RobolectricTestRunner.class)
public class DataCollect2Test {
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
	public void eventsAreReportedWhenTheirCountReachesTheLimit() throws Exception {
		// The limit of 3 equals the three calls below, so the third call triggers the report.
		DataCollect.setCountLimited2Report(3);
		Map<String, String> from = Collections.singletonMap("from", "home");
		Set<String> before = Reports.names(5);
		DataCollect2.onEvent(context, "share", "2", from);
		DataCollect2.onEventBegin(context, "play");
		DataCollect2.onEventEnd(context, "play", from);
		JSONObject report = Reports.await(5, before, 1).get(0);
		assertEquals("type_eventinfo", report.getString("type"));
		JSONArray events = report.getJSONArray("events");
		// Events keep call order: status is the given value for onEvent, 0 for begin and 1 for
		// end.
		assertEquals(3, events.length());
		assertEquals("share", events.getJSONObject(0).getString("event_id"));
		assertEquals("2", events.getJSONObject(0).getString("status"));
		assertEquals("home", events.getJSONObject(0).getJSONObject("event_paralist").getString("from"));
		assertEquals("0", events.getJSONObject(1).getString("status"));
		// A begin without a map carries no event_paralist key at all.
		assertFalse(events.getJSONObject(1).has("event_paralist"));
		assertEquals("1", events.getJSONObject(2).getString("status"));
		assertEquals("home", events.getJSONObject(2).getJSONObject("event_paralist").getString("from"));
		// Sent events are deleted from the eventinfo table.
		assertEquals(0, Reports.rows(context, "u2.db", "eventinfo"));
	}
}
