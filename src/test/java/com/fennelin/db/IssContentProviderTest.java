/*
 * Checks through Robolectric that search history written with DBUtil comes back sorted by time, is
 * wiped by deleteAllHistories, and raises a change notification on DBUtil.URI_USER for each write.
 */
package com.fennelin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.fennelin.todayhotwords.bean.HistorySearchBean;
import com.fennelin.todayhotwords.db.DBUtil;

@RunWith(RobolectricTestRunner.class)
public class IssContentProviderTest {

	/** History through the provider: newest first (same time: last added first), delete all, observers told of each write. */
	@Test
	public void historyOrderDeleteAndNotify() {
		Context context = RuntimeEnvironment.getApplication();
		List<Uri> changes = new ArrayList<Uri>();
		// Registered before any write so every notification is caught: three adds plus one delete
		// give four, and the last one, at index 3, comes from the delete.
		context.getContentResolver().registerContentObserver(DBUtil.URI_USER, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
		DBUtil.addHistory(context, new HistorySearchBean("a", 0, 2000));
		DBUtil.addHistory(context, new HistorySearchBean("b", 0, 1000));
		// c has the same time as a, 2000, so the expected order c, a, b shows a tie is broken by
		// the later insert coming first.
		DBUtil.addHistory(context, new HistorySearchBean("c", 0, 2000));
		List<String> names = new ArrayList<String>();
		for (HistorySearchBean h : DBUtil.getHistories(context)) {
			names.add(h.name + h.time);
		}
		assertEquals(List.of("c2000", "a2000", "b1000"), names);

		DBUtil.deleteAllHistories(context);
		assertTrue(DBUtil.getHistories(context).isEmpty());
		assertEquals(4, changes.size());
		assertEquals(DBUtil.URI_USER, changes.get(3));
	}
}
