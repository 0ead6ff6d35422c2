package com.fennelin.users.analysis;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.fennelin.todayhotwords.StandIn;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.ReportPoicy;

/** Reads the SDK reports the server stand-in accepted; puts the SDK settings tests change back. */
public final class Reports {
	private Reports() {
	}

	/** Starts the stand-in (it sets the SDK's addresses) and puts CommonConfig's defaults back. */
	public static void reset() throws IOException {
		StandIn.start();
		CommonConfig.policy = ReportPoicy.NUMBER;
		CommonConfig.CountLimited2Report = 10;
		CommonConfig.SESSION_CONTINUE_MILLIS = 30000L;
		DataCollect.preActivity = null;
	}

	/** Waits until the AsyncTasks queued so far (the SDK's record writes) have run. */
	public static void drainTasks() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		StandIn.waitFor(done::get);
	}

	/** Rows of a table of one of the SDK's databases. */
	public static long rows(Context context, String db, String table) {
		SQLiteDatabase database = context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
		try {
			return DatabaseUtils.queryNumEntries(database, table);
		} finally {
			database.close();
		}
	}

	/** Names of the reports of this type accepted so far. */
	public static Set<String> names(int type) {
		String[] names = new File(StandIn.store, "reports/" + type).list();
		return new HashSet<String>(names == null ? Arrays.<String>asList() : Arrays.asList(names));
	}

	/** The reports of this type accepted since the names were taken, oldest first. */
	public static List<JSONObject> since(int type, Set<String> before) {
		List<String> added = new ArrayList<String>(names(type));
		added.removeAll(before);
		added.sort((a, b) -> Long.compare(Long.parseLong(a.split("\\W")[1]), Long.parseLong(b.split("\\W")[1])));
		List<JSONObject> reports = new ArrayList<JSONObject>();
		try {
			for (String name : added) {
				File file = new File(StandIn.store, "reports/" + type + "/" + name);
				reports.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return reports;
	}

	/** Waits for the given number of reports of this type since the names were taken. */
	public static List<JSONObject> await(int type, Set<String> before, int count) {
		return StandIn.waitFor(() -> {
			List<JSONObject> reports = since(type, before);
			return reports.size() >= count ? reports : null;
		});
	}
}
