/*
 * Checks that NormalHttpClient reports both a refused connection and an error status from a live
 * server as HttpRequestException.
 */
package com.fennelin.httpclient;

import static org.junit.Assert.assertThrows;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.StandIn;
import com.fennelin.todayhotwords.net.FennelinRequest;

@RunWith(RobolectricTestRunner.class)
public class NormalHttpClientTest {

	/** No answer is an HttpRequestException: a server that can't be reached, or one that answers with an error status. */
	@Test
	public void failuresAreRequestExceptions() throws Exception {
		NormalHttpClient client = new NormalHttpClient();
		String closed;
		// Binding port 0 takes a free port, and closing the socket before the request leaves
		// nothing listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/notices.m";
		}
		assertThrows(HttpRequestException.class, () -> client.get(closed, client.newParams()));
		// FennelinRequest.url points at the local server only after this call.
		StandIn.start();
		assertThrows(HttpRequestException.class, () -> client.post(FennelinRequest.url + "/missing.m", client.newParams()));
	}
}
