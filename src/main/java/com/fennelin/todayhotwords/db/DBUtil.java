package com.fennelin.todayhotwords.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fennelin.todayhotwords.bean.HistorySearchBean;

import java.util.ArrayList;

/**
 * Search history through DemoProvider's ContentResolver, so observers of URI_USER hear each change.
 */
public class DBUtil {

	/** The history table: DemoProvider's authority, HistorySearchBean's table (its simple name). */
	public static final Uri	URI_USER	= Uri.parse("content://com.fennelin.todayhotwords/"
												+ HistorySearchBean.class.getSimpleName());

	/** All stored searches, newest first. */
	public static ArrayList<HistorySearchBean> getHistories(Context context) {
		ArrayList<HistorySearchBean> histories = new ArrayList<HistorySearchBean>();
		Cursor cursor = context.getContentResolver().query(URI_USER, null, null, null, "time DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				histories.add(new HistorySearchBean().cursorToBean(cursor));
			}
		} finally {
			cursor.close();
		}
		return histories;
	}

	public static void addHistory(Context context, HistorySearchBean history) {
		context.getContentResolver().insert(URI_USER, history.beanToValues());
	}

	public static void deleteAllHistories(Context context) {
		context.getContentResolver().delete(URI_USER, null, null);
	}
}
