/*
 * Checks BehaviorCollect on two stored behaviour records: counting them, deleting by op name, and
 * reading, which returns the rows as text and empties the table.
 */
package com.fennelin.users.analysis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.Reports;

@RunWith(RobolectricTestRunner.class)
public class BehaviorCollectTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Reports.reset();
	}

	@Test
	public void readsDeleteTheStoredRecords() {
		DataCollect.submitUserBehavior(context, "a", "1");
		DataCollect.submitUserBehavior(context, "b", "2");
		// The records are written by queued AsyncTasks, so the queue is drained before counting.
		Reports.drainTasks();
		BehaviorCollect records = new BehaviorCollect(context);
		assertEquals(2, records.getCountOfBehavior(context));
		// Deleting 0-a leaves both rows, while deleting 0-b below leaves only the 0-a row for the
		// read.
		records.deleteWithPackageName(context, "0-a");
		assertEquals(2, records.getCountOfBehavior(context));
		records.deleteWithPackageName(context, "0-b");
		assertFalse(records.isEmpty(context));
		String text = records.getBehavior(context);
		// The text is a prefix up to ';' followed by each row as op, info JSON and a number, each
		// row ended by ';'.
		assertTrue(text, text.matches("[^;]*;0-a,\\{\"data\":0,\"values\":\"1\"\\},\\d+;"));
		// Reading deleted the row it returned.
		assertTrue(records.isEmpty(context));
	}
}
