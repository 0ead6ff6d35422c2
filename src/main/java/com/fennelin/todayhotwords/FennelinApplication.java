/*
 * Sets up app-wide state once at application start: screen size, the server address and the
 * analytics SDK. These steps run before the framework's own onCreate.
 */
package com.fennelin.todayhotwords;

import android.app.Application;
import android.util.DisplayMetrics;

import com.fennelin.todayhotwords.net.FennelinRequest;
import com.fennelin.users.analysis.DataCollect;

public class FennelinApplication extends Application {
	/**
	 * Screen size in pixels; both fields stay zero until onCreate has run.
	 */
	public static int width = 0;
	public static int height = 0;

	@Override
	public void onCreate() {
		getScreenSize();
		getUrl();
		initFennelinSdk();
		
		super.onCreate();
	}

	private void getScreenSize() {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	private void getUrl() {
		// Fills the static FennelinRequest.url field from the server_url string resource.
		FennelinRequest.url = getResources().getString(R.string.server_url);
	}
	private void initFennelinSdk() {
		// Debug mode follows the build flag, which is false in this build.
		DataCollect.setDebugMode(BuildConfig.DEBUG);
		DataCollect.initBaiduMap(getApplicationContext());
		DataCollect.trySubmitMobileInfo(getApplicationContext());
	}
}
