/*
 * Checks on a fully set-up GotoActivity that clicking the view with id R.string.app_name starts
 * MainActivity and finishes the screen.
 */
package com.fennelin.user.analysis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.fennelin.easoulib.R;

@RunWith(RobolectricTestRunner.class)
public class GotoActivityTest {
	@Test
	public void theButtonOpensMainActivity() {
		GotoActivity screen = Robolectric.buildActivity(GotoActivity.class).setup().get();
		// The button is looked up by a string resource id, so the layout must give it that id;
		// otherwise findViewById returns null and performClick throws.
		screen.findViewById(R.string.app_name).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
