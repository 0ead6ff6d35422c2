/*
 * Collects app usage analytics: activity resume and pause timing, custom behavior events, device
 * information and errors. Behaviors are queued as rows in a SQLite table "behaviors" in u.db, then
 * drained into gzip-compressed reports handed to Send. Queue inserts and drains all run under the
 * shared static lock, so they never interleave. onResume and onPause share static session fields,
 * and onPause saves a JSON snapshot to SharedPreferences that the next resume reads to decide
 * whether the session timed out. City data comes from a Baidu location lookup, which can trigger
 * the mobile-info submission once an address arrives.
 */
package com.fennelin.users.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.ReportPoicy;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.common.TrafficMonitoring;
import com.fennelin.users.analysis.dao.ActivityCollect;
import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.exception.ExceptionManager;
import com.fennelin.users.analysis.exception.GlobalHandler;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and API are static. The single instance exists only so its constructor can start the
 * two background handler threads when the class loads.
 */
public class DataCollect {
	
	
	/**
	 * A one-method callback. MyListener implements it by submitting mobile information for
	 * mContext.
	 */
	public static interface FennelinListener {
		void onFinish() ;
	}
	final static String LOG_TAG = DataCollect.class.getName();
	/**
	 * Monitor that serialises access to u.db across submit, initSendFile and submitMobileInfo.
	 * Because it is an interned string literal, any other code that synchronises on "lock" shares
	 * this monitor.
	 */
	public static String lock = "lock";
	/**
	 * Created during static initialisation. The handler fields below have no initialisers, so the
	 * values the constructor assigns survive. Adding "= null" to them would reset the handlers
	 * after construction.
	 */
	private static DataCollect fennelinAgentEntity = new DataCollect();
	private static Handler handler;
	private static Handler reporthandler;
	/**
	 * Set on the caller's thread in onResume and read in onPause to measure the session length in
	 * milliseconds.
	 */
	private static long beginTime = 0l;
	/** 数据时长的开始时间 */
	private static String start_millis = null;
	/** 数据时长的开始精确时间 */
	private static long start = 0l;
	/** 数据时长的结束时间 */
	private static String end_millis = null;
	/** 数据时长的结束精确时间 */
	private static long end = 0l;
	/** 数据间隔时间 */
	private static String duration = null;
	
	/** fennelin session id ,一次session只执行一次**/
	private static String session_id = null;
	
	
	/**
	 * Name of the activity last seen by postonResume. It is saved as "activities" in the pause
	 * snapshot and compared in isSessionTimeout.
	 */
	private static String activities = null;
	
	/**
	 * Guards the SharedPreferences write of the pause snapshot.
	 */
	public final static Object saveActivities  = new Object();
	
	/**
	 * Activity and package recorded at the last pause. The next resume uses them as the referring
	 * activity.
	 */
	public static String preActivity = null;
	
	public static String prePackage = null;
	
	public static String curPackage = null ;
	
	/**
	 * Last context passed to onResume or initBaiduMap. MyListener and the location listener use it
	 * because their callbacks receive no context.
	 */
	private static Context mContext;
	
	/**
	 * Each HandlerThread runs its posted runnables one at a time in order. Pause and resume work
	 * on handler therefore stays sequential.
	 */
	private DataCollect() {
		HandlerThread ht = new HandlerThread("FennelinAgent");
		ht.start();
		// post in handler to disk access
		handler = new Handler(ht.getLooper());
		HandlerThread ht2 = new HandlerThread("FennelinAgent2");
		ht2.start();
		reporthandler = new Handler(ht2.getLooper()); // handler for report interval
	}
	
	
	/**
	 * 应用启动时调用，初始化发送数据
	 * @param context
	 */
	public static void onStart(Context context) {
		CommonUtil.setChannelId(context, "");
		// START flushes both queues immediately. INTERVAL starts a self-reposting flush loop.
		// Other policies do nothing here and rely on the threshold check in submit. Each onStart
		// call under INTERVAL posts its own loop, so repeated calls add loops.
		if(CommonConfig.policy == ReportPoicy.START){ //每次启动并且满足策略下，则每次上传
			initSendFile(context);
			DataCollect2.initSendFile(context);
		}else if(CommonConfig.policy == ReportPoicy.INTERVAL){
			reporthandler.post(new Runnable() {
				
				@Override
				public void run() {
					initSendFile(context);
					DataCollect2.initSendFile(context);
					// Reposting itself repeats the flush every CommonConfig.REPORTINTERVAL
					// milliseconds. Nothing in this class removes it.
					reporthandler.postDelayed(this, CommonConfig.REPORTINTERVAL);
				}
			});
		}
	}
	
