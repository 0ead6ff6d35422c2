package com.fennelin.users.analysis.common;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZip {

	/**
	 * Gzips the UTF-8 bytes of the text and returns them Base64-encoded (no line breaks), or null
	 * when compressing fails.
	 */
	public static String compress(Context context, String text) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
			gzip.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			CommonUtil.printELog("GZip-compress", "", e);
			return null;
		}
	}
}
