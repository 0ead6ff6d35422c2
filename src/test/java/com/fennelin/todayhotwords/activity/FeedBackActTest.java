/*
 * Drives FeedBackAct against the local server, whose store directory holds feedback.txt, and
 * judges the right button's two outcomes by that file's length and last line.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {
	private FeedBackAct act;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		act = Robolectric.buildActivity(FeedBackAct.class).setup().get();
	}

	/** Empty text only prompts; text is posted to feedback.m, stored, and the screen closes with thanks. */
	@Test
	public void promptsThenPostsFeedback() throws Exception {
		File stored = new File(StandIn.store, "feedback.txt");
		// The store directory lasts for the whole sandbox, so the length is taken first; an
		// unchanged length proves the empty submit wrote nothing.
		long before = stored.length();
		act.findViewById(R.id.btn_right).performClick();
		assertEquals(act.getString(R.string.feedback_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(before, stored.length());
		assertFalse(act.isFinishing());

		((EditText) act.findViewById(R.id.et_feedback)).setText("热词很准 & 更新=快");
		act.findViewById(R.id.btn_right).performClick();
		// The post finishes later, so the looper is pumped until the screen finishes, and only
		// then are the toast and file checked.
		StandIn.waitFor(() -> act.isFinishing());
		assertEquals(act.getString(R.string.feedback_complete), ShadowToast.getTextOfLatestToast());
		List<String> lines = Files.readAllLines(stored.toPath());
		// The line must end with a tab and then the exact text, so the ampersand, equals sign and
		// Chinese characters have to survive the post unchanged.
		assertTrue(lines.get(lines.size() - 1).endsWith("\t热词很准 & 更新=快"));
	}
}
