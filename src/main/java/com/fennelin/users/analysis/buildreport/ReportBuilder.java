package com.fennelin.users.analysis.buildreport;

import android.content.Context;

import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.entity.Report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a report's text as a file in the app's files folder and records it in the reports table
 * for Send.
 */
public class ReportBuilder {

	private static long lastId = 0L;

	private Context context;

	public ReportBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Writes data to a new file and records it with the upload address of its type. False when the
	 * file can't be written.
	 */
	public boolean buildReport(String data, int type) {
		long id = nextId();
		File file = new File(context.getFilesDir(), "report_" + id + "_" + type);
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			try {
				writer.write(data);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			CommonUtil.printELog("ReportBuilder-buildReport", "", e);
			file.delete();
			return false;
		}
		Report report = new Report();
		report.setId(id);
		report.setUrl(CommonConfig.REPORT_URL + "?type=" + type);
		report.setPath(file.getAbsolutePath());
		report.setType(type);
		new DatabaseAdapater(context).insertReprot(report);
		return true;
	}

	/** The current millis, or one more than the last id when that is not yet past it. */
	private static synchronized long nextId() {
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return lastId;
	}
}
