package com.fennelin.users.analysis.common;

import android.content.Context;

import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.entity.Report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uploads the recorded reports. A report the server accepts (HTTP 200) is deleted with its file;
 * the others stay for the next call. Senders run at once on several threads, so each report is
 * claimed while one of them uploads it, and one that is gone by then is skipped.
 */
public class Send {

	private static final Set<Long> sending = new HashSet<Long>();

	public void sendReport(Context context) {
		List<Report> reports = new DatabaseAdapater(context).getReportList();
		if (reports == null) {
			return;
		}
		for (Report report : reports) {
			File file = new File(report.getPath());
			synchronized (sending) {
				if (!file.exists() || !sending.add(report.getId())) {
					continue;
				}
			}
			try {
				if (post(report.getUrl(), file) == HttpURLConnection.HTTP_OK) {
					new DatabaseAdapater(context).delete(report.getId());
					file.delete();
				}
			} catch (IOException e) {
				CommonUtil.printELog("Send-sendReport", report.getUrl(), e);
			} finally {
				synchronized (sending) {
					sending.remove(report.getId());
				}
			}
		}
	}

	/** POSTs the file's bytes as UTF-8 text and returns the response code. */
	private static int post(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
