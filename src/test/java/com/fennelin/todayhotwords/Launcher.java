package com.fennelin.todayhotwords;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.users.analysis.common.CommonConfig;

import stub.ServerStandIn;

/**
 * Starts the app (or the SDK's demo screens) in Robolectric against the server stand-in and prints
 * what the screens show. Left out of the test run; the README's start commands run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private static ServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ServerStandIn.start(0, Files.createTempDirectory("stand-in").toFile(), new File("stubs/server/data"));
		String base = "http://127.0.0.1:" + server.getPort();
		CommonConfig.REPORT_URL = base + "/report.m";
		CommonConfig.GOOGLE_GPS_ADDRESS = base + "/address.m?lng=%s&lat=%s";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void app() throws Exception {
		FennelinRequest.url = "http://127.0.0.1:" + server.getPort();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print(splash);
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		waitFor(() -> ((android.widget.GridView) main.findViewById(R.id.gv_hotwords)).getCount() > 0 ? true : null);
		print(main);
	}

	@Test
	public void demo() throws Exception {
		Activity goTo = Robolectric.buildActivity(com.fennelin.user.analysis.test.GotoActivity.class).setup().get();
		print(goTo);
		goTo.findViewById(R.string.app_name).performClick();
		Intent next = shadowOf(goTo).getNextStartedActivity();
		print(Robolectric.buildActivity(com.fennelin.user.analysis.test.MainActivity.class, next).setup().get());
	}

	private interface Check<T> {
		T get();
	}

	private static <T> T waitFor(Check<T> check) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		T value;
		while ((value = check.get()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		if (value == null) {
			throw new AssertionError("timed out");
		}
		return value;
	}

	private static void print(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getName() + " ==" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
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
