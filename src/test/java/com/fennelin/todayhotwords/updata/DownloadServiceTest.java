package com.fennelin.todayhotwords.updata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.net.FennelinRequest;
import com.sun.net.httpserver.HttpServer;

/**
 * Exercises DownloadService under Robolectric: the upgrade check and its dialog, the APK download
 * with its progress notification, cancelling by tapping, retrying after a failure, and running the
 * check again once connectivity returns. Each test gets a created service through a
 * ServiceController and sends it commands with start() in place of startService. Intents the
 * service starts for itself are read back from the shadow application and delivered again by hand.
 * Downloads run on the service's own executor, so results are awaited with StandIn.waitFor or by
 * shutting that executor down and draining it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	private NotificationManager manager;
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandIn.start();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		service = Robolectric.buildService(DownloadService.class).create();
	}

	/**
	 * First posted notification, or null once the service has cancelled it or before it has posted
	 * one.
	 */
	private Notification notification() {
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	private String notificationText() {
		return notification() == null ? null : shadowOf(notification()).getContentText().toString();
	}

	/**
	 * Every command goes to the same service instance with flags 0 and start id 1, so state from
	 * earlier commands carries over within a test.
	 */
	private void start(Intent intent) {
		service.withIntent(intent).startCommand(0, 1);
	}

	/**
	 * A download command carries the start action plus the url and fileName extras.
	 */
	private Intent download(String url, String fileName) {
		return new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_DOWNLOAD_START)
				.putExtra("url", url).putExtra("fileName", fileName);
	}

	/** The check finds the stand-in's newer release; "upgrade" downloads it and asks to install the APK. */
	@Test
	public void upgradeDownloadsNewerReleaseAndInstallsIt() throws Exception {
		start(new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_UPGRADE));
		// The check runs off the main thread, and the dialog appears only once it has found a
		// newer release.
		AlertDialog dialog = StandIn.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts the service with a download command; idling lets that run
		// before the recorded intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent startDownload = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.ACTION_DOWNLOAD_START, startDownload.getAction());

		// Robolectric only records the started service, so the download command is delivered by
		// hand.
		start(startDownload);
		Intent install = StandIn.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match the release file byte for byte. The path is relative to the
		// working directory of the test run.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/hotwords-1.1.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// After asking to install, the service stops itself and removes its notification.
		StandIn.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertNull(notification());
	}

	/**
	 * While downloading the notification shows the progress; tapping it cancels: the rest is not saved, no install, no
	 * notification; a second tap does no harm.
	 */
	@Test
	public void progressNotificationCancelsDownload() throws Exception {
		// Holds back the rest of the body until the test has cancelled.
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			// The response announces 2 + 1 MiB = 1,048,578 bytes but sends only 2 at first, so
			// progress stays at 0% (2 of 1,048,578) while the download waits mid-body.
			exchange.sendResponseHeaders(200, 2 + (1 << 20));
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[] { 1, 2 });
			out.flush();
			try {
				// The wait is capped at 10 seconds, so a stuck test still ends.
				rest.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(new byte[1 << 20]);
			out.close();
		});
		slow.start();
		try {
			start(download("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.apk", "slow.apk"));
			// Before any byte arrives, the notification shows the preparing text.
			assertEquals("准备下载", notificationText());
			StandIn.waitFor(() -> "正在下载 0%".equals(notificationText()));
			// The title carries the file name followed by the cancel hint.
			assertEquals("slow.apk（点击取消）", shadowOf(notification()).getContentTitle().toString());

			// Sending the notification's PendingIntent records a service start with the cancel
			// command, which is then delivered by hand.
			notification().contentIntent.send();
			Intent cancel = shadowOf(app).getNextStartedService();
			start(cancel);
			assertNull(notification());
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			// The same cancel is delivered again after the service has stopped, and it must not
			// throw.
			start(cancel);

			// The rest of the body is released, and the executor is then drained so any late
			// writes end before the checks.
			rest.countDown();
			// The service's private executor field is read by reflection.
			ExecutorService executor = ReflectionHelpers.getField(service.get(), "executor");
			executor.shutdown();
			assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			// No install intent is started even though the remaining bytes were sent.
			assertNull(shadowOf(app).getNextStartedActivity());
			// The saved file is shorter than the 1 MiB tail, so not all of the bytes sent after
			// the cancel were kept.
			assertTrue(new File(Environment.getExternalStorageDirectory(), "slow.apk").length() < 1 << 20);
		} finally {
			// stop(0) closes the server at once without waiting for open exchanges.
			slow.stop(0);
		}
	}

	/** A failed download shows "download failed"; tapping it starts the same download again. */
	@Test
	public void failedDownloadOffersRetry() throws Exception {
		// A path for which the server has no file.
		String url = FennelinRequest.url + "/missing.apk";
		start(download(url, "missing.apk"));
		StandIn.waitFor(() -> "下载失败".equals(notificationText()));
		// The service stops itself after the failure but leaves the failure notification up, and
		// that notification is tapped next.
		StandIn.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

		// Tapping the failure notification starts the service again with the same url and
		// fileName.
		notification().contentIntent.send();
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.ACTION_DOWNLOAD_START, retry.getAction());
		assertEquals(url, retry.getStringExtra("url"));
		assertEquals("missing.apk", retry.getStringExtra("fileName"));
	}

	/**
	 * A failed check waits for connectivity: the sticky broadcast is let by, the next one starts the check again.
	 */
	@Test
	public void failedCheckRunsAgainWhenConnectivityReturns() throws Exception {
		// Binding and then closing a socket gives a local port that nothing listens on, so the
		// check fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		FennelinRequest.url = "http://127.0.0.1:" + closed.getLocalPort();
		// The connectivity broadcast is sticky and already exists before the check, so it is
		// delivered as soon as the receiver registers; the assertion below shows that this
		// delivery starts nothing.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		start(new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_UPGRADE));
		// The ConnectivityReceiver is registered only after the check has failed, which happens
		// off the main thread.
		StandIn.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getBroadcastReceiver() instanceof ConnectivityReceiver));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		// A fresh, non-sticky broadcast is the one that starts the check again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), again.getComponent().getClassName());
		assertEquals(DownloadService.ACTION_UPGRADE, again.getAction());
	}
}
