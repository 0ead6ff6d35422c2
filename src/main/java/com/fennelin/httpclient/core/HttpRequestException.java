package com.fennelin.httpclient.core;

/**
 * Thrown when a request does not get its answer from the server.
 */
public class HttpRequestException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public HttpRequestException(Throwable cause) {
		super(cause);
	}
}
