/*
 * Builds parameter lists for each server endpoint and returns the response body as a string. All
 * calls share a static base url and the device id kept in FennelinConfig. The constructor fills
 * both only when they are still empty: the url from the server_url string resource and the id from
 * PhoneInfo. Keyword, notice and version-check calls use GET, while feedback and suggestion use
 * POST. Every call except the version check sends the device id as "user". Each method returns
 * only after its request completes, so it blocks the calling thread.
 */
package com.fennelin.todayhotwords.net;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.httpclient.NormalHttpClient;
import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.httpclient.core.HttpResponse;
import com.fennelin.httpclient.core.ParameterList;
import com.fennelin.todayhotwords.FennelinConfig;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.utils.PhoneInfo;

public class FennelinRequest {
	private static final String TAG = "FennelinRequest";
	protected Context mContext;
	private NormalHttpClient mClient;
	/**
	 * Static and public, so it is shared by every instance; a value set before the first
	 * constructor runs is kept instead of the resource.
	 */
	public static String url;
	public FennelinRequest(Context context) {
		mContext = context.getApplicationContext();
		mClient = new NormalHttpClient();
		if (TextUtils.isEmpty(url))
			url = mContext.getString(R.string.server_url);
		// The id is computed once per process and then read from FennelinConfig by every request.
		if (TextUtils.isEmpty(FennelinConfig.udid))
			FennelinConfig.udid=PhoneInfo.getUdid(mContext);
	}

	public String getKeyWordsRequest() throws HttpRequestException {
		ParameterList params = mClient.newParams();
		params.add(new ParameterList.StringParameter("user", FennelinConfig.udid));
		HttpResponse res = mClient.get(url + "/indexwords.m", params);
		return res.getBodyAsString();
	}

	public String getFeedBackRequest(String feedback) throws HttpRequestException {
		ParameterList params = mClient.newParams();
		params.add(new ParameterList.StringParameter("user", FennelinConfig.udid));
		params.add(new ParameterList.StringParameter("feedback", feedback));
		HttpResponse res = mClient.post(url + "/feedback.m", params);
		return res.getBodyAsString();
	}

	public String getSuggestionRequest(String query) throws HttpRequestException {
		ParameterList params = mClient.newParams();
		params.add(new ParameterList.StringParameter("user", FennelinConfig.udid));
		params.add(new ParameterList.StringParameter("query", query));
		HttpResponse res = mClient.post(url + "/suggestion.m", params);
		return res.getBodyAsString();
	}

	public String getNotificationRequest() throws HttpRequestException {
		ParameterList params = mClient.newParams();
		params.add(new ParameterList.StringParameter("user", FennelinConfig.udid));
		HttpResponse res = mClient.get(url + "/notices.m", params);
		return res.getBodyAsString();
	}

	/**
	 * Only the version is sent as "v", with no "user" parameter.
	 */
	public String getUpdateRequest(String version)
			throws HttpRequestException {
		ParameterList params = mClient.newParams();
		params.add(new ParameterList.StringParameter("v", version));
		HttpResponse res = mClient.get(url + "/hotwordVcheck.m", params);
		return res.getBodyAsString();
	}
}
