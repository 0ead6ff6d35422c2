/*
 * Stores custom events as rows of the eventinfo table in the private u2.db database and uploads
 * them in batches. Each public onEvent, onEventBegin and onEventEnd variant turns an optional
 * parameter map into a JSON string. It then calls submit with status "0" for begin, "1" for end,
 * or the caller's own status. submit inserts the row on an AsyncTask and, when CommonConfig.policy
 * allows, drains every row into a JSON array. It wraps the array with device and app fields via
 * getEventInfoJSONString, gzips it, hands it to ReportBuilder and starts Send on a new thread.
 * initSendFile runs the same drain for rows left from earlier runs. Both paths synchronize on the
 * static lock, so an insert and a drain never interleave.
 */
package com.fennelin.users.analysis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.HandlerThread;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.MD5Utility;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.ReportPoicy;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollect2 {

	private static Context mContext;

	final static String LOG_TAG = DataCollect2.class.getName();

	/**
	 * Every database access in this class holds this monitor. Because it is public, outside code
	 * can synchronize on the same object.
	 */
	public static String lock = "lock";

	/**
	 * The constructor is private, so the class is meant to be used only through its static
	 * methods.
	 */
	private DataCollect2() {
		HandlerThread handlerThread = new HandlerThread("VendorAgent");
		handlerThread.start();
	}

	/**
	 * 上报一次事件
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEvent(Context context, String event_id, String status) {
		try {
			// Delegates with a null map, which leaves event_info as an empty string.
			onEvent(context, event_id, status, null);
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-submitUserBehavior", "", e);
		}
	}

	/**
	 * 上报一次事件，支持传入事件的参数
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEvent(Context context, String event_id,
			String status, Map<String, String> event_paralist) {
		try {
			JSONObject json = new JSONObject();
			String eventinfo = "";
			// A null or empty map stores an empty event_info. A map such as {a=1} is stored as the
			// text {"a":"1"} and parsed back into an object when the batch is built.
			if(null != event_paralist && event_paralist.size() > 0){
				json = new JSONObject(event_paralist);
				eventinfo = json.toString();
			}
			submit(context, event_id, status, eventinfo);
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-submitUserBehavior", "", e);
		}
	}

	/**
	 * 在事件开始执行时调用此处
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEventBegin(Context context, String event_id) {
		try {
			// Begin events are marked with status "0" and carry no parameters.
			submit(context, event_id, "0", "");
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-onEventBegin", "", e);
		}
	}

	/**
	 * 在事件开始执行时调用此处
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEventBegin(Context context, String event_id,
			Map<String, String> event_paralist) {

		try {
			JSONObject json = new JSONObject();
			String eventinfo = "";
			if (null != event_paralist && event_paralist.size() > 0) {
				json = new JSONObject(event_paralist);
				eventinfo = json.toString();
			}
			submit(context, event_id, "0", eventinfo);
		} catch (Exception e) {

			CommonUtil.printELog(LOG_TAG + "-onEventBegin", "", e);
		}
	}

	/**
	 * 在事件执行完成时调用此处
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEventEnd(Context context, String event_id) {
		try {
			// End events are marked with status "1" and carry no parameters.
			submit(context, event_id, "1", "");
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-onEventEnd", "", e);
		}
	}

	/**
	 * 在事件执行完成时调用此处 ,支持传入事件的参数
	 * 
	 * @param context
	 * @param event_id
	 */
	public static void onEventEnd(Context context, String event_id,
			Map<String, String> event_paralist) {
		try {
			JSONObject json = new JSONObject();
			String eventinfo = "";
			if (null != event_paralist && event_paralist.size() > 0) {
				json = new JSONObject(event_paralist);
				eventinfo = json.toString();
			}
			submit(context, event_id, "1", eventinfo);
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-onEventEnd", "", e);
		}
	}

	/**
	 * Returns as soon as the task is queued. All storage and upload work runs in doInBackground,
	 * and any error there is only logged, never thrown to the caller.
	 */
	private static void submit(final Context context, final String event_id,
			final String status, final String event_info) {
		try {
			CommonUtil.printDLog("vendor_sdk", "submit --> event_info = "
					+ event_info);

			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {

						// Holding lock keeps this insert, count and drain from interleaving with
						// initSendFile or another submit task on the same table.
						synchronized (lock) {
							OpenUDID.syncContext(context.getApplicationContext());
							SQLiteDatabase mSQLiteDatabase = context
									.openOrCreateDatabase("u2.db",
											Context.MODE_PRIVATE, null);
							// Runs on every call; after the first time, IF NOT EXISTS makes it a
							// no-op. _id is an INTEGER PRIMARY KEY, so SQLite assigns it
							// automatically on insert.
							mSQLiteDatabase
									.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (_id INTEGER PRIMARY KEY,"
											+ "event_id TEXT, time TEXT, status TEXT,event_info TEXT)");

							String sql = "INSERT INTO eventinfo (event_id,time,status,event_info)"
									+ "VALUES(?,?,?,?)";

							// time is stored as the decimal text of epoch milliseconds.
							mSQLiteDatabase.execSQL(sql, new Object[] {
									event_id, System.currentTimeMillis() + "",
									status, event_info });

							sql = "SELECT * FROM eventinfo";

							Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
							// The count includes the row just inserted. For example, with a limit
							// of 10, nine stored rows plus this one reach the limit and trigger an
							// upload.
							int count = cursor.getCount();

							CommonUtil.printDLog(LOG_TAG + "-submit", "count:"
									+ count);

							// Any policy other than NUMBER or WIFI leaves shuldReport false, so
							// rows build up until a later qualifying call or initSendFile.
							boolean shuldReport = false;
							if (CommonConfig.policy == ReportPoicy.NUMBER) {
								// 事件条数达到指定条数时上报
								if (count >= CommonConfig.CountLimited2Report) {
									shuldReport = true;
								} else {
									shuldReport = false;
								}
							} else if (CommonConfig.policy == ReportPoicy.WIFI) {
								// 连接到wifi时上报
								String net = CommonUtil
										.getNetworktype(context);
								// Under the WIFI policy, every event submitted while on Wi-Fi
								// drains the whole table.
								if ("wifi".equals(net)) {
									shuldReport = true;
								}
							}

							if (shuldReport == true) {
								ReportBuilder reportBuilder = new ReportBuilder(
										context);

								JSONArray bjsonArray = new JSONArray();

								// The counting cursor is closed and a fresh query is run so that
								// iteration starts from the first row.
								cursor.close();
								sql = "SELECT * FROM eventinfo";
								cursor = mSQLiteDatabase.rawQuery(sql, null);
								cursor.moveToFirst();

								// Each row becomes one JSON object. If parsing fails, the partial
								// object is still added and the row is still deleted, so a bad row
								// is sent without its parameters and is not kept for a retry.
								while (!cursor.isAfterLast()) {
									JSONObject opJ = new JSONObject();
									try {
										opJ.put(
												"event_id",
												cursor.getString(cursor
														.getColumnIndex("event_id")));
										opJ.put(
												"time",
												cursor.getString(cursor
														.getColumnIndex("time")));
										opJ.put(
												"status",
												cursor.getString(cursor
														.getColumnIndex("status")));
										String str = cursor
												.getString(cursor
														.getColumnIndex("event_info"));

										if (null != str && str.length() > 0) {
											opJ.put(
													"event_paralist",
													new JSONObject(
															cursor.getString(cursor
																	.getColumnIndex("event_info"))));
										}
									} catch (JSONException e) {
										CommonUtil.printELog(LOG_TAG
												+ "-submit", "", e);
									}

									bjsonArray.put(opJ);

									// 读完数据后，删除数据
									String deleteSql = "DELETE FROM eventinfo WHERE _id=?";
									mSQLiteDatabase.execSQL(
											deleteSql,
											new Object[] { cursor.getInt(cursor
													.getColumnIndex("_id")) });
									cursor.moveToNext();
								}

								// The batch is wrapped with device fields, gzipped, and passed to
								// ReportBuilder together with the constant 5.
								MobilePhoneInfo mobilePhoneInfo = new MobilePhoneInfo(
										context);

								String eventInfo = getEventInfoJSONString(context,
										bjsonArray, mobilePhoneInfo).toString();

								String gZipStr = "";
								CommonUtil.printDLog("vendor_sdk", "event_info = "
										+ eventInfo);
								gZipStr = GZip.compress(context, eventInfo);

								reportBuilder.buildReport(gZipStr, 5);

								// Send runs on its own thread, started just before lock is
								// released, so the upload does not hold the lock.
								new Thread() {
									public void run() {
										new Send().sendReport(context);
									}
								}.start();
							}

							// The database is opened and closed on every submit call rather than
							// kept open.
							mSQLiteDatabase.close();
							cursor.close();
						}
					} catch (Exception e) {
						CommonUtil.printELog(LOG_TAG + "-submit", "", e);
					}
					return null;
				}
			}.execute("");
		} catch (Exception ee) {
			CommonUtil.printELog(LOG_TAG + "-submit", "", ee);
		}
	}

	/**
	 * 组装事件上报的JSON数据
	 */
	static JSONObject getEventInfoJSONString(Context context,
			JSONArray bjsonArray, MobilePhoneInfo mobilePhoneInfo) {
		// Builds the upload envelope with the events array under "events" and fixed type and os
		// values. A null APN or last channel id is replaced by "", so those keys are always
		// present. If a put throws JSONException, the object is returned holding only the keys
		// added before the failure.
		JSONObject behaviorInfo = new JSONObject();
		try {

			behaviorInfo.put("events", bjsonArray);
			behaviorInfo.put("type", "type_eventinfo");
			behaviorInfo.put("currentnetworktype",
					CommonUtil.getNetworktype(context));// 网路类型
			behaviorInfo.put("cpid", CommonUtil.getChannelId(context));// 渠道标识
			behaviorInfo.put("phone_softversion",
					mobilePhoneInfo.getSoftVersion());// 手机软件版本
			behaviorInfo.put("appkey", CommonUtil.getAppKey(context));// 产品Id
			behaviorInfo.put("phone_city", MobilePhoneInfo.getCity(context));// 城市
			behaviorInfo.put("sdk_version", "1.8");// sdk版本
			behaviorInfo.put("phone_udid", OpenUDID.getCorpUDID("example.vendor"));// 设备标识

			behaviorInfo.put("gatewayip", CommonUtil.getGateWayIP(context));// 网关IP
			behaviorInfo.put(
					"phone_apn",
					mobilePhoneInfo.getAPN() == null ? "" : mobilePhoneInfo
							.getAPN());// apn
			behaviorInfo.put("package_name", mobilePhoneInfo.getSoftName());// 包名
			behaviorInfo.put("last_cpid",
					CommonUtil.getLastChannelId(context) == null ? ""
							: CommonUtil.getLastChannelId(context));// 上次渠道标识
			behaviorInfo.put("os", "android");// 平台，"android"表示安卓
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
		}
		return behaviorInfo;
	}

	/**
	 * Cached for the life of the process. Nothing in this class clears it, including
	 * setSessionContinueMillis.
	 */
	private static String session_id = null;

	/**
	 * @param context
	 * @return String sessionId生成规则为：md5(appkey+time)
	 */
	public static String getSessionId(Context context) {
		// Generated lazily. If generation throws, the field stays null and the next call tries
		// again. An empty result, however, is cached like any other.
		if (session_id == null) {
			try {
				session_id = generateSeesion(context);
			} catch (Exception e) {
				CommonUtil.printELog(LOG_TAG + "-getSessionId", "", e);
			}
		}
		return session_id;
	}

	/**
	 * 设置session过期时长，单位为毫秒
	 * 
	 * @param millis
	 */
	public static void setSessionContinueMillis(long millis) {
		// Only writes the shared config value; this class does not read it.
		CommonConfig.SESSION_CONTINUE_MILLIS = millis;
	}

	/**
	 * @param context
	 * @return String generateSeesion 规则是md5(appkey+time)
	 * @throws ParseException
	 */
	private static String generateSeesion(Context context)
			throws ParseException {
		// The id is the MD5 of the app key followed by CommonUtil.getTime(). A null app key gives
		// an empty id.
		String sessionid = "";
		String appkey = CommonUtil.getAppKey(context);
		if (appkey != null) {
			String currentTime = CommonUtil.getTime();
			sessionid = MD5Utility.md5Appkey(appkey + currentTime);
		}
		return sessionid;
	}

	// 检查数据库中是否存在未发送的事件并上报
	public static void initSendFile(final Context context) {
		// Runs on a plain thread. Unlike submit, it inserts nothing and ignores the report policy:
		// any stored rows are uploaded.
		new Thread() {
			public void run() {
				SQLiteDatabase mSQLiteDatabase = null;
				try {
					synchronized (lock) {
						OpenUDID.syncContext(context.getApplicationContext());
						mSQLiteDatabase = context
								.openOrCreateDatabase("u2.db",
										Context.MODE_PRIVATE, null);
						mSQLiteDatabase
								.execSQL("CREATE TABLE IF NOT EXISTS eventinfo (_id INTEGER PRIMARY KEY,"
										+ "event_id TEXT, time TEXT, status TEXT,event_info TEXT)");

						String sql = "SELECT * FROM eventinfo";

						Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
						int count = cursor.getCount();
						cursor.close();

						// With zero rows, the drain is skipped and the method goes straight to
						// closing the database and calling Send.
						if (count > 0) {
							ReportBuilder reportBuilder = new ReportBuilder(context);

							JSONArray bjsonArray = new JSONArray();

							sql = "SELECT * FROM eventinfo";
							cursor = mSQLiteDatabase.rawQuery(sql, null);
							cursor.moveToFirst();

							while (!cursor.isAfterLast()) {
								JSONObject opJ = new JSONObject();
								try {
									opJ.put("event_id", cursor.getString(cursor
											.getColumnIndex("event_id")));
									opJ.put("time", cursor.getString(cursor
											.getColumnIndex("time")));
									opJ.put("status", cursor.getString(cursor
											.getColumnIndex("status")));
									String str = cursor.getString(cursor
											.getColumnIndex("event_info"));

									if (null != str && str.length() > 0) {
										opJ.put("event_paralist", new JSONObject(
												cursor.getString(cursor
														.getColumnIndex("event_info"))));
									}
								} catch (Exception e) {
									CommonUtil.printELog(LOG_TAG + "-submit", "",
											e);
								}

								bjsonArray.put(opJ);

								// 读完数据后，删除数据
								String deleteSql = "DELETE FROM eventinfo WHERE _id=?";
								mSQLiteDatabase
										.execSQL(
												deleteSql,
												new Object[] { cursor.getInt(cursor
														.getColumnIndex("_id")) });
								cursor.moveToNext();
							}

							MobilePhoneInfo mobilePhoneInfo = new MobilePhoneInfo(
									context);

							JSONObject eventInfo = getEventInfoJSONString(context,
									bjsonArray, mobilePhoneInfo);

							String eventInfo2 = eventInfo.toString();
							String gZipStr = "";
							CommonUtil.printDLog("vendor_sdk", "event_info = "
									+ eventInfo2);
							gZipStr = GZip.compress(context, eventInfo2);

							reportBuilder.buildReport(gZipStr, 5);
						
							new Thread() {
								public void run() {
									new Send().sendReport(context);
								}
							}.start();
						}

						mSQLiteDatabase.close();
						cursor.close();
						// Runs on this thread whether or not rows were found, in addition to the
						// Send thread started above when rows existed.
						new Send().sendReport(context);
					}
				} catch (Exception e) {
					CommonUtil.printELog(LOG_TAG + "-initSendFile", "", e);
					// On failure, the database is closed if it was opened and is still open.
					if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
						mSQLiteDatabase.close();
					}
				}
			}
		}.start();
	}
}
