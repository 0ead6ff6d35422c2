/*
 * Drives MainActivity's buttons and keys under Robolectric, then checks what the SDK keeps in u.db
 * and u2.db and which reports the server StandIn starts has accepted. Each test begins with
 * Reports.reset, which puts the report policy, count limit, session timeout and previous activity
 * back to their defaults. The screen is then built through setup, so onCreate and onResume have
 * run before any click. Report checks take a snapshot of the names already present with
 * Reports.names, act, then wait with Reports.await for reports added after that snapshot.
 */
package com.fennelin.user.analysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennelin.easoulib.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.users.analysis.Reports;
import com.fennelin.users.analysis.dao.DatabaseAdapater;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity screen;

	@Before
	public void setUp() throws Exception {
		// Reset comes before building the screen because onCreate already records behaviours under
		// the current count limit and policy.
		Reports.reset();
		screen = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Reports.reset();
	}

	/** One column of every row of a table of one of the SDK's databases. */
	private List<String> column(String db, String sql) {
		// Mode 0 is MODE_PRIVATE; opening by name reaches the same file the SDK writes, and the
		// finally closes it even when the query throws.
		SQLiteDatabase database = screen.openOrCreateDatabase(db, 0, null);
		List<String> values = new ArrayList<String>();
		try (Cursor c = database.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		} finally {
			database.close();
		}
		return values;
	}

	@Test
	public void theFirstTwoButtonsStoreAnEventAVisitAndRecordsAndSendTheMobileInfo() throws Exception {
		// Taken before the clicks, so only the mobile info report they cause is counted.
		Set<String> before = Reports.names(0);
		screen.findViewById(R.string.app_name).performClick();
		screen.findViewById(R.string.e_net_error).performClick();
		assertEquals("type_mobileinfo", Reports.await(0, before, 1).get(0).getString("type"));
		// Event and behaviour rows are written by queued AsyncTasks, so the queue is drained
		// before the tables are read.
		Reports.drainTasks();
		assertEquals(List.of("{\"sdk测试\":\"sdk测试_0\"}"), column("u2.db", "SELECT event_info FROM eventinfo WHERE event_id = 'test_event'"));
		// ORDER BY _id fixes insert order, so this list checks both what onCreate and the buttons
		// record and the order they record it in; the five rows stay stored, below the default
		// limit of 10.
		assertEquals(List.of("0-MainActivity.onCreate", "0-onEventEnd-end", "0-MainActivity.onCreate-begin",
				"0-MainActivity.onCreate-begin", "0-MainActivity.onCreate"), column("u.db", "SELECT op FROM behaviors ORDER BY _id"));
		// the button's empty visit and the one onResume stores
		StandIn.waitFor(() -> new DatabaseAdapater(screen).getActivities().size() == 2);
	}

	@Test
	public void theThirdButtonSendsAnErrorReport() throws Exception {
		Set<String> before = Reports.names(2);
		screen.findViewById(R.string.e_net_time).performClick();
		// Waits for one new type-2 report and takes the first entry of its exception array.
		JSONObject error = Reports.await(2, before, 1).get(0).getJSONArray("exception").getJSONObject(0);
		assertEquals(ArithmeticException.class.getName(), error.getString("type"));
		// A class name of MainActivity$ plus a suffix means the exception was raised inside a
		// nested or anonymous class of MainActivity, such as a click listener.
		assertTrue(error.getString("className").startsWith(MainActivity.class.getName() + "$"));
	}

	@Test
	public void theFourthButtonsFiftyRecordsGoInReportsOfTen() throws Exception {
		Set<String> before = Reports.names(4);
		screen.findViewById(R.string.e_json).performClick();
		Set<String> values = new TreeSet<String>();
		// Fifty records at the default limit of 10 should arrive as 5 reports of exactly 10 rows
		// each.
		for (JSONObject report : Reports.await(4, before, 5)) {
			JSONArray rows = report.optJSONArray("behavior");
			assertEquals(10, rows.length());
			for (int i = 0; i < rows.length(); i++) {
				values.add(rows.optJSONObject(i).optJSONObject("info").optString("values"));
			}
		}
		// The pause gives a stray sixth report time to arrive before the count below.
		Thread.sleep(1000);
		assertEquals(5, Reports.since(4, before).size());
		// The TreeSet drops duplicates, so 50 distinct values show that no record was sent twice.
		assertEquals(50, values.size());
		assertTrue(values.contains("初始化0") && values.contains("初始化49"));
		// Every sent record has been deleted from the behaviours table.
		assertEquals(0, Reports.rows(screen, "u.db", "behaviors"));
	}

	@Test
	public void backAsksToExitAndOtherKeysDoNot() {
		// A key other than back must not raise any dialog.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Both the down and the up event of back are dispatched; the dialog shows while the
		// activity keeps running.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(screen.isFinishing());
		assertEquals("你确定退出统计sdk平台吗？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button's click dismisses through the main looper, so the looper is idled
		// before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
