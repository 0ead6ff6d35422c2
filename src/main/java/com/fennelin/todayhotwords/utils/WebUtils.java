/*
 * Builds the search-page URL for a keyword from the server base address, a fixed first page, the
 * URL-encoded query and the device id as user.
 */
package com.fennelin.todayhotwords.utils;

import android.text.TextUtils;

import com.fennelin.todayhotwords.FennelinConfig;
import com.fennelin.todayhotwords.net.FennelinRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebUtils {

	public static String spliceUrl(String keyword) {
		StringBuffer url = new StringBuffer();
		url.append(FennelinRequest.url).append("/search.m?page=1&query=");
		try {
			// A null or empty keyword leaves the query empty, giving "query=&user=…". Otherwise "a
			// b" is encoded as "a+b".
			if (!TextUtils.isEmpty(keyword))
				url.append(URLEncoder.encode(keyword, "utf-8"));
			url.append("&user=").append(FennelinConfig.udid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url.toString();
	}
}
