/*
 * Stores a caught exception in the local database, then turns all of today's stored exceptions
 * into one JSON report. The report is wrapped with device and app identifiers, gzip-compressed and
 * handed to a report builder. If the report is built, sending runs on a new thread, and today's
 * exception rows are deleted straight away on the calling thread. Messages that look like network
 * timeouts or unreachable hosts are dropped before anything is stored.
 */
package com.fennelin.users.analysis.exception;

import android.content.Context;
import android.os.Build;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.dao.DatabaseAdapater;
import com.fennelin.users.analysis.entity.ExceptionEntity;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionManager {

    private static final String LOG_TAG = ExceptionManager.class.getName();


    /**
     * Records the class by its full name; the class argument must not be null.
     */
    public void saveException(Context context, Class<?> clazz, Exception exception) {
        saveException(context, clazz.getName(), exception);
    }


    public void saveException(final Context context, String clazz, Exception exception) {
        // A null exception is ignored, and nothing is stored or sent.
        if (null == exception) {
            return;
        }
        String messageStr = "";
        int length = exception.getStackTrace().length;
        // Each frame becomes "at <frame>" followed by CRLF, so a three-frame trace gives three
        // lines.
        for (int i = 0; i < length; i++) {
            messageStr += "at " + exception.getStackTrace()[i].toString()+"\r\n";
        }
        ExceptionEntity ee = new ExceptionEntity();
        ee.setEid(System.currentTimeMillis());
        ee.setClassName(clazz);
        // Appending "" turns a null message into the text "null", so the contains check below
        // cannot throw.
        ee.setMessage(exception.getMessage() + "");
        ee.setType(exception.getClass().getName());
        // These connectivity messages are skipped entirely: they are neither stored nor reported.
        if ("The operation timed out".equals(ee.getMessage()) || "Network unreachable".equals(ee.getMessage()) || "No route to host".equals(ee.getMessage()) || "The connection was reset".equals(ee.getMessage()) || ee.getMessage().contains("time out")) {
            return;
        }
        ee.setStack(messageStr);
        // The time is milliseconds as text, read separately from eid, so the two can differ
        // slightly.
        ee.setTime(System.currentTimeMillis() + "");
        new DatabaseAdapater(context).insertException(ee);

        // Reads back every exception stored under today's date, including the one just inserted,
        // so the report covers the whole day.
        List<ExceptionEntity> elist = new DatabaseAdapater(context).getExceptionsByDate(CommonUtil.getCurrentDate());

        if (null == elist || elist.isEmpty()) {
            return;
        }

        boolean reportBuilt = makeExceptionReport(context, elist);
        if (reportBuilt) {
            Thread sendReportThread = new Thread() {
                @Override
                public void run() {
                    Send send = new Send();
                    send.sendReport(context);
                }
            };
            sendReportThread.start();

            // Runs right after the thread starts, without waiting for the send, so today's rows
            // are removed whatever the send outcome.
            new DatabaseAdapater(context).deleteException(CommonUtil.getCurrentDate());
        }
    }


    /**
     * Maps each entity to an object with time, type, stack and className; the message is not
     * copied into the report. If a put fails, the error is logged and the partly filled object is
     * still added. Returns the builder's result, and the caller only sends and deletes when it is
     * true.
     */
    private static boolean makeExceptionReport(Context context, List<ExceptionEntity> elist) {


        JSONArray ejsonArray = new JSONArray();

        for (ExceptionEntity ee : elist) {
            JSONObject obj = new JSONObject();

            try {
                obj.put("time", ee.getTime());
                obj.put("type", ee.getType());
                obj.put("stack", ee.getStack());
                obj.put("className", ee.getClassName());
            } catch (JSONException e) {
                CommonUtil.printELog(LOG_TAG + "-makeExceptionReport", "", e);
            }
            ejsonArray.put(obj);
        }
        JSONObject errorInfo = getErrorInfoJSONString(
                context, ejsonArray);

        ReportBuilder reportBuilder = new ReportBuilder(context);
        boolean reportBuilt = reportBuilder.buildReport(GZip.compress(context, errorInfo.toString()), 2);

        return reportBuilt;

    }

    /**
     * Wraps the exception array in an envelope of device, app and channel fields. If any put
     * throws, the remaining keys are skipped and the partial object is still returned.
     */
    private static JSONObject getErrorInfoJSONString(Context context,
                                                     JSONArray ejsonArray) {

        JSONObject errorInfo = new JSONObject();
        try {
            errorInfo.put("type", "type_exceptioninfo");
            errorInfo.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
            errorInfo.put("appkey", CommonUtil.getAppKey(context));
            errorInfo.put("phone_softversion", CommonUtil.getVersion(context));
            errorInfo.put("os_version", CommonUtil.getOsVersion(context));
            // Manufacturer and product are joined with no separator.
            errorInfo.put("deviceid", Build.MANUFACTURER+Build.PRODUCT);
            errorInfo.put("phone_mac",
                    MobilePhoneInfo.getMacAddress(context));
            errorInfo.put("phone_imei",
                    MobilePhoneInfo.getIMEI(context));
            errorInfo.put("phone_imsi",
                    MobilePhoneInfo.getIMSI(context));
            errorInfo.put("exception", ejsonArray);
            errorInfo.put("package_name", CommonUtil.getPackageName(context));
            // A null channel id becomes "", so the key is always present in the report.
            errorInfo.put("last_cpid", CommonUtil.getLastChannelId(context)==null? "" :CommonUtil.getLastChannelId(context));
            errorInfo.put("cpid", CommonUtil.getChannelId(context)==null? "" :CommonUtil.getChannelId(context));
            errorInfo.put("os", "android");

        } catch (JSONException e) {
            CommonUtil.printELog(LOG_TAG + "-getErrorInfoJSONString", "", e);
        }
        return errorInfo;
    }
}
