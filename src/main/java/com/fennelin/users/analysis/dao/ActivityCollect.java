/*
 * Buffers screen activity records in the activities table and turns them into an uploaded report.
 * saveActivity and sendActivity read every stored row through DatabaseAdapater and pass them to
 * makeActivityReport. That method wraps the rows in a JSON object of app and device fields from
 * getActivitiesInfoJSONString, gzips it and hands it to ReportBuilder. On success the callers
 * start a send on a background thread and clear the table.
 */
package com.fennelin.users.analysis.dao;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollect {
	
	

	private final static String LOG_TAG=ActivityCollect.class.getName();
	
	/**
	 * The count is checked before the insert, so the record being saved is never part of the
	 * report it triggers; with a limit of 5 and 5 stored rows, those 5 are reported and deleted,
	 * and the table then holds only the new row.
	 */
	public void saveActivity(final Context context,ActivityEntity a) {

		List<ActivityEntity> alist = new DatabaseAdapater(context).getActivities();

		if (alist != null && alist.isEmpty() == false && alist.size() >= CommonConfig.CountLimited2Report) {
			CommonUtil.printDLog("fennelin_sdk","alist.size = " + alist.size());
			boolean result = makeActivityReport(context, alist);
			if (result) {
				// The send runs on its own thread so the caller does not wait; the delete below
				// runs right after start, without waiting for that thread.
				new Thread() {
					public void run() {
						new Send().sendReport(context);
					}
				}.start();
				new DatabaseAdapater(context).deleteActivities();
			}
		} else {
			if(alist==null){
				CommonUtil.printDLog("fennelin_sdk","alist.size = null");
			}else {
				CommonUtil.printDLog("fennelin_sdk","alist.size = " + alist.size());
			}
		}
		new DatabaseAdapater(context).insertActivity(a);
	}

	/**
	 * Same report path as saveActivity but with no count threshold and no new record; a null or
	 * empty table does nothing.
	 */
	public void sendActivity(final Context context){
		
        List<ActivityEntity> alist = new DatabaseAdapater(context).getActivities(); 

        if (alist != null && alist.isEmpty() == false) {
        	
      	   boolean result = makeActivityReport(context, alist); 
      	   
      	   if (result) {
      		new Thread() {
	              public void run() {
	                    new Send().sendReport(context);
	              }
	       }.start();    
      	       
      	   new DatabaseAdapater(context).deleteActivities(); 
      	   
         }
     } 
	}
 
	/**
	 * Adds the entity as a new row; no report check is made.
	 */
	public void updateActivity(Context context,ActivityEntity a) {
		new DatabaseAdapater(context).insertActivity(a);
	}
	
    @SuppressWarnings("unused")
	private static boolean makeActivityReport(Context context, List<ActivityEntity> alist) {
		
		JSONObject activitiesInfo;
		JSONArray ajsonArray = new JSONArray();
		
		for (ActivityEntity a : alist) {
			
			JSONObject obj = new JSONObject();
			
			
			// A JSONException in one of the first four puts skips the rest of that record's
			// fields, but the partial object is still added to the array.
			try {
				obj.put("time", a.getTime());
				obj.put("refer_activity", a.getRefer_activity());
				obj.put("current_activity", a.getCurrent_activity());
				obj.put("activity_use_time", a.getUse_time());
				// Each traffic value has its own catch, so a failure there drops only that field.
				try{
					obj.put("up_traffic", String.valueOf(a.upTraffic));
				}catch(Exception e){
					CommonUtil.printELog("fennelin_sdk", e.getMessage());
				}
				try{
					obj.put("down_traffic",String.valueOf(a.downTraffic));
				}catch(Exception e){
					CommonUtil.printELog(LOG_TAG+"-"+"makeActivityReport","",e);
				}
			} catch (JSONException e) {

				CommonUtil.printELog(LOG_TAG+"-"+"makeActivityReport","",e);

			}
			ajsonArray.put(obj);

		}
		activitiesInfo = ActivityCollect.getActivitiesInfoJSONString(context,
				ajsonArray);

		ReportBuilder reportBuilder = new ReportBuilder(context);
		String info = activitiesInfo.toString();
		CommonUtil.printELog("fennelin_sdk","activity --> " + activitiesInfo.toString());
		// buildReport receives the compressed string, and its boolean decides whether the callers
		// send and clear the table.
		info = GZip.compress(context, info);
		return reportBuilder.buildReport(info, 3);
	}

	private static JSONObject getActivitiesInfoJSONString(Context context,
                                                          JSONArray ajsonArray) {
		
		JSONObject behaviorInfo = new JSONObject();
		
		MobilePhoneInfo mpinfo = new MobilePhoneInfo(context);
		
		try {
			behaviorInfo.put("appkey",CommonUtil.getAppKey(context));
			behaviorInfo.put("cpid",CommonUtil.getChannelId(context));
			// Nulls become empty strings because JSONObject.put with a null value removes the key,
			// so these keys stay present.
			behaviorInfo.put(PhoneParameter.PHONE_SOFTVERSION,mpinfo.getSoftVersion()==null?"":mpinfo.getSoftVersion());
			behaviorInfo.put("sdk_version", "1.8");
			behaviorInfo.put("type", "type_activityinfo");
			behaviorInfo.put("phone_udid",OpenUDID.getCorpUDID("com.fennelin"));
			behaviorInfo.put("currentnetworktype",  CommonUtil.getNetworktype(context)); 
			behaviorInfo.put("gatewayip", CommonUtil.getGateWayIP( context));
			behaviorInfo.put(PhoneParameter.PHONE_APN,mpinfo.getAPN()==null?"":mpinfo.getAPN());
			behaviorInfo.put(PhoneParameter.PHONE_CITY,(MobilePhoneInfo.getCity( context)==null)?"":MobilePhoneInfo.getCity( context));
			
			behaviorInfo.put("phone_esid", DataCollect.getSessionId(context));
			behaviorInfo.put("activities", ajsonArray);
			
			behaviorInfo.put("package_name", CommonUtil.getPackageName(context));
			
			behaviorInfo.put("last_cpid", CommonUtil.getLastChannelId(context)==null?"":CommonUtil.getLastChannelId(context));
			behaviorInfo.put("os", "android");
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG+"-"+"getBehaviorInfoJSONString","",e);
		}

		return behaviorInfo;
	}
}
