/*
 * Checks in the background whether the server offers a newer app version and, if so, offers an
 * upgrade dialog. doInBackground sends the installed versionName to the server, parses a 200
 * response into an UpdateBean, and sets newer when the server's versionCode is higher than the
 * installed one. onPostExecute runs on the main thread and shows a dialog whose upgrade button
 * starts DownloadService with the bean's url. When an exception occurs the task returns null,
 * which hands the check to ConnectivityReceiver.
 */
package com.fennelin.todayhotwords.updata;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.fennelin.todayhotwords.bean.UpdateBean;
import com.fennelin.todayhotwords.net.FennelinParse;
import com.fennelin.todayhotwords.net.FennelinRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class UpgradeTask extends AsyncTask<Void, Integer, UpdateBean> {

	private Service ctx;

	public UpgradeTask(Service ctx) {
		this.ctx = ctx;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected UpdateBean doInBackground(Void... arg0) {
		HttpClient http = new DefaultHttpClient();
		
		// On a non-200 status the method returns this blank bean instead of null, so neither the
		// dialog nor the connectivity retry follows.
		UpdateBean bean = null;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			bean = new UpdateBean();
			HttpGet req = new HttpGet(FennelinRequest.url + "/hotwordVcheck.m?v="
					+ info.versionName);

			HttpResponse resp = http.execute(req);

			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(resp.getEntity(),
						HTTP.UTF_8);
				Log.i("zzz", "json = " + strResult);
				FennelinParse parse = new FennelinParse();
				bean = parse.parseUpdate(strResult);

				// For example, server code 12 against installed code 11 marks the bean newer,
				// while an equal code shows no dialog.
				if (bean.versionCode > info.versionCode) {
					bean.newer = true;
					Log.i("UPDATE", "found newer version");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path, including the early return of null, so the connection
			// manager is always shut down.
			http.getConnectionManager().shutdown();
		}

		return bean;
	}

	@Override
	protected void onPostExecute(final UpdateBean version) {
		if (version == null) {
			// The check failed: it runs again when connectivity returns.
			new ConnectivityReceiver(ctx);
		}
		if (version != null && version.newer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage("发现新版本,是否升级?");
			builder.setTitle("提示");
			builder.setPositiveButton("升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download URL comes from the server's parsed answer.
							Intent intent = new Intent(ctx,
									DownloadService.class);
							intent.setAction(DownloadService.ACTION_DOWNLOAD_START);
							intent.putExtra("url", version.url);
							intent.putExtra("fileName", "11111");
							ctx.startService(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			// ctx is a Service with no activity window, so the dialog is given a system-alert
			// window type before show() is called.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}
}
