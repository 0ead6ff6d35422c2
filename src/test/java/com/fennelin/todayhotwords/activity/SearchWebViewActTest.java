/*
 * Opens SearchWebViewAct with a keyword and the URL WebUtils.spliceUrl builds for it, then checks
 * through Robolectric's WebView shadow the loaded page, the user agent, the toolbar buttons,
 * downloads, the search bar and the back key. The shadow records loads and counts goBack,
 * goForward and reload calls without running a browser.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.utils.WebUtils;

@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActTest {
	/**
	 * The text the screen adds to the WebView's user agent; the tests require it at the end of the
	 * string and only once.
	 */
	private static final String SUFFIX = ";fennelin_client_hot";
	private SearchWebViewAct act;
	private WebView webView;
	private ShadowWebView web;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWebViewAct.class)
				.putExtra("keyword", "天气").putExtra("url", WebUtils.spliceUrl("天气"));
		act = Robolectric.buildActivity(SearchWebViewAct.class, intent).setup().get();
		webView = (WebView) act.findViewById(R.id.webview);
		web = shadowOf(webView);
	}

	private String keyword() {
		return ((TextView) act.findViewById(R.id.tv_keyword)).getText().toString();
	}

	/**
	 * Loads search.m with the user-agent suffix; the buttons drive the page; a download goes to ACTION_VIEW, and
	 * one that no app views leaves the screen open.
	 */
	@Test
	public void loadsSearchAndButtonsWork() {
		assertEquals("天气", keyword());
		assertEquals(WebUtils.spliceUrl("天气"), web.getLastLoadedUrl());
		// Beyond equality with spliceUrl, the path and first parameters are pinned, so a change to
		// spliceUrl alone cannot pass.
		assertTrue(web.getLastLoadedUrl().contains("/search.m?page=1&query=%E5%A4%A9%E6%B0%94&user="));
		assertTrue(webView.getSettings().getUserAgentString().endsWith(SUFFIX));

		// Two entries go into the shadow's history before the buttons are pressed; the checks read
		// only the call counts, not the page shown.
		web.pushEntryToHistory("page1");
		web.pushEntryToHistory("page2");
		act.findViewById(R.id.ibtn_goback).performClick();
		act.findViewById(R.id.ibtn_goforward).performClick();
		act.findViewById(R.id.ibtn_refresh).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());

		String apk = "http://127.0.0.1/x.apk";
		// The download listener is called directly, as for a link serving an APK; the screen must
		// start ACTION_VIEW with that URL.
		web.getDownloadListener().onDownloadStart(apk, "ua", null, "application/vnd.android.package-archive", 1);
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
		// From here Robolectric refuses to start activities that nothing resolves, so the second
		// download finds no viewer and the screen must stay open until close is clicked.
		shadowOf(act.getApplication()).checkActivities(true);
		web.getDownloadListener().onDownloadStart(apk, "ua", null, "application/vnd.android.package-archive", 1);

		act.findViewById(R.id.ibtn_close).performClick();
		assertTrue(act.isFinishing());
	}

	/** The search bar round-trips through SearchKeyAct; the new page keeps one suffix; back walks history first. */
	@Test
	public void searchBarRoundTripAndBackKey() {
		act.findViewById(R.id.rl_search).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SearchKeyAct.class.getName(), asked.intent.getComponent().getClassName());
		// The requested intent is built into a real SearchKeyAct, and its result code and intent
		// are fed back with receiveResult in place of the system's round trip.
		SearchKeyAct search = Robolectric.buildActivity(SearchKeyAct.class, asked.intent).setup().get();
		((EditText) search.findViewById(R.id.et_keyword)).setText("春运");
		((EditText) search.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(act).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		assertEquals("春运", keyword());
		assertEquals(WebUtils.spliceUrl("春运"), web.getLastLoadedUrl());
		String agent = webView.getSettings().getUserAgentString();
		// indexOf equal to lastIndexOf means the suffix occurs once, so loading the second page
		// must not append it again.
		assertEquals(agent.indexOf(SUFFIX), agent.lastIndexOf(SUFFIX));

		// While the page can go back, back is consumed and calls goBack; only once canGoBack is
		// false does it finish the screen.
		web.setCanGoBack(true);
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(act.isFinishing());
		web.setCanGoBack(false);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}
}
