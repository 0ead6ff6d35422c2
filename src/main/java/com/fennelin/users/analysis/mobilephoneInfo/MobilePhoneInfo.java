/*
 * Gathers device, SIM, network and app details and packs them into a JSON object for reporting.
 * The constructor takes a snapshot of the instance fields, while the static helpers read the
 * system services directly. The MAC address and IMSI are cached in the "common_prefs" preferences
 * after the first successful read. That store also holds the first-run flag, which isFirstStart
 * clears once it has been reported, and a static city value is kept in memory. Missing values
 * mostly become "" in the JSON.
 */
package com.fennelin.users.analysis.mobilephoneInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.OpenUDID;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneInfo {
    private static final String LOG_TAG = MobilePhoneInfo.class.getName();
    private String m_IMEI = null;
    private String m_IMSI = null;
    private String m_APN = null;
    private String m_MacAddress = null;
    private String m_Firmware_Version = null;
    private String m_Buidl_Model = null;
    /**
     * Placeholder that the constructor replaces with the real height*width.
     */
    private String m_resolution = "-1*-1";
    private String m_Soft_Version = null;
    private String m_Soft_Name = null;
    private Context context;
    private final static String IS_FIRST_RUN = "IS_FIRST_RUN";
    /**
     * Static, so it is shared by every instance and holds whatever isFirstStart or getFirst last
     * loaded, or setFirstRun last set.
     */
    private static int isFirstRun;
    /**
     * Static in-memory cache filled by getCity.
     */
    private static String city;

    public MobilePhoneInfo(Context context) {
        this.context = context;
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //version
        setSoftVersion(CommonUtil.getVersion(context));
        //app name
        setSoftName(context.getPackageName());

        // Height comes before width, for example a 1920-high, 1080-wide display gives "1920*1080".
        setResolution(windowManager.getDefaultDisplay().getHeight() + "*"
                + windowManager.getDefaultDisplay().getWidth());
        setAPN(telephoneManager.getNetworkOperatorName());
        // Stores the raw device id, which may be null, unlike the static getIMEI, which turns null
        // into "".
        setIMEI(telephoneManager.getDeviceId());
        setIMSI(getIMSI(context));
        setMacAddress(getMacAddress(context));
        setBuildModel();
        setFirmwareVersion();
    }

    /**
     * getLine1Number may be null; org.json's put then leaves the phone-number key out of the map.
     */
    public static String getPhoneNumer(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();
    }

    private void setIMEI(String imei) {
        this.m_IMEI = imei;
    }

    private void setIMSI(String imsi) {
        this.m_IMSI = imsi;
    }

    private void setAPN(String apn) {
        this.m_APN = apn;
    }

    private void setMacAddress(String macAddress) {
        this.m_MacAddress = macAddress;
    }

    private void setBuildModel() {
        this.m_Buidl_Model = Build.MODEL;
    }

    private void setFirmwareVersion() {
        this.m_Firmware_Version = Build.VERSION.RELEASE;
    }

    private void setSoftVersion(String SoftVersion) {
        this.m_Soft_Version = SoftVersion;
    }

    private void setSoftName(String SoftName) {
        this.m_Soft_Name = SoftName;
    }

    public String getIMEI() {
        return m_IMEI;
    }

    /**
     * Queries the device id twice and returns "" when it is null.
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephoneManager.getDeviceId() == null ? "" : telephoneManager
                .getDeviceId();
    }

    public String getIMSI() {
        return m_IMSI;
    }

    public String getAPN() {
        return m_APN;
    }

    public String getMacAddress() {
        return m_MacAddress;
    }

    public int isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(int isFirstRun) {
        MobilePhoneInfo.isFirstRun = isFirstRun;
    }

    /**
     * Loads the city once and keeps it; it is fetched again only while the cached value is null or
     * empty.
     */
    public static String getCity(Context context) {
        if (city == null || city.equals("")) {
            city = CommonUtil.getCity(context);
        }
        return city;
    }

    /**
     * Returns the cached MAC if there is one. Otherwise, when Wi-Fi is off, it switches Wi-Fi on,
     * reads the connection info and switches it off again. The result is saved even when it is
     * null; SharedPreferences treats putString with null as a removal, so a failed read is tried
     * again on the next call.
     */
    public static String getMacAddress(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        String temp_mac = shareData.getString("mac_address", null);
        if (temp_mac == null) {
            try {
                WifiInfo wifiInfo = null;
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    wifiInfo = wifiManager.getConnectionInfo();
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifiInfo = wifiManager.getConnectionInfo();
                    wifiManager.setWifiEnabled(false);
                }
                if (wifiInfo != null) {
                    temp_mac = wifiInfo.getMacAddress();
                }
            } catch (Exception e) {
                CommonUtil.printELog(LOG_TAG + "-getMacAddress", "", e);
            }
            SharedPreferences.Editor editor = shareData.edit();
            editor.putString("mac_address", temp_mac);
            editor.commit();
        }
        return temp_mac;
    }

    /**
     * Caches the subscriber id only when it is non-null, so an absent SIM is asked again each
     * call; returns "" rather than null.
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences shareData = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        String temp_imsi = shareData.getString("imsi", null);
        if (temp_imsi == null) {
            temp_imsi = telephoneManager.getSubscriberId();
            if (temp_imsi != null) {
                SharedPreferences.Editor editor = shareData.edit();
                editor.putString("imsi", temp_imsi);
                editor.commit();
            }
        }
        if (temp_imsi == null) {
            temp_imsi = "";
        }

        return temp_imsi;
    }

    public String getBuidlModel() {
        return m_Buidl_Model;
    }

    public String getFirmwareVersion() {
        return m_Firmware_Version;
    }

    public String getSoftVersion() {
        return m_Soft_Version;
    }

    public String getSoftName() {
        return m_Soft_Name;
    }

    public String getResolution() {
        return m_resolution;
    }

    public void setResolution(String m_resolution) {
        this.m_resolution = m_resolution;
    }

    /**
     * Builds the device-info JSON, using "" for most missing values. The time is
     * OpenUDID.getTime(), or the current time when that is 0. cpid and the phone number are not
     * guarded, so a null value leaves that key out. The getters are called again inside each null
     * check.
     */
    public JSONObject encapsulationInfo() {
        JSONObject map = new JSONObject();
        try {
            map.put("time", OpenUDID.getTime() == 0L ? System.currentTimeMillis() : OpenUDID.getTime());
            map.put("type", "type_mobileinfo");
            map.put(PhoneParameter.PHONE_NUMBER, getPhoneNumer(context));
            map.put(PhoneParameter.PHONE_IMEI,
                    getIMEI(context) == null ? "" : getIMEI(context));
            map.put(PhoneParameter.PHONE_IMSI,
                    getIMSI(context) == null ? "" : getIMSI(context));
            map.put(PhoneParameter.PHONE_MAC, getMacAddress(context) == null ? ""
                    : getMacAddress(context));
            map.put("appkey", CommonUtil.getAppKey(context));
            map.put(PhoneParameter.PHONE_OPEN_UDID, OpenUDID.getCorpUDID("com.fennelin") == null ? "" : OpenUDID.getCorpUDID("com.fennelin"));
            map.put(PhoneParameter.PHONE_RESOLUTION,
                    getResolution() == null ? "" : getResolution());
            map.put(PhoneParameter.PHONE_APN, getAPN() == null ? "" : getAPN());
            map.put(PhoneParameter.PHONE_MODEL,
                    getBuidlModel() == null ? "" : getBuidlModel());
            map.put(PhoneParameter.PHONE_FIRMWARE_VERSION,
                    getFirmwareVersion() == null ? "" : getFirmwareVersion());
            map.put(PhoneParameter.PHONE_SOFTVERSION,
                    getSoftVersion() == null ? "" : getSoftVersion());
            map.put(PhoneParameter.PHONE_SOFTNAME,
                    getSoftName() == null ? "" : getSoftName());
            // Hard-coded SDK version reported with every device-info record.
            map.put("sdk_version", "1.8");
            map.put("cpid", CommonUtil.getChannelId(context));
            map.put("currentnetworktype", CommonUtil.getNetworktype(context) == null ? "" : CommonUtil.getNetworktype(context));
            map.put(PhoneParameter.PHONE_CITY,
                    getCity(context) == null ? "" : getCity(context));
            map.put("os", "android");
            map.put("install_path", CommonUtil.getAppPath(context));
            map.put("last_cpid", CommonUtil.getLastChannelId(context) == null ? "" : CommonUtil.getLastChannelId(context));
            map.put("package_name", getSoftName() == null ? "" : getSoftName());
            CommonUtil.printDLog("fennelin_sdk", "phone_info = " + map.toString());
        } catch (JSONException e) {
            CommonUtil.printELog(LOG_TAG + "-encapsulationInfo", "", e);
        }
        return map;
    }


    /**
     * Returns 1 the first time it is called on an install and saves 0 at once, so every later call
     * returns 0. Use getFirst to read the flag without clearing it.
     */
    public static int isFirstStart(Context context) {
        SharedPreferences ps = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        isFirstRun = ps.getInt(IS_FIRST_RUN, 1);
        if (isFirstRun == 1) {
            changeFirstStart(context);
        }
        return isFirstRun;
    }

    /**
     * Reads the stored flag (1 when absent) into the static field without changing it.
     */
    public static int getFirst(Context context){
        SharedPreferences ps = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        isFirstRun = ps.getInt(IS_FIRST_RUN, 1);
        return isFirstRun;
    }

    /**
     * commit writes the 0 synchronously, so a following read already sees it.
     */
    public static void changeFirstStart(Context context) {
        SharedPreferences ps = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ps.edit();
        editor.putInt(IS_FIRST_RUN, 0);
        editor.commit();
    }
}
