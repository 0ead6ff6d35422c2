/*
 * Drives MainTabAct under Robolectric and checks its hot-word grid: what the first page holds and
 * how a row renders, where the search banner and a tapped word lead, how the exchange and update
 * buttons page through the words and fetch them again, and what a status other than 1 shows.
 * StandIn.start() runs before each test. Each test builds a fresh activity with start(), waits on
 * the background fetch with StandIn.waitFor, and then reads the grid's adapter rather than its
 * laid-out children.
 */
package com.fennelin.todayhotwords.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.activity.MainTabAct;
import com.fennelin.todayhotwords.activity.SearchKeyAct;
import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.bean.KeyWordBean;
import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.todayhotwords.utils.WebUtils;

import stub.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	/**
	 * Both fields are set by start(), so each test must call start() before touching them.
	 */
	private MainTabAct main;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so the fragment's
	 * fetch has begun by the time the grid is looked up; the grid is still empty at that point.
	 */
	private void start() {
		main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		grid = (GridView) main.findViewById(R.id.gv_hotwords);
	}

	/**
	 * Keyword of adapter item 0, used to tell pages apart. It fails on an empty grid, so call it
	 * only after data has arrived.
	 */
	private String first() {
		return ((KeyWordBean) grid.getAdapter().getItem(0)).keyword;
	}

	/**
	 * Resource id that the ImageView's background drawable was created from, read through
	 * Robolectric's shadow, so a row's heat icon can be checked by id.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** The first page of indexwords.m fills the grid (keyword, heat, heat icons); the banner opens search, a word its result. */
	@Test
	public void showsFirstPageAndOpensSearch() {
		start();
		// The fetch runs off the main thread, so the count stays 0 until the answer is in.
		StandIn.waitFor(() -> grid.getCount() > 0);
		assertEquals(10, grid.getCount());
		// A null convertView makes the adapter inflate a fresh row, so the check does not depend
		// on the grid having been laid out.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("天气预报", ((TextView) row.findViewById(R.id.tv_keyword)).getText().toString());
		assertEquals("9860", ((TextView) row.findViewById(R.id.tv_heat)).getText().toString());
		assertEquals(R.drawable.heat1, icon(row, R.id.iv_heat1));
		assertEquals(R.drawable.heat2, icon(row, R.id.iv_heat2));
		assertEquals(R.drawable.heat3, icon(row, R.id.iv_heat3));
		main.findViewById(R.id.rl_top).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchKeyAct.class.getName(), search.getComponent().getClassName());
		assertEquals("MainFragment", search.getStringExtra("className"));

		// performItemClick goes through the grid's item-click listener for position 1, so the
		// started intent carries that item's keyword and the URL that WebUtils.spliceUrl builds
		// from it.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchWebViewAct.class.getName(), web.getComponent().getClassName());
		assertEquals("春运火车票", web.getStringExtra("keyword"));
		assertEquals(WebUtils.spliceUrl("春运火车票"), web.getStringExtra("url"));
	}

	/** Exchange walks the 4 pages (35 words) and wraps; update fetches again and shows page 0. */
	@Test
	public void exchangeCyclesAndUpdateRefetches() {
		start();
		StandIn.waitFor(() -> grid.getCount() > 0);
		View exchange = main.findViewById(R.id.btn_exchange);
		// 35 words at 10 per page make 4 pages (10, 10, 10, 5). Starting on page 0, four clicks
		// show pages 1, 2 and 3 and then wrap to page 0, whose first word is the one shown at
		// start.
		String[] firsts = { "油价调整", "公积金提取", "大熊猫", "天气预报" };
		for (String expected : firsts) {
			exchange.performClick();
			assertEquals(expected, first());
		}
		// A fifth click moves off page 0 again, so the wait after update can only pass once the
		// new fetch has put page 0 back.
		exchange.performClick();
		main.findViewById(R.id.btn_update).performClick();
		StandIn.waitFor(() -> "天气预报".equals(first()));
	}

	/** A status other than 1 (the stand-in with no words) shows the server's message. */
	@Test
	public void statusNotOneShowsMessage() throws Exception {
		// An empty words.txt in a temporary directory leaves this separate server with no words to
		// serve; it listens on a free port, read back with getPort().
		File data = Files.createTempDirectory("no-words").toFile();
		Files.write(new File(data, "words.txt").toPath(), new byte[0]);
		ServerStandIn empty = ServerStandIn.start(0, data, data);
		try {
			// The url is static, so every request in this test goes to the empty server. It must
			// be set before start() begins the fetch.
			FennelinRequest.url = "http://127.0.0.1:" + empty.getPort();
			start();
			// The toast text comes from the server's answer and not from the grid.
			StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast());
			assertEquals("暂无热词", ShadowToast.getTextOfLatestToast());
			assertEquals(0, grid.getCount());
		} finally {
			// The server is stopped in finally so a failed assertion does not leave it running.
			empty.stop();
		}
	}
}