	/**
	 * Installs GlobalHandler as the process-wide default uncaught-exception handler, replacing any
	 * handler set before. It is initialised with the application context.
	 */
	public static void onError(Context context){
		GlobalHandler gHandler = GlobalHandler.getInstance();
		gHandler.init(context.getApplicationContext());  
		Thread.setDefaultUncaughtExceptionHandler(gHandler);  

	}
	
	/**
	 * Saving the exception is queued on the handler thread, so the caller does no disk work.
	 */
	public static void onError(final Context context,final Class<?> currentClass,final Exception e) {
		
		Runnable postErrorInfoRunnable = new Runnable() {
			public void run() {
				//send error info
				new ExceptionManager().saveException(context,currentClass,e);
			}
		};
		handler.post(postErrorInfoRunnable);
	}


	/**
	 * 发送手机基本信息
	 * 
	 * @param context
	 */
	private static void submitMobileInfo(final Context context) {
		// Runs on the handler thread under lock. Device info is sent only when it was never sent
		// successfully, when the channel id changed, or when the app version changed.
		Runnable postClientDataRunnable = new Runnable() {
			boolean isCpidChanged = false; // 渠道是否变化
			public void run() {
				synchronized(lock){
					try {
						
						// 1，判断是否变化
						String rt_cpid = CommonUtil.getChannelIdRealTime(context);
						// Example: stored previous channel "a" and real-time channel "b" count as
						// a change. A null from getPreChannelId would throw here, and the catch
						// below would log it and skip the submission.
						isCpidChanged = CommonUtil.getPreChannelId(context).equals(rt_cpid) ? false  	// 没有变化
								: true;
						boolean isVerChanged =	CommonUtil.getPreVersion(context).equals(CommonUtil.getVersion(context)) ? false :true ;
						
						if (!CommonUtil.getMInfoFlag(context) || isCpidChanged || isVerChanged) {
							
							OpenUDID.syncContext(context.getApplicationContext());
							
							if (isCpidChanged) {
								CommonUtil.printDLog("fennelin_sdk","渠道id发生改变：");
								// The old previous channel must be saved as the last channel
								// before the previous channel is overwritten. Otherwise last_cpid
								// in reports would lose the old value.
								CommonUtil.setLastChannelId(context,CommonUtil.getPreChannelId(context));
								CommonUtil
										.setPreChannelId(context,rt_cpid);
								CommonUtil.setChannelId(context,rt_cpid);
							}
							if (isVerChanged) { 
								CommonUtil.printDLog("fennelin_sdk","版本发生改变：");
								CommonUtil.savePreVersion(context,CommonUtil.getVersion(context));
							}
							MobilePhoneInfo phoneInfo = new MobilePhoneInfo(context);
							JSONObject mobileInfo = phoneInfo
									.encapsulationInfo();
							ReportBuilder builder = new ReportBuilder(context);
							boolean buildSuccess = false;
							String strInfo = mobileInfo.toString();
							CommonUtil.printDLog("fennelin_sdk","提交mobileInfo");
							CommonUtil.printDLog("fennelin_sdk","mobileInfo ---> " + strInfo);
							// The JSON is compressed and built as a report of type 0.
							final String _mobileInfo = GZip.compress(context,
									strInfo);
							buildSuccess = builder.buildReport(_mobileInfo,
									0);
							// The flag is set only after a successful build. A failed build leaves
							// it unset, so the next call tries again.
							if (buildSuccess) {
								new Send().sendReport(context);
								CommonUtil
										.setMInfoFlag(context, true);
							}
						} 
					} catch (Exception e) {
						CommonUtil.printELog(LOG_TAG+"-submitMobileInfo","", e);
					}
				}
			}
		};
		handler.post(postClientDataRunnable);
	}
	
