package com.fennelin.httpclient.core;

/**
 * The answer to a request: its body as text.
 */
public class HttpResponse {

	private final String	body;

	public HttpResponse(String body) {
		this.body = body;
	}

	public String getBodyAsString() {
		return body;
	}
}
