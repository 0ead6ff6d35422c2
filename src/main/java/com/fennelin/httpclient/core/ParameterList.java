package com.fennelin.httpclient.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters, encoded as a query string or form body.
 */
public class ParameterList {

	private final List<StringParameter>	params	= new ArrayList<StringParameter>();

	public void add(StringParameter param) {
		params.add(param);
	}

	/** name=value pairs joined by '&amp;', UTF-8 url-encoded; a null value gives the bare name. */
	public String urlEncode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (StringParameter param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.name, "UTF-8"));
			if (param.value != null) {
				sb.append('=').append(URLEncoder.encode(param.value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	public static class StringParameter {

		final String	name;
		final String	value;

		public StringParameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