	/**
	 * 导入或第一此安装
	 * @param context
	 * @return
	 */
	public static boolean isFirstRun(Context context){
		// True only when MobilePhoneInfo.getFirst returns 1.
		return MobilePhoneInfo.getFirst(context) == 1;
	}
	
	/**
	 * 持久化用户行为操作
	 * @param context
	 * @param operation
	 * @param data
	 */
	public static void submitUserBehavior(Context context,String operation,String data){
		// A null data throws NullPointerException from replaceAll, which the JSONException catch
		// does not handle.
		try {
			// Each double quote is replaced by the two characters "{]" before storage. The other
			// string variants do the same.
			data = data.replaceAll("\"", "{]");
			JSONObject jobj= new JSONObject();
			// A "data" of 0 marks "values" as a plain string. A "data" of 1, in the map variants,
			// marks a JSON object built from the map.
			jobj.put("data", 0);
			jobj.put("values", data);
			// Passing false stores the op with the prefix "0-".
			submit(context, operation, jobj.toString(),false);
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-submitUserBehavior","", e);
		}
	}
	/**
	 * 持久化用户行为操作
	 * @param context
	 * @param operation
	 * @param data
	 */
	public static void submitUserBehaviorStart(Context context,String operation,String data){
		try {
			// Flushes the existing queue on its own thread while the insert runs on an AsyncTask.
			// Both take lock, but either may run first, so the new row may go out in this flush or
			// stay queued.
			initSendFile(context);
			data = data.replaceAll("\"", "{]");
			JSONObject jobj;
			jobj = new JSONObject();
			jobj.put("data", 0);
			jobj.put("values", data);
			// Passing true stores the op with the prefix "1-".
			submit(context, operation, jobj.toString(),true);
			
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-submitUserBehaviorStart","", e);
		}
	}
	
	/**
	 * 持久化用户行为操作
	 * @param context
	 * @param operation
	 * @param data
	 */
	public static void submitUserBehaviorStart(Context context,String operation,Map<String,String> data){
		try {
			initSendFile(context);
			
			JSONObject jobj;
			jobj = new JSONObject();
			jobj.put("data", 1);
			jobj.put("values", new JSONObject(data));
			submit(context, operation, jobj.toString(),true);
			
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-submitUserBehaviorStart","", e);
		}
	}
	
	
	/**
	 * 持久化用户行为操作
	 * @param context
	 * @param operation
	 * @param data
	 */
	public static void submitUserBehavior(Context context,String operation,Map<String,String> data){
		try {
			JSONObject jobj;
			jobj = new JSONObject();
			jobj.put("data", 1);
			jobj.put("values", new JSONObject(data));
			submit(context, operation, jobj.toString(),false);
			
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-submitUserBehavior","", e);
		}
	}
	
	
	
