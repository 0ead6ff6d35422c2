/*
 * Sends form parameters over HttpURLConnection and returns the whole response body as text. get
 * and post both encode the ParameterList, then share execute, which opens, writes, reads and
 * disconnects; any IOException is rethrown as HttpRequestException.
 */
package com.fennelin.httpclient;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.httpclient.core.HttpResponse;
import com.fennelin.httpclient.core.ParameterList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET with a query string and POST with a UTF-8 form body over HttpURLConnection. Any failure,
 * including an HTTP error status, is an HttpRequestException.
 */
public class NormalHttpClient {

	public ParameterList newParams() {
		return new ParameterList();
	}

	public HttpResponse get(String url, ParameterList params) throws HttpRequestException {
		try {
			String query = params.urlEncode();
			// An empty parameter list leaves the url untouched; otherwise the encoded pairs follow
			// a "?", e.g. q = "a b" gives url?q=a+b.
			return execute(query.length() == 0 ? url : url + "?" + query, "GET", null);
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	public HttpResponse post(String url, ParameterList params) throws HttpRequestException {
		try {
			// The body is sent even when empty, since an empty byte array is not null and still
			// turns on output.
			return execute(url, "POST", params.urlEncode().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new HttpRequestException(e);
		}
	}

	private HttpResponse execute(String url, String method, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// HttpURLConnection throws an IOException here for an error status, which is how a
			// failing status reaches the caller as HttpRequestException.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new HttpResponse(bytes.toString("UTF-8"));
		} finally {
			// The connection is released in finally, on success and on failure alike.
			conn.disconnect();
		}
	}
}
