package com.fennelin.todayhotwords;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import android.os.Looper;

import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.users.analysis.common.CommonConfig;

import stub.ServerStandIn;

/**
 * Starts the server stand-in once per sandbox and points the app's and the SDK's addresses at it;
 * waits for work that the app does on other threads.
 */
public final class StandIn {
	private static ServerStandIn server;
	/** Where the stand-in keeps feedback and reports. */
	public static File store;

	private StandIn() {
	}

	/** Call after the application is created: it sets FennelinRequest.url from its resources. */
	public static ServerStandIn start() throws IOException {
		if (server == null) {
			store = Files.createTempDirectory("stand-in").toFile();
			server = ServerStandIn.start(0, store, new File("stubs/server/data"));
		}
		String base = "http://127.0.0.1:" + server.getPort();
		FennelinRequest.url = base;
		CommonConfig.REPORT_URL = base + "/report.m";
		CommonConfig.GOOGLE_GPS_ADDRESS = base + "/address.m?lng=%s&lat=%s";
		return server;
	}

	/** Runs the main looper until the check gives a value (not null, not false); fails after 15 s. */
	public static <T> T waitFor(Supplier<T> check) {
		long end = System.currentTimeMillis() + 15000;
		T value;
		while (((value = check.get()) == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (value == null || Boolean.FALSE.equals(value)) {
			throw new AssertionError("timed out");
		}
		return value;
	}
}