	/**
	 * 标记事件开始
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void onEventBegin(Context context, String key, String value){
		try {
			
			value = value.replaceAll("\"", "{]");
			JSONObject jobj;
			jobj = new JSONObject();
			jobj.put("data", 0);
			jobj.put("values", value);
			// For key "play", the stored op becomes "0-play-begin". onEventEnd stores
			// "0-play-end", so the two can be paired downstream by key.
			submit(context, key + "-begin", jobj.toString(),false);
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-onEventBegin","", e);
		} 
	}
	/**
	 * 标记事件结束
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void onEventEnd(Context context, String key, String value){
		try {
			value = value.replaceAll("\"", "{]");
			JSONObject jobj;
			jobj = new JSONObject();
			jobj.put("data", 0);
			jobj.put("values", value);
			submit(context, key + "-end", jobj.toString(),false);
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-onEventEnd","", e);
		} 
	}
	
	/***
	 * 基础类
	 * @param context
	 * @param operator
	 * @param values
	 */
	private static void submit(final Context context,final String operator,final String values,final boolean isStart){
		// Inserts one row on an AsyncTask thread under lock. It then counts all rows, and when the
		// policy says so, drains the whole table into a type-4 report and uploads it.
		try {
			new AsyncTask<String, String, String>(){
				protected String doInBackground(String... params) {
					try {
						
						synchronized(lock){
							OpenUDID.syncContext(context.getApplicationContext());
							// Opens the database and creates the table on every call, so the first
							// call on a fresh install works.
							SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("u.db", Context.MODE_PRIVATE, null);  
							String createTableSql = "CREATE TABLE IF NOT EXISTS behaviors (_id INTEGER PRIMARY KEY,op TEXT, time TEXT,behavior TEXT)";
							sqLiteDatabase.execSQL(createTableSql);  
							String insertSql = "INSERT INTO behaviors (op,behavior,time)VALUES(?,?,?)";
							// The op gets an isStart prefix, for example "1-login". The time is
							// stored as epoch milliseconds in text.
							sqLiteDatabase.execSQL(insertSql, new Object[]{(isStart ? 1 : 0)+"-"+operator,values, System.currentTimeMillis()+""});  
							String countSql = "SELECT * FROM behaviors";  
							Cursor cursor = sqLiteDatabase.rawQuery(countSql, null);  
							// The count includes the row just inserted. Example: with
							// CountLimited2Report at 10, nine queued rows plus this one give 10
							// and trigger a report.
							int count = cursor.getCount();  
							CommonUtil.printDLog(LOG_TAG+"-submit", "count:"+count);  
							boolean shuldReport = false;
							// NUMBER reports at the threshold. WIFI reports on every insert while
							// the network type is "wifi". START and INTERVAL never report from
							// here.
							if(CommonConfig.policy == ReportPoicy.NUMBER){
								shuldReport = count >= CommonConfig.CountLimited2Report;
							}else if(CommonConfig.policy == ReportPoicy.WIFI){
								String currentNetworkType = CommonUtil.getNetworktype(context);
								if("wifi".equals(currentNetworkType)){
									shuldReport = true;
								}
							}
							
							if (shuldReport) {  
								ReportBuilder builder = new ReportBuilder(context);
								JSONArray bjsonArray = new JSONArray();
								// The counting cursor is closed and the table is queried again
								// before iterating.
								cursor.close();
								countSql = "SELECT * FROM behaviors";  
								cursor = sqLiteDatabase.rawQuery(countSql, null);  
								cursor.moveToFirst();
								// Rows are deleted by _id as they are read, before buildReport
								// runs. If the build fails, those rows are not kept for a retry.
								while (!cursor.isAfterLast()) {
									JSONObject opJ = new JSONObject();
									try {
										opJ.put("op", cursor.getString(cursor.getColumnIndex("op")));
										// The stored behavior text is parsed back into an object.
										// On a parse error, the entry is still appended with the
										// fields put so far, and the row is still deleted.
										opJ.put("info", new JSONObject(cursor.getString(cursor.getColumnIndex("behavior"))));
										opJ.put("time", cursor.getString(cursor.getColumnIndex("time")));
									} catch (JSONException e) {
										CommonUtil.printELog(LOG_TAG+"-submit", "", e);
									}
									bjsonArray.put(opJ);
									String deleteSql = "DELETE FROM behaviors WHERE _id=?";
									sqLiteDatabase.execSQL(deleteSql,new Object[]{cursor.getInt(cursor.getColumnIndex("_id"))});
									cursor.moveToNext();
								}
								MobilePhoneInfo phoneInfo = new MobilePhoneInfo(context);
								JSONObject _mInfo = getBehaviorInfoJSONString(context, bjsonArray, phoneInfo);
								CommonUtil.printDLog(LOG_TAG+"-submit", _mInfo.toString());
								final String _compressionInfo = GZip.compress(context, _mInfo.toString());
								// Builds a report of type 4. The result is ignored.
								builder.buildReport(_compressionInfo,4);
								// 上传操作日志
								new Thread(){
									public void run() {
										new Send().sendReport(context);
									};
								}.start();
								
							} 
							sqLiteDatabase.close();
							cursor.close();
						}
					} catch (Exception e) {
						CommonUtil.printELog(LOG_TAG+"-submit","", e);
					}
					return null;
				}}.execute("");
			
			
		} catch (Exception e1) {
			// Catches failures in creating or starting the AsyncTask itself. Errors inside
			// doInBackground are caught above.
			CommonUtil.printELog(LOG_TAG+"-submit","", e1);
		}
	}
	
	/**
	 * Same as initSendFile: drains any queued behaviors and starts an upload on a background
	 * thread.
	 */
	public static void sendReport(Context context){
		initSendFile(context);
	}
	
