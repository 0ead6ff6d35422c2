/*
 * Background service that downloads a file, shows its progress in a notification and opens the
 * result with the package-installer MIME type. Start intents queue a DownloadTask on a single
 * worker thread and record it in tasks by url. Cancel intents remove the task, flag it and clear
 * its notification. The worker thread calls back into downloadUpdate, downloadError and
 * downloadFinish. Every notification for a download uses url.hashCode() as its id, so progress,
 * error and cancel all replace or clear the same entry. The error and finish paths also remove the
 * task and stop the service. ACTION_UPGRADE hands the work to UpgradeTask.
 */
package com.fennelin.todayhotwords.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.fennelin.todayhotwords.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 后台下载附件，下载完成后提示安装或打开
 */
public class DownloadService extends Service {
    public static final String ACTION_DOWNLOAD_START = "ACTION_DOWNLOAD_START";
    public static final String ACTION_DOWNLOAD_CANCEL = "ACTION_DOWNLOAD_CANCEL";
    public static final String ACTION_UPGRADE = "ACTION_UPGRADE";
    public static final String ACTION_UPGRADE_ALERT = "ACTION_UPGRADE_ALERT";
    private NotificationManager notificationManager;
    /**
     * Keyed by url. It is synchronized because the main thread adds and removes entries in
     * onStartCommand while the worker thread removes them in downloadError and downloadFinish.
     */
    private Map<String, DownloadTask> tasks = 
    	Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    /**
     * A single thread means downloads run one at a time in submission order; a later start waits
     * in the queue behind its "preparing" notification.
     */
    private ExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }

   
    @Override
    public void onCreate() {
            super.onCreate();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            executor = Executors.newSingleThreadExecutor();
            Log.i("DOWNLOAD","created");
    }
    
    @Override
	public void onDestroy() {
		// shutdown() does not interrupt a running task, and tasks already queued still run.
		if ( executor != null ) {
			executor.shutdown();
	        executor = null;
		}
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	String act = intent.getAction();
    	Log.i("DOWNLOAD","start with action:"+act);
    	if ( 
        		ACTION_DOWNLOAD_START.equals(act)
            ) {
    		String url = intent.getStringExtra("url");
            String fileName = intent.getStringExtra("fileName");
            downloadStart(url, fileName);
        } else if (
        		ACTION_DOWNLOAD_CANCEL.equals(act) 
            ) {
        	String url = intent.getStringExtra("url");
        	// A task that is still queued returns at the top of run, and a running one stops after
        	// its current read, because both check the flag that cancel() sets.
        	DownloadTask task = tasks.remove(url);
        	if (task != null) {
        		task.cancel();
        	}
            notificationManager.cancel(url.hashCode());
            // stopSelf() with no start id ends the service, and onDestroy then shuts the executor
            // down.
            stopSelf();
        } else if (
        		ACTION_UPGRADE.equals(act)
        		) {
        	UpgradeTask upgrade = new UpgradeTask(this);
            upgrade.execute();
        }
        // With START_NOT_STICKY, the system does not restart a killed service with a null intent,
        // which the getAction call above relies on.
        return START_NOT_STICKY;
    }
	
    private void downloadStart(String url, String fileName) {
        Intent cancelIntent = new Intent(this, getClass());
        cancelIntent.setAction(ACTION_DOWNLOAD_CANCEL);
        cancelIntent.putExtra("url", url);
        // Intents that differ only in extras share one PendingIntent slot under request code 0;
        // FLAG_CANCEL_CURRENT replaces that slot so it carries this url.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification();
        notification.tickerText = "准备下载新版本";
        notification.icon = R.drawable.icon_app;
        notification.setLatestEventInfo(this, fileName, "准备下载", pendingIntent);
        // FLAG_NO_CLEAR stops the user from swiping the entry away, so only a cancel or finish
        // removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), notification);  //启动
        
        DownloadTask task = new DownloadTask(url, fileName);
        executor.submit(task);
        tasks.put(url,task);
    }

    private void downloadUpdate(String url, String fileName, long progress, long total) {
    	Intent cancelIntent = new Intent(this, getClass());
        cancelIntent.setAction(ACTION_DOWNLOAD_CANCEL);
        cancelIntent.putExtra("url", url);
        String notificationText = "正在下载";
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent and refreshes its extras instead of
        // replacing it.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Integer math truncates: 1,000,000 of 3,000,000 bytes gives 100,000,000 / 3,000,000 = 33.
        // update() calls this only when total >= downloaded, so an unknown length of -1 never
        // reaches this point with a positive count.
        long percent = 100 * progress / total;
        notificationText += " " + percent + "%";
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(this, fileName + "（点击取消）", notificationText, pendingIntent);
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(url.hashCode(), notification);
    }

    private void downloadError(String url, String fileName) {
    	Intent retryIntent = new Intent(this, getClass());
    	retryIntent.setAction(ACTION_DOWNLOAD_START);
    	retryIntent.putExtra("url", url);
    	retryIntent.putExtra("fileName", fileName);
        // Tapping the error entry sends a fresh ACTION_DOWNLOAD_START with the same url and name,
        // so the download restarts from the beginning. FLAG_NO_CLEAR is not set, so the user can
        // dismiss it.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(this, fileName + "（点击重试）", "下载失败", pendingIntent);
        notificationManager.notify(url.hashCode(), notification);
        tasks.remove(url);
        stopSelf();
    }

    private void downloadFinish(String url, String filePath) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; the APK
        // MIME type sends the saved file to the package installer.
        Intent openFile = new Intent();
        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFile.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        openFile.setDataAndType(Uri.fromFile(new File(filePath)), type);
        startActivity(openFile);
        notificationManager.cancel(url.hashCode());
        tasks.remove(url);
        stopSelf();
    }

	/**
	 * Runs on the executor thread. It streams one url into a file named from the last path segment
	 * of its name, reporting progress through update() and ending in downloadFinish or
	 * downloadError.
	 */
	class DownloadTask implements Runnable {
        String url;
        String name;
        DownloadTask(String u, String n) {
            url = u;
            name = n;
        }
        // 进度通知间隔为2秒
        private static final int UPDATE_INTERVAL = 2000;
        /**
         * Starting at zero makes the first update() call post at once, because now minus zero is
         * past the interval.
         */
        private long lastUpdate = 0;

        /**
         * Volatile because cancel() is called from the main thread while run reads the flag on the
         * worker thread.
         */
        volatile boolean canceled = false;

        @Override
        public void run() {
        	// Covers a task that was cancelled while it was still waiting in the executor queue.
        	if (canceled) {
        		return;
        	}

        	DefaultHttpClient client = new DefaultHttpClient();
        	HttpGet req = new HttpGet(url);
            try {
                    HttpResponse resp = client.execute(req);
                    int status = resp.getStatusLine().getStatusCode();
                    // Checked again after the response arrives, so a cancel made while connecting
                    // writes no file.
                    if (canceled) return;
                    if (status == HttpStatus.SC_OK) {
                            HttpEntity entity = resp.getEntity();
                            long total = entity.getContentLength();
                            // Posts the 0% notification before any bytes are read.
                            update(0, total);
                            String fileName = getFileName(name);
                            // Try-with-resources closes both streams even when a read or write
                            // throws; the exception then reaches the outer catch.
                            try (BufferedInputStream bis = new BufferedInputStream(entity.getContent());
                                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName))) {
                                    byte[] buf = new byte[4096];
                                    int len = 0;
                                    int downloaded = 0;
                                    // The flag is checked after each read, so a cancel takes
                                    // effect within one 4096-byte buffer.
                                    while ((len = bis.read(buf)) != -1 && !canceled) {
                                            if (len > 0) {
                                                    downloaded += len;
                                                    bos.write(buf, 0, len);
                                                    update(downloaded, total);
                                            }
                                    }
                                    bos.flush();
                            }
                            // On cancel, the written file is closed but not opened, since the
                            // cancel path has already cleared the notification and the task entry.
                            if (canceled) return;
                            downloadFinish(url, fileName);
                            
                    } else {
                            downloadError(url, name);
                    }
            } catch (Exception e) {
                    // Any failure, including network, storage or stream errors, ends in the retry
                    // notification.
                    downloadError(url, name);
            }finally{
            	 // Each run creates its own client, so its connection manager is shut down here to
            	 // release the connection.
            	 client.getConnectionManager().shutdown();
            }
               
        }

        private void update(long downloaded, long total) {
            long now = System.currentTimeMillis();
            // Throttles progress: with a 2000 ms interval, a post at t=0 means calls until just
            // after t=2000 are skipped.
            if (now - lastUpdate > UPDATE_INTERVAL && total >= downloaded) {
                    lastUpdate = now;
                    downloadUpdate(url, name, downloaded, total);
            }
        }

        public void cancel() {
            canceled = true;
        }

        private String getFileName(String fileName){
        	// Keeps only the text after the last separator, so "files/app.apk" becomes "<external
        	// storage>/app.apk"; with no separator, lastIndexOf returns -1 and the whole name is
        	// used.
        	return  Environment.getExternalStorageDirectory().getPath() + File.separator
                + fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        }
        
    }
}
