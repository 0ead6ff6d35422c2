/*
 * Exercises SearchKeyAct with two history rows seeded before each test, opening it with a
 * className extra that names the caller, MainFragment or SearchWebViewAct. open builds the
 * activity and caches its lists, field and button; shown() reads the history names from the
 * adapter. Each test then types or clicks and checks which list is visible, the button label, the
 * intent started or returned, the saved history, and whether the screen finishes.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.bean.HistorySearchBean;
import com.fennelin.todayhotwords.db.DBUtil;
import com.fennelin.todayhotwords.utils.WebUtils;

@RunWith(RobolectricTestRunner.class)
public class SearchKeyActTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<SearchKeyAct> controller;
	private SearchKeyAct act;
	private ListView history;
	private ListView suggestion;
	private EditText keyword;
	private Button button;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Times 1000 and 2000 make 双十一 the newer row, so it is listed first.
		DBUtil.addHistory(context, new HistorySearchBean("世界杯", 0, 1000));
		DBUtil.addHistory(context, new HistorySearchBean("双十一", 0, 2000));
	}

	private void open(String className) {
		// With MainFragment the tests expect the screen to open a result page; with
		// SearchWebViewAct they expect the keyword handed back as a result.
		Intent intent = new Intent(context, SearchKeyAct.class).putExtra("className", className);
		controller = Robolectric.buildActivity(SearchKeyAct.class, intent).setup();
		act = controller.get();
		history = (ListView) act.findViewById(R.id.lv_history);
		suggestion = (ListView) act.findViewById(R.id.lv_suggestion);
		keyword = (EditText) act.findViewById(R.id.et_keyword);
		button = (Button) act.findViewById(R.id.btn_cancel);
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		// The adapter's last item is the clear-history footer, not a HistorySearchBean, so the
		// loop stops one short; with no history the count is 1 and the list is empty.
		for (int i = 0; i < history.getAdapter().getCount() - 1; i++) {
			names.add(((HistorySearchBean) history.getAdapter().getItem(i)).name);
		}
		return names;
	}

	/** History newest first, suggestions while typing, the keyboard's search saves it and opens the result. */
	@Test
	public void typeSuggestAndSearchByKeyboard() {
		open("MainFragment");
		assertEquals(List.of("双十一", "世界杯"), shown());
		keyword.setText("春节");
		// Text in the field turns the button from Cancel into Search and swaps the history list
		// for the suggestion list.
		assertEquals(act.getString(R.string.search), button.getText().toString());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.VISIBLE, suggestion.getVisibility());
		// Suggestions come back from the local server later, so the looper is pumped until the
		// adapter holds two items.
		StandIn.waitFor(() -> suggestion.getAdapter().getCount() == 2);
		assertEquals("春节联欢晚会", suggestion.getAdapter().getItem(0));

		// IME_ACTION_SEARCH takes the keyboard's search path; the started intent is read right
		// after, with no wait.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(SearchWebViewAct.class.getName(), web.getComponent().getClassName());
		assertEquals("春节", web.getStringExtra("keyword"));
		assertEquals(WebUtils.spliceUrl("春节"), web.getStringExtra("url"));
		assertEquals("春节", DBUtil.getHistories(context).get(0).name);
		assertTrue(act.isFinishing());
	}

	/** Opened from the web view, the search button hands the keyword back instead of opening a page. */
	@Test
	public void fromWebViewReturnsResult() {
		open("SearchWebViewAct");
		keyword.setText("油价");
		button.performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("油价", shadowOf(act).getResultIntent().getStringExtra("keyword"));
		assertEquals(WebUtils.spliceUrl("油价"), shadowOf(act).getResultIntent().getStringExtra("url"));
		assertEquals("油价", DBUtil.getHistories(context).get(0).name);
		assertTrue(act.isFinishing());
	}

	/** Clear text brings back history and Cancel; the footer clears history; Cancel closes and stops watching history. */
	@Test
	public void clearTextFooterAndCancel() {
		open("MainFragment");
		keyword.setText("春");
		act.findViewById(R.id.ibtn_clear).performClick();
		assertEquals("", keyword.getText().toString());
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(act.getString(R.string.cancel), button.getText().toString());

		// Added while the screen is open, the row shows up without a reopen, which relies on the
		// screen watching DBUtil.URI_USER.
		DBUtil.addHistory(context, new HistorySearchBean("北京天气", 0, 3000));
		assertEquals("北京天气", shown().get(0));
		int footer = history.getAdapter().getCount() - 1;
		// getView builds the footer row so performItemClick has a view to pass, with the footer's
		// index as position and 0 as id.
		history.performItemClick(history.getAdapter().getView(footer, null, history), footer, 0);
		assertTrue(DBUtil.getHistories(context).isEmpty());
		assertTrue(shown().isEmpty());

		button.performClick();
		assertTrue(act.isFinishing());
		assertNull(shadowOf(act).getNextStartedActivity());
		// Robolectric does not run onDestroy on finish, so the lifecycle is driven through destroy
		// before the resolver's observers are read.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(context.getContentResolver()).getContentObservers(DBUtil.URI_USER).isEmpty());
	}
}