	/**
	 * Drains every queued row into one type-4 report regardless of policy or count. Unlike submit,
	 * it calls Send even when the table is empty, and it does so while still holding lock.
	 */
	private static void initSendFile(final Context context) {
		new Thread(){
			public void run() {
				synchronized(lock){
					OpenUDID.syncContext(context.getApplicationContext());
					SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("u.db", Context.MODE_PRIVATE, null);  
					String createTableSql = "CREATE TABLE IF NOT EXISTS behaviors (_id INTEGER PRIMARY KEY,op TEXT, time TEXT,behavior TEXT)";
					sqLiteDatabase.execSQL(createTableSql);  
					String countSql = "SELECT * FROM behaviors";  
					Cursor cursor = sqLiteDatabase.rawQuery(countSql, null);  
					int count = cursor.getCount();  
					// The counting cursor is closed before the second query. A closed cursor is
					// closed again at the end of the method when the table is empty.
					cursor.close();
					if (count > 0) {  
						ReportBuilder builder = new ReportBuilder(context);
						JSONArray bjsonArray = new JSONArray();
						countSql = "SELECT * FROM behaviors";  
						cursor = sqLiteDatabase.rawQuery(countSql, null);  
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							JSONObject opJ = new JSONObject();
							try {
								opJ.put("op", cursor.getString(cursor.getColumnIndex("op")));
								opJ.put("info", new JSONObject(cursor.getString(cursor.getColumnIndex("behavior"))));
								opJ.put("time", cursor.getString(cursor.getColumnIndex("time")));
							} catch (JSONException e) {
								CommonUtil.printELog(LOG_TAG+"-initSendFile", "", e);
							}
							bjsonArray.put(opJ);
							String deleteSql = "DELETE FROM behaviors WHERE _id=?";
							// Each row is deleted while the cursor still points at it, so the
							// report holds the only copy of the data.
							sqLiteDatabase.execSQL(deleteSql,new Object[]{cursor.getInt(cursor.getColumnIndex("_id"))});
							cursor.moveToNext();
						}
						MobilePhoneInfo phoneInfo = new MobilePhoneInfo(context);
						JSONObject _mInfo = getBehaviorInfoJSONString(context, bjsonArray, phoneInfo);
						CommonUtil.printDLog(LOG_TAG+"-initSendFile", _mInfo.toString());
						final String _compressionInfo = GZip.compress(context, _mInfo.toString());
						builder.buildReport(_compressionInfo,4);
					}
					sqLiteDatabase.close();
					cursor.close();
					new Send().sendReport(context) ;
				}
			}
		}.start();
	}


	
	/**
	 * 持久化后 发送所需要的JSION字符串
	 * 
	 * @param context
	 * @param bjsonArray
	 * @param phoneInfo
	 * @return
	 */
	static JSONObject getBehaviorInfoJSONString(Context context,
			JSONArray bjsonArray, MobilePhoneInfo phoneInfo) {
		// All puts share one try. If any put throws, the later keys are skipped and a partial
		// object is returned.
		JSONObject behavior = new JSONObject();
		try {
			behavior.put("type", "type_behaviorinfo");
			behavior.put("phone_imei",MobilePhoneInfo.getIMEI(context));
			behavior.put("currentnetworktype", CommonUtil.getNetworktype(context));
			behavior.put("cpid", CommonUtil.getChannelId(context));
			behavior.put("phone_softversion", phoneInfo.getSoftVersion());
			behavior.put("phone_imsi", MobilePhoneInfo.getIMSI(context));
			behavior.put("phone_mac", MobilePhoneInfo.getMacAddress(context));
			behavior.put("appkey", CommonUtil.getAppKey(context));
			behavior.put("phone_city", MobilePhoneInfo.getCity(context));
			behavior.put("traffic",CommonUtil.getTraffic());
			behavior.put("phone_first_run", MobilePhoneInfo.isFirstStart(context));
			behavior.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			behavior.put("behavior", bjsonArray);
			
			// The session id is created lazily if no resume has created one yet.
			behavior.put("phone_esid", getSessionId(context));
			behavior.put("phone_apn", phoneInfo.getAPN() == null ? "" : phoneInfo.getAPN());
			behavior.put("package_name", phoneInfo.getSoftName() == null ? "" : phoneInfo.getSoftName());
			behavior.put("last_cpid",CommonUtil.getLastChannelId(context) == null ? "" :CommonUtil.getLastChannelId(context));
			behavior.put("os", "android");
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-getBehaviorInfoJSONString","", e);
		}
		return behavior;
	}

	/**
	 * Unsynchronised lazy initialisation. If generation fails, the id stays null and the next call
	 * retries.
	 */
	public static String getSessionId(Context context){
		if(session_id == null ){
			try {
				session_id = generateSeesion(context) ;
			} catch (Exception e) {
				CommonUtil.printELog(LOG_TAG+"-getSessionId", "", e);
			}
		}
		return session_id;
	}
	

	
	
	
	/**
	 * @param millis 设置间隔时间
	 */
	public static void setSessionContinueMillis(long millis){
		// Sets the gap that isSessionTimeout compares against. A longer gap makes resumes less
		// likely to start a new session.
		CommonConfig.SESSION_CONTINUE_MILLIS = millis ;
	}
	
	/**
	 * @param debug true 显示日志 false 不显示
	 */
	public static void setDebugMode(boolean debug){
		CommonConfig.DebugMode = debug;
	}
	
	/**
	 * The length is measured on the caller's thread from beginTime. If onResume never ran,
	 * beginTime is 0 and the length equals the current epoch milliseconds.
	 */
	public static void onPause(Context context) {
		/** 统计session time */
		long session= System.currentTimeMillis() - beginTime;
		Runnable postOnPauseinfoRunnable = new Runnable() {
			public void run() {
				postOnPauseTimeSesson(context,session);
				postOnPauseInfo(context);
			}
		};
		// Queued on the same handler as resume work, so it runs after any earlier resume has saved
		// its activity row.
		handler.post(postOnPauseinfoRunnable);
	}
	
	/**
	 * Updates only the newest stored activity row. Its traffic counters, absolute at resume,
	 * become deltas. Example: upTraffic 5000 at resume and 5600 now give 600.
	 */
	private static void postOnPauseTimeSesson(Context context,long sesion){
		List<ActivityEntity> alist= new DatabaseAdapater(context).getActivities();
		if(alist!=null && alist.size()>0){
			ActivityEntity a = alist.get(alist.size()-1);
			a.setUse_time(sesion+"");
			a.upTraffic = TrafficMonitoring.monitoringEachApplicationSend(android.os.Process.myUid()) - a.upTraffic;
			a.downTraffic = TrafficMonitoring.monitoringEachApplicationReceive(android.os.Process.myUid()) - a.downTraffic;
			new DatabaseAdapater(context).updateActivity(a);
		}
	}

	/**
	 * The JSON written here under "fennelin_agent_activity" is what isSessionTimeout reads on the
	 * next resume.
	 */
	private static void postOnPauseInfo(Context context){
			// The paused activity becomes preActivity, which the next resume uses as the referring
			// activity.
			preActivity = CommonUtil.getActivityName(context);
			prePackage = CommonUtil.getPackageName(context);
			end_millis = CommonUtil.getTime();
			end = System.currentTimeMillis();
			// start comes from the last resume that saved a row. Example: start 1000 and end 4000
			// give duration "3000".
			long d = end - start;
			duration =  d + "" ;
			JSONObject j = getJSONObject(context);
			CommonUtil.printDLog(LOG_TAG+"-postOnPauseInfo", ""+j);
			SharedPreferences preferences = context.getSharedPreferences("common_prefs",Context.MODE_PRIVATE);
			synchronized(saveActivities){
				// commit writes synchronously, so the snapshot is stored before the next queued
				// resume reads it.
				preferences.edit().putString("fennelin_agent_activity", String.valueOf(j)).commit();
			}
	}

	/**
	 * Without a stored city, submission is deferred to the location listener through the flag. It
	 * happens only if initBaiduMap started a lookup.
	 */
	public static void trySubmitMobileInfo(Context context){
			//若没有地区则获取
			String city = CommonUtil.getCityInfo(context);
			if(TextUtils.isEmpty(city)){
				CommonUtil.printDLog("fennelin_sdk","  --> setCity");
				needSubmitModileInfo = true ;
			}else {
				CommonUtil.printDLog("fennelin_sdk","  --> submit city");
				submitMobileInfo(context);
			}
			
	}
	
	public static void trySubmitMobileInfoForce(Context context){
		submitMobileInfo(context);
	}
	/**
	 * Queued on the handler thread, so it runs after pending pause and resume work.
	 */
	public static void sendActivites(final Context context){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				new ActivityCollect().sendActivity(context);
			}
		});
	}
	/**
	 * beginTime is set immediately. The rest runs later on the handler thread.
	 */
	public static void onResume(final Context context) {
		mContext = context;
		beginTime = System.currentTimeMillis();
		Runnable postOnResumeinfoRunnable = new Runnable() {
			public void run() {
				postonResume(context);
			}
		};
		handler.post(postOnResumeinfoRunnable);
	}
	
	/**
	 * Decides whether the previous session timed out, then records a transition row when the
	 * resumed activity differs from the last paused one.
	 */
	private static void postonResume(Context context){
			activities = CommonUtil.getActivityName(context);
			curPackage = CommonUtil.getPackageName(context);
			CommonUtil.printDLog(LOG_TAG+"-postonResume", prePackage + preActivity + ":" + curPackage + activities);
			CommonUtil.printDLog("fennelin_sdk", "postonResume -------> ");
			ActivityEntity a = new ActivityEntity();
			// Id and time are separate clock reads and may differ by a millisecond.
			a.setId(System.currentTimeMillis());
			a.setTime(System.currentTimeMillis() + "");
			// A timeout sends stored activities, flushes the DataCollect2 queue and starts a new
			// session id.
			if(isSessionTimeout(context, activities)){
				//发送报告
				new ActivityCollect().sendActivity(context);
				// preActivity moves to the current activity only when it is set and its name does
				// not contain "fennelin". Once it is updated, the check below finds the names equal
				// and saves no row.
				if(preActivity != null && ! preActivity.contains("fennelin")){
					preActivity = activities ;	//更新
					prePackage = curPackage;
				}
				DataCollect2.initSendFile(context);
				try {
					session_id = generateSeesion(context);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			// Example: pausing A and resuming B saves the row pkg.A to pkg.B. Pausing A and
			// resuming A saves no row and leaves start unchanged.
			if( !activities.equals(preActivity)){
				//同个app 切换activity。不存在session timeout
				CommonUtil.printDLog(LOG_TAG+"-postonResume", prePackage + preActivity + ":" + curPackage + activities);
				a.setRefer_activity(preActivity == null ?"" :prePackage +"."+ preActivity);
				a.setCurrent_activity(activities == null? "" :curPackage+"."+activities);
				CommonUtil.printDLog("fennelin_sdk",a.getRefer_activity() +" ---> " +a.getCurrent_activity());
				// These fields store absolute counters here. postOnPauseTimeSesson later turns
				// them into deltas.
				a.upTraffic = TrafficMonitoring.monitoringEachApplicationSend(android.os.Process.myUid());
				a.downTraffic = TrafficMonitoring.monitoringEachApplicationReceive(android.os.Process.myUid());
				new ActivityCollect().saveActivity(context, a);
				try {
					 if(session_id == null || isSessionTimeout(context, activities)){
						session_id = generateSeesion(context);
					}
				} catch (Exception e) {
					CommonUtil.printELog(LOG_TAG+"-postonResume", "",e);
				}
				// start is reset only when a row is saved, so a pause measures duration from the
				// last activity change.
				start_millis = CommonUtil.getTime();
				start = System.currentTimeMillis();
			}
			
	}
	
	/**
	 * desc:判斷session是否timeout
	 * @param context
	 * @param activityName
	 * @return
	 */
	private static boolean isSessionTimeout(Context context,String activityName){
		// Returns true only when the resumed activity matches the saved snapshot and the gap
		// exceeds the threshold. Example: threshold 30000, end 100000 and now 140000 give a gap of
		// 40000, which is true. An empty preference or a different activity gives false.
		boolean isSessionTimeout = Boolean.FALSE;
		SharedPreferences preferences = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		String str = preferences.getString("fennelin_agent_activity", "");
		if( ! "".equals(str) ){
			JSONObject j;
			try {
				j = new JSONObject(str);
					if(activityName != null && activityName.equals(j.optString("activities"))){
						long start =  System.currentTimeMillis();
						// A missing "end" gives optLong's default of 0, so any positive threshold
						// is exceeded.
						long end = j.optLong("end");
						if((start - end) > CommonConfig.SESSION_CONTINUE_MILLIS){
							isSessionTimeout = Boolean.TRUE;
						}
					}
			} catch (JSONException e) {
				CommonUtil.printELog(LOG_TAG+"-isSessionTimeout", "",e);
			}
		}
		return isSessionTimeout;
	}
	
	/**
	 * @param context
	 * @return phone_udid+137845345
	 * @throws ParseException
	 */
	
	private static String generateSeesion(Context context) throws ParseException{
		// The id is the UDID directly followed by the current milliseconds, with no separator.
		OpenUDID.syncContext(context);
		String udid= OpenUDID.getCorpUDID("com.fennelin");
		return udid + System.currentTimeMillis();
	}
	
	/**
	 * Snapshot of the static session fields. org.json removes a key when put with null, so unset
	 * fields are simply absent.
	 */
	private static JSONObject getJSONObject(Context context){
		JSONObject j = new JSONObject();
		try{
			j.put("session_id", session_id);
			j.put("start_millis", start_millis);
			j.put("end_millis", end_millis);
			j.put("duration", duration);
			j.put("end", end);
			j.put("activities", activities);
		}catch(JSONException e){
			CommonUtil.printELog(LOG_TAG+"-getJSONObject", "",e);
		}
		return j;
	}
	
	/**
	 * 设置渠道id
	 *
	 * @param context
	 * @param channelId 渠道id
	 */
	public static void setChannelID(Context context,String channelId){
		CommonUtil.setChannelId(context, channelId);
	}
	
	/**
	 * Zero and negative values are ignored, keeping the previous threshold.
	 */
	public static void setCountLimited2Report(int c){
		if (c > 0) {
			CommonConfig.CountLimited2Report = c;
		}
	}

	public static class MyListener implements FennelinListener{
		@Override
		public void onFinish() {
			submitMobileInfo(mContext);
		}

	}
	
	
	/**
	 * A null listener is ignored.
	 */
	private static void sendPhoneInfo(FennelinListener listener){
		if(null != listener)listener.onFinish();
	}
	

	/** 百度地图 */
	private static FennelinListener mListener;
	/**
	 * Set by trySubmitMobileInfo when no city is stored. The location listener reads it to decide
	 * whether to submit device info.
	 */
	private static boolean needSubmitModileInfo = false ;
	public static NotifyLister mNotifyer = null  ;

	public static MyLocationListenner myListener = new MyLocationListenner(); // bd 位置监听
	public static LocationClient mLocationClient = null;
	public static Vibrator mVibrator01 = null;
	
	/**
	 * Starts a single location request only when no city is stored yet. With a city present, it
	 * only logs.
	 */
	public static void initBaiduMap(Context context){
		mContext = context;
		//利用baidu获取地区信息（注意必须提交）
		String city = CommonUtil.getCityInfo(context);
		if( city == null || city.length()==0){
			CommonUtil.printDLog("fennelin_sdk","  --> initBaiduMap");
			mListener   = new MyListener();
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(myListener);
			setLocationOption();
			if(!mLocationClient.isStarted())mLocationClient.start();
			mLocationClient.requestLocation();
		}else {
			CommonUtil.printDLog("fennelin_sdk","city  --> "+city);
		}

	}
	
	/**
	 * Turns GPS off, requests bd09ll coordinates with the full address, and sets scan span 0.
	 */
	private static void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
	}

	public static class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only a non-empty address is stored as the city and can trigger the deferred
			// submission.
			if (location.getAddrStr() != null	&& location.getAddrStr().length() > 0) {
				if (mContext != null)
					CommonUtil.setCityInfo(mContext,location.getAddrStr());
				if (needSubmitModileInfo)
					submitMobileInfo(mContext);
			}
			// The client stops after every callback, including one without an address, so an empty
			// result is not retried here.
			mLocationClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public static class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			// mVibrator01 must be assigned before any notification arrives. Each notification
			// vibrates for 1000 ms.
			mVibrator01.vibrate(1000);
		}
	}

}
