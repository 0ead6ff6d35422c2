/*
 * Builds each screen with Robolectric's full lifecycle and prints the text of every visible
 * TextView, found by walking the view tree depth first from the decor view. app() resolves the
 * launcher activity from the package manager and then builds the activity that it starts, waiting
 * until the hot-word grid has items. demo() builds the demo GotoActivity, clicks into the demo
 * MainActivity and prints both.
 */
package com.fennelin.todayhotwords;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app (or the SDK's demo screens) in Robolectric against the server stand-in and prints
 * what the screens show. Left out of the test run; the README's start commands run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Before
	public void startServer() throws Exception {
		StandIn.start();
	}

	@Test
	public void app() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent rather than being named here, so whatever the
		// manifest marks as launcher is what starts.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		print(splash);
		// The next screen is not started at once, so the main looper is pumped until an intent
		// shows up or 15 s pass.
		Intent next = StandIn.waitFor(() -> shadowOf(splash).getNextStartedActivity());
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		StandIn.waitFor(() -> ((android.widget.GridView) main.findViewById(R.id.gv_hotwords)).getCount() > 0);
		print(main);
	}

	@Test
	public void demo() throws Exception {
		Activity goTo = Robolectric.buildActivity(com.fennelin.user.analysis.test.GotoActivity.class).setup().get();
		print(goTo);
		// No wait follows the click, so it must start the next activity at once; otherwise next is
		// null.
		goTo.findViewById(R.string.app_name).performClick();
		Intent next = shadowOf(goTo).getNextStartedActivity();
		print(Robolectric.buildActivity(com.fennelin.user.analysis.test.MainActivity.class, next).setup().get());
	}

	private static void print(Activity activity) {
		// Runs pending main-looper work so views filled by posted tasks hold their text before it
		// is collected.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getName() + " ==" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped with all its children, and a TextView with empty text
		// adds no line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
