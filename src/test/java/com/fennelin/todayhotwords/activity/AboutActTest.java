/*
 * Builds AboutAct through its full lifecycle and reads the title and version TextViews by id
 * before clicking the left button.
 */
package com.fennelin.todayhotwords.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.fennelin.todayhotwords.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActTest {

	/** The about screen shows its title and the installed version; the left button closes it. */
	@Test
	public void showsVersionAndCloses() {
		AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
		assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		// The expected text is fixed at 1.0, so any other version string fails here.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.btn_left).performClick();
		assertTrue(about.isFinishing());
	}
}
