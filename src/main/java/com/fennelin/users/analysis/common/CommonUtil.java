/*
 * Static helpers that read device, app and network facts and keep small values in the private
 * "common_prefs" SharedPreferences file. Most readers first check a permission through
 * PackageManager and fall back to false, null or an empty string, reporting through
 * printDLog/printELog, which emit only while CommonConfig.DebugMode is on. Channel ids, the
 * previous app version, the city and a boolean flag all share "common_prefs". getChannelId fills
 * PHONE_CHANNEL from the "cpid" asset whenever it finds that key empty. getLocation takes the last
 * network-provider fix, resolves it to a city over HTTP on an AsyncTask, waits for that task, and
 * stores any non-blank city under PHONE_ADDRESS.
 */
package com.fennelin.users.analysis.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	/**
	 * Callers append "-methodName", and the log helpers add "FENNELIN_SDK-" in front, so an error
	 * tag reads like "FENNELIN_SDK-com.fennelin.users.analysis.common.CommonUtil-getAppKey".
	 */
	private static final String LOG_TAG = CommonUtil.class.getName();

	/**
	 * 检查程序权限
	 * 
	 * @return
	 */
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager packageManager = context.getPackageManager();
		// The check runs against this app's own package name, so it tells whether the host app
		// holds the permission.
		return packageManager.checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 当前网络是否是wifi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean CurrentNoteworkTypeIsWIFI(Context context) {
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null test turns
		// that case into false instead of an exception.
		NetworkInfo info = connectionManager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 查询wifi是否已连接
	 * 
	 * @param inContext
	 * @return
	 */
	public static boolean isWiFiActive(Context inContext) {
		boolean bool = false;
		// Without ACCESS_WIFI_STATE the lookup is skipped and false is returned, so false means
		// either "no Wi-Fi" or "could not check".
		if (checkPermissions(inContext,
				"android.permission.ACCESS_WIFI_STATE")) {
			Context appContext = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// The loop stops at the first entry whose type name is exactly "WIFI" and which
				// reports isConnected.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI")
								&& info[i].isConnected()) {
							bool = true;
							break;
						}
					}
				}
			}
		} else {
			printELog(
					LOG_TAG + "-isWiFiActive",
					"lost permission--->android.permission.ACCESS_WIFI_STATE");
		}
		return bool;
	}

	/**
	 * 查询网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean bool = false;
		// The gate is the INTERNET permission; without it the method logs and returns false.
		if (checkPermissions(context, "android.permission.INTERNET")) {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			// isAvailable only says a connection is possible, which is weaker than isConnected.
			if ((info != null) && (info.isAvailable())) {
				bool = true;
			} else {
				printELog(LOG_TAG + "-isNetworkAvailable", "error:Network error");
			}
		} else {
			printELog(LOG_TAG + "-isNetworkAvailable",
					"lost  permission----> android.permission.INTERNET");
		}
		return bool;
	}

	/**
	 * 获取当前时间
	 * 
	 */
	public static String getTime() {
		Date date = new Date();
		// A new formatter is built on each call, so there is no shared mutable state. It uses the
		// default time zone and a 24-hour clock, so 3:05 pm prints as "15:05:00".
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 获取easou分配的appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		// This empty string is what callers get when the meta-data key is absent or the lookup
		// fails.
		String fennelinAppkey = "";
		try {
			PackageManager packageManager = context
					.getPackageManager();
			ApplicationInfo appInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != appInfo) {
				String appKey = appInfo.metaData
						.getString("FENNELIN_APPKEY");
				if (null != appKey) {
					fennelinAppkey = appKey;
				} else {
					printELog(LOG_TAG + "-getAppKey",
							"Could not read FENNELIN_APPKEY meta-data from AndroidManifest.xml");
				}
			}
		} catch (Exception e) {
			printELog(LOG_TAG + "-getAppKey",
					"Could not read FENNELIN_APPKEY meta-data from AndroidManifest.xml",
					e);
		}
		return fennelinAppkey;
	}

	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// A cached PHONE_CHANNEL value wins, and the asset is read only when that value is missing
		// or empty.
		String fennelinChannelId = ps.getString("PHONE_CHANNEL", "");
		printDLog("fennelin_sdk", "fennelinChannelId 1= " + fennelinChannelId);
		if (TextUtils.isEmpty(fennelinChannelId)) {
			BufferedReader reader = null;
			StringBuilder sb = new StringBuilder();
			try {
				// The asset's lines are joined with no separator, so a value split across lines
				// becomes one string.
				reader = new BufferedReader(new InputStreamReader(context
						.getResources().getAssets().open("cpid")));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString);
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The reader is closed again here, with any IOException swallowed, so it is also
				// released when readLine throws.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			String cpid = sb.toString();
			printDLog("fennelin_sdk", "cpid = " + cpid);
			fennelinChannelId = cpid;
			if (!TextUtils.isEmpty(cpid)) {
				// The text after the first "=" is kept, so "cpid=1234" yields "1234". With no "=",
				// indexOf gives -1 and substring(0) keeps the whole text.
				int index = cpid.indexOf("=");
				fennelinChannelId = cpid.substring(index + 1);
			}
			printDLog("fennelin_sdk", "fennelinChannelId2 = " + fennelinChannelId);
			// An empty result is also written, but because it is empty the next call reads the
			// asset again.
			setChannelId(context, fennelinChannelId);
		}

		return fennelinChannelId;
	}

	/**
	 * 实时获取渠道号 
	 * @param context
	 * @return
	 */
	public static String getChannelIdRealTime(Context context) {
		// This uses the same asset parsing as getChannelId but neither reads nor updates
		// PHONE_CHANNEL, so the result always reflects the packaged asset.
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().getAssets().open("cpid")));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		String cpid = sb.toString();
		printDLog("fennelin_sdk", "cpid = " + cpid);
		String fennelinChannelId = cpid;
		if (!TextUtils.isEmpty(cpid)) {
			int index = cpid.indexOf("=");
			fennelinChannelId = cpid.substring(index + 1);
		}
		printDLog("fennelin_sdk", "fennelinChannelId2 = " + fennelinChannelId);
		
		return fennelinChannelId;
	}
	
	/**
	 * 获取  上一次渠道号
	 * @param context
	 * @return
	 */
	public static String getPreChannelId(Context context) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// Only setPreChannelId writes PHONE_PRE_CHANNEL, so this returns "" until that has been
		// called.
		String fennelinChannelId = ps.getString("PHONE_PRE_CHANNEL", "");
		return fennelinChannelId;
	}

	/**
	 * 获取  最近一次渠道号
	 * @param context
	 * @return
	 */
	public static String getLastChannelId(Context context) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// Only setLastChannelId writes PHONE_LAST_CHANNEL, so this returns "" until that has been
		// called.
		String fennelinChannelId = ps.getString("PHONE_LAST_CHANNEL", "");
		
		return fennelinChannelId;
	}
		
	/**
	 * 设置渠道号
	 * 
	 * @param context
	 * @param channelId
	 */
	public static void setChannelId(Context context, String channelId) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a later getChannelId reads the new
		// value. The boolean result is ignored.
		ps.edit().putString("PHONE_CHANNEL", channelId).commit();
	}

	/**
	 * 设置  上一次渠道号
	 * @param context
	 * @param channelId
	 */
	public static void setPreChannelId(Context context, String channelId) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		ps.edit().putString("PHONE_PRE_CHANNEL", channelId).commit();
	}
	
	/**
	 * 设置  最近一次渠道号
	 * @param context
	 * @param channelId
	 */
	public static void setLastChannelId(Context context, String channelId) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		ps.edit().putString("PHONE_LAST_CHANNEL", channelId).commit();
	}
	
	/**
	 * get ActivityName
	 * 
	 * @param context
	 * @return
	 */
	public static String getActivityName(Context context) {
		// A null context yields null here, while getPackageName returns a placeholder string for
		// the same input, so callers must handle both.
		if (context == null) {
			return null;
		}
		// The result is the simple class name of whichever Context is passed: an Activity gives
		// its own class, and the application context gives the Application class.
		return context.getClass().getSimpleName();
	}

	/**
	 * get packagename
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		if (context == null)
			return "no package_name";

		return context.getPackageName();
	}

	/**
	 * get os of android
	 * 
	 * @param context
	 * @return
	 */
	public static String getOsVersion(Context context) {
		// Build.VERSION.RELEASE is returned only when READ_PHONE_STATE is granted; otherwise the
		// result is null.
		boolean permissions = checkPhoneState(context);
		if (permissions) {
			String osVerson = Build.VERSION.RELEASE;
			printDLog(LOG_TAG + "-getOsVersion", "OsVerson" + osVerson);
			return osVerson;
		} else {
			printELog(LOG_TAG + "-getOsVersion", "OsVerson get failed");
			return null;
		}
	}

	/**
	 * get deviceId
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		// There are three outcomes: "" without READ_PHONE_STATE, the TelephonyManager id when one
		// is reported, or null when it reports none.
		boolean permissions = checkPermissions(context,
				"android.permission.READ_PHONE_STATE");
		if (permissions) {
			String str = "";
			// checkPhoneState makes the same READ_PHONE_STATE check as the line above, so in this
			// branch it is true.
			boolean bool = checkPhoneState(context);
			if (bool) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				str = tm.getDeviceId();
			}
			if (null != str) {
				printDLog(LOG_TAG + "-getDeviceID", "deviceId:" + str);
				return str;
			}
			printELog(LOG_TAG + "-getDeviceID", "deviceId is null");
			return null;
		}

		printELog(LOG_TAG + "-getDeviceID",
				"lost permissioin----->android.permission.READ_PHONE_STATE");
		return "";
	}

	/**
	 * This is the same test as checkPermissions with READ_PHONE_STATE fixed. It gates
	 * getOsVersion, getSdkVersion and getDeviceID.
	 */
	public static boolean checkPhoneState(Context context) {
		PackageManager packageManager = context.getPackageManager();
		if (PackageManager.PERMISSION_GRANTED == packageManager
				.checkPermission("android.permission.READ_PHONE_STATE",
						context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get sdkVersion
	 * 
	 * @param context
	 * @return
	 */
	public static String getSdkVersion(Context context) {
		// The result is the same Build.VERSION.RELEASE string that getOsVersion returns, not the
		// numeric Build.VERSION.SDK_INT.
		boolean permissions = checkPhoneState(context);
		if (permissions) {
			String osVerson = Build.VERSION.RELEASE;
			printDLog(LOG_TAG + "-getSdkVersion", "OsVerson" + osVerson);
			return osVerson;
		} else {
			printELog(LOG_TAG + "-getSdkVersion", "OsVerson get failed");
			return null;
		}
	}

	/**
	 * get versionName
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurVersion(Context context) {
		String curversion = "";
		try {
			PackageManager pm = context.getPackageManager();
			// Flags of 0 request only basic PackageInfo, which is enough for versionName.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			curversion = pi.versionName;
			// A null or zero-length versionName is normalised to "", so callers never receive null
			// from this method.
			if ((curversion == null) || (curversion.length() <= 0)) {
				curversion = "";
			}
		} catch (Exception e) {
			printELog("VersionInfo", "Exception", e);
		}
		return curversion;
	}

	/**
	 * 判断手机是否支持重力感应
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isHaveGravity(Context context) {
		// This only tests that the sensor service exists; it does not look up any particular
		// sensor.
		SensorManager manager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (manager == null) {
			return false;
		}
		return true;
	}

	/**
	 * get the net work type
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		// "UNKOWN" is the literal returned, spelled this way, both for NETWORK_TYPE_UNKNOWN and
		// for every radio type not listed below, such as LTE. Callers comparing strings must match
		// that spelling.
		String typeName = "UNKOWN";

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This reports the cellular radio technology even while Wi-Fi is the active connection.
		int type = manager.getNetworkType();
		if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
			typeName = "CDMA";
		}

		if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
			typeName = "EDGE";
		}

		if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			typeName = "EVDO_0";
		}

		if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
			typeName = "EVDO_A";
		}

		if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
			typeName = "GPRS";
		}

		if (type == TelephonyManager.NETWORK_TYPE_HSDPA) {
			typeName = "HSDPA";
		}

		if (type == TelephonyManager.NETWORK_TYPE_HSPA) {
			typeName = "HSPA";
		}

		if (type == TelephonyManager.NETWORK_TYPE_HSUPA) {
			typeName = "HSUPA";
		}

		if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
			typeName = "UMTS";
		}

		if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			typeName = "UNKOWN";
		}

		return typeName;
	}

	/**
	 * 判断当前的网络类型是否是Wifi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkTypeWifi(Context context) {
		boolean bool = false;
		if (checkPermissions(context, "android.permission.INTERNET")) {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();

			// A true result needs an active network that isAvailable and whose type name is
			// exactly "WIFI". The INTERNET permission is also required, which
			// CurrentNoteworkTypeIsWIFI does not ask for.
			if ((info != null) && (info.isAvailable())
					&& (info.getTypeName().equals("WIFI"))) {
				bool = true;
			} else if (CommonConfig.DebugMode) {
				printELog(LOG_TAG + "-isNetworkTypeWifi",
						"error:Network not wifi");
			}
		} else {
			printELog(LOG_TAG + "-isNetworkTypeWifi",
					"lost  permission----> android.permission.INTERNET");
		}
		return bool;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			// A null or empty versionName becomes "", so the method returns either the version
			// name or "".
			if ((versionName == null) || (versionName != null)
					&& (versionName.length() <= 0)) {
				versionName = "";
			}
			version = versionName;
		} catch (Exception e) {
			printELog(LOG_TAG + "-getVersion", "", e);
		}
		return version;
	}
	
	/**
	 * The value is stored under "pre_app_version", and getPreVersion returns "" until this has
	 * been called.
	 */
	public static void savePreVersion(Context context,String version){
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		ps.edit().putString("pre_app_version", version).commit();
	}
	
	public static String getPreVersion(Context context){
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		return ps.getString("pre_app_version", "");
	}
	

	/**
	 * 设置标志位
	 * @param context
	 * @param bool
	 */
	public  static void setMInfoFlag(Context context,boolean bool){
		SharedPreferences sharedPreferences = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		// The flag is stored under "MobilePhoneInfoFlag", and getMInfoFlag reads it with a default
		// of false.
		sharedPreferences.edit().putBoolean("MobilePhoneInfoFlag", bool).commit();		
	}
	
	public static boolean getMInfoFlag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		boolean flag = sharedPreferences.getBoolean("MobilePhoneInfoFlag", false);	
		return flag;
	}
	
	
	/**
	 * 获取昨天日期
	 * 
	 * @return
	 */
	public static String getYesterday() {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries across month and year boundaries, so on the 1st of March it gives
		// the last day of February.
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworktype(Context context) {
		// Possible results are "No network", "wifi", or for mobile a "2g"/"3g" prefix with an
		// optional "wap"/"net" suffix, such as "3gnet". Other active types keep "No network", as
		// does any caught exception.
		String mobileType = "No network";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (null != net) {
				if (!net.isAvailable()) {
					mobileType = "No network";
				} else {
					int currentNet = net.getType();
					if (currentNet == ConnectivityManager.TYPE_MOBILE) {
						String networkType = "2g";
						// Only the subtypes that isConnectionFast marks as fast are labelled "3g";
						// every other subtype stays "2g".
						if (isConnectionFast(net.getSubtype())) {
							networkType = "3g";
						}
						String extraInfo = net.getExtraInfo();
						// The "wap" test runs first, so extra info containing both "wap" and "net"
						// is labelled "wap".
						if (extraInfo.contains("wap"))// WAP
						{
							mobileType = networkType + "wap";
						} else if (extraInfo.contains("net")) {
							mobileType = networkType + "net";// Net
						} else {
							mobileType = networkType;
						}

					} else if (currentNet == ConnectivityManager.TYPE_WIFI) {
						mobileType = "wifi";
					}
				}
			}
		} catch (Exception e) {
			printELog(LOG_TAG + "-getNetworktype", "", e);
		}

		return mobileType;
	}

	private static boolean isConnectionFast(int subType) {
		// Only EVDO_0, EVDO_A, EVDO_B, HSDPA, HSPA, HSUPA and UMTS return true. Every other
		// subtype, including LTE, HSPAP, EHRPD and unknown values, returns false.
		boolean connectionStatus = false; // 默认视为慢速连接

		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			// 2.5G 1xRTT
			break;

		case TelephonyManager.NETWORK_TYPE_CDMA:
			// CDMA 技术

			break;

		case TelephonyManager.NETWORK_TYPE_EDGE:
			// 2.75G 增强型数据速率的GSM演进
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			// 3G 演进数据优化 (EVDO)
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			// 3G 演进数据优化 (EVDO)
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
			// 2.5G 通用分组无线业务
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			// 3.5G 高速下行数据包接入
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			// 3.5G 高速分组接入
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			// 3.5G 高速上行数据包接入
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			// 3G 通用移动通信
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			// eHRPD
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			// EV-DO Rev.B
			connectionStatus = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			// HSPA+
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			// 2G集群通信中的无线电技术

			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			// LTE
			break;
		default:
			break;
		}

		return connectionStatus;

	}

	/**
	 * 获取地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocation(final Context context) {
		try {
			LocationManager locationManager;
			String service = Context.LOCATION_SERVICE;
			locationManager = (LocationManager) context.getSystemService(service);

			// 查找到服务信息
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

			// 获取位置信息
			String provider = LocationManager.NETWORK_PROVIDER; // 通过网络获取位置
			// This uses only the network provider's cached last fix and requests no new update, so
			// with no cached fix the method returns "".
			Location location = locationManager.getLastKnownLocation(provider);
			if (null != location) {
				// The lookup below blocks until the worker finishes. Any exception from it, or
				// from the location calls above, is logged and turned into "".
				return getLocation(location, context);
			}
		} catch (Exception e) {
			printELog(LOG_TAG + "-getLocation", "", e);
		}
		return "";
	}

	/**
	 * 获取地址
	 * 
	 * @param location
	 * @param context
	 * @return
	 */
	private static String getLocation(final Location location,
			final Context context) throws InterruptedException, ExecutionException {
		// doInBackground runs on the AsyncTask worker thread; its location and context come from
		// the enclosing method's final parameters.
		AsyncTask<String, String, String> addressTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String resultString = "";
				if (location != null) {

					// The CommonConfig URL template receives longitude first and latitude second,
					// so its placeholders must expect that order.
					String urlString = String.format(
							CommonConfig.GOOGLE_GPS_ADDRESS,
							location.getLongitude(), location.getLatitude());
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(urlString);
					try {
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						// The body is decoded with the charset that getEncode takes from
						// Content-Type, falling back to GBK.
						BufferedReader buffReader = new BufferedReader(
								new InputStreamReader(entity.getContent(),
										getEncode(entity)));
						StringBuffer strBuff = new StringBuffer();
						String result = null;
						while ((result = buffReader.readLine()) != null) {
							strBuff.append(result);
						}
						resultString = strBuff.toString();
						if (resultString != null
								&& resultString.length() > 0) {
							JSONObject jsonobject = new JSONObject(
									resultString);

							// The response must hold a "detail" object whose "results" field is a
							// JSON array. Each entry with "dtype" equal to "AD" supplies a city
							// name, and a later match overwrites an earlier one.
							JSONObject detailObj = new JSONObject(
									jsonobject.get("detail").toString());
							JSONArray jsonArray = new JSONArray(detailObj
									.getString("results"));

							// The result is cleared before the scan so that, when no "AD" entry
							// exists, the raw body is neither returned nor saved.
							resultString = "";
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getJSONObject(i)
										.getString("dtype").equals("AD")) {
									resultString = judgeCity(jsonArray
											.getJSONObject(i).getString("name"));
									printDLog("resultString", resultString);
								}
							}
						}
					} catch (UnsupportedEncodingException e) {
						printELog(LOG_TAG + "-getLocation", "", e);
					} catch (JSONException e) {
						// Malformed JSON yields "", which saveCity then ignores.
						resultString = "";
						printELog(LOG_TAG + "-getLocation", "", e);
					} catch (ClientProtocolException e) {
						printELog(LOG_TAG + "-getLocation", "", e);
					} catch (IOException e) {
						printELog(LOG_TAG + "-getLocation", "", e);
					} finally {
						// abort releases the connection on every path, including exceptions.
						get.abort();
					}
					// saveCity skips blank values, so a failed lookup leaves any city saved
					// earlier in place.
					saveCity(context, resultString);
				}
				return resultString;
			}
		};
		// Waits for the lookup, so the caller gets the city it found.
		return addressTask.execute("").get();
	}

	private static String judgeCity(String city) {
		String result = city;
		// Text containing "<html>" or "error" is treated as "no city" and replaced by "".
		if (city.contains("<html>") || city.contains("error")) {
			result = "";
		}

		return result;
	}

	private static String getEncode(HttpEntity entity) {
		// GBK is used when the response has no Content-Type or no charset parameter.
		String encode = "GBK";
		try {
			if (entity.getContentType() != null
					&& entity.getContentType().getValue() != null) {
				String type = entity.getContentType().getValue();
				// For "text/html; charset=UTF-8", the substring from "charset=" splits into
				// ["charset", "UTF-8"], giving "UTF-8". Without "charset=", indexOf returns -1,
				// substring(-1) throws, and the catch keeps GBK.
				String[] values = type
						.substring(type.indexOf("charset="))
						.split("=");
				encode = values[1];
			}
		} catch (Exception e) {
			printELog(LOG_TAG + "-getEncode", "", e);
		}
		return encode;
	}

	/**
	 * 保存城市信息
	 * 
	 * @param context
	 * @param city
	 */
	public static void saveCity(Context context, String city) {
		// Null, empty and whitespace-only cities are ignored. setCityInfo, by contrast, writes
		// PHONE_ADDRESS with whatever it is given.
		if (city != null && !city.trim().equals("")) {
			SharedPreferences ps = context.getSharedPreferences(
					"common_prefs", Context.MODE_PRIVATE);
			ps.edit().putString("PHONE_ADDRESS", city).commit();
		}
	}

	/**
	 * 获取城市信息
	 * 
	 * @param context
	 */
	public static String getCity(Context context) {
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// getCity and getCityInfo read the same PHONE_ADDRESS key, which both saveCity and
		// setCityInfo write.
		return ps.getString("PHONE_ADDRESS", "");
	}

	/**
	 * 获取网关地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getGateWayIP(Context context) {
		// The result stays null when there is no Wi-Fi service or no DHCP info.
		String gateway = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			if (dhcpInfo != null)
				try {
					gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
					printDLog("fennelin_sdk", "gateway is " + gateway);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return gateway;
	}

	/**
	 * 获取流量信息
	 * 
	 * @return
	 */
	public static long getTraffic() {
		long traffic = 0;
		try {
			int uid = android.os.Process.myUid();
			// The total is this app's own received plus sent traffic, keyed by the process uid.
			traffic = TrafficMonitoring.monitoringEachApplicationReceive(uid)
					+ TrafficMonitoring
							.monitoringEachApplicationSend(uid);
		} catch (Exception e) {
			printELog(LOG_TAG + "-getTraffic", "", e);
		}

		// A negative total is clamped to 0, and an exception also leaves 0, so callers never see a
		// negative count.
		if (traffic < 0)
			traffic = 0;
		return traffic;
	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 */
	public static void printDLog(String keyword, String message) {
		// Logging happens only in DebugMode, and every tag is prefixed with "FENNELIN_SDK-".
		if (CommonConfig.DebugMode) {
			Log.d("FENNELIN_SDK-" + keyword, message);
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 */
	public static void printELog(String keyword, String message, Throwable e) {
		if (CommonConfig.DebugMode) {
			// This uses the same DebugMode gate and tag prefix as printDLog and also logs the
			// throwable's stack trace.
			Log.e("FENNELIN_SDK-" + keyword, message, e);
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 */
	public static void printELog(String keyword, String message) {
		if (CommonConfig.DebugMode) {
			Log.e("FENNELIN_SDK-" + keyword, message);
		}
	}
	
	public static void setCityInfo(Context context,String address){
		CommonUtil.printDLog("fennelin_sdk", "setCityInfo---> address = "+address);
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		// This writes PHONE_ADDRESS unconditionally, overwriting any city saved by getLocation;
		// passing "" clears it.
		ps.edit().putString("PHONE_ADDRESS", address).commit();		
	}
	
	public static String getCityInfo(Context context){
		SharedPreferences ps = context.getSharedPreferences(
				"common_prefs", Context.MODE_PRIVATE);
		return ps.getString("PHONE_ADDRESS","");		
	}
	
	public static String getAppPath(Context context){
		ApplicationInfo appInfo = null;
		try{
			// GET_META_DATA is requested but only sourceDir is read; sourceDir is the path of the
			// installed package file.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(CommonConfig.DebugMode){
				Log.e("fennelin_sdk", "pm.sourceDir = "+appInfo.sourceDir);
			}
		}catch (PackageManager.NameNotFoundException e) {
			printELog(LOG_TAG + "-getTraffic", "", e);
		}
		return appInfo.sourceDir;
	}
	
	
	/**
	 * The result keeps the text up to the last "省" and, when "市" is present, the text between that
	 * and the last "市", joined by a comma. For "A省B市C区", index_province is 1 and index_city is 3,
	 * giving "A省,B市".
	 */
	public static String formatAdrress(String address){
		String result;
		if(address == null){
			result = "";
		}else{
			StringBuffer sb = new StringBuffer();
			// An address with no "省", such as "B市C区", produces "", even though it contains a city.
			if(address.contains("省")){
				int index_province = address.lastIndexOf("省");
				String province = address.substring(0, index_province+1);//省
				sb.append(province);
				if(address.contains("市")){
					int index_city = address.lastIndexOf("市");
					String city = address.substring(index_province+1, index_city+1);//市
					sb.append(",").append(city);
				}
			}
			result = sb.toString();
		}
		return result;
	}
}
