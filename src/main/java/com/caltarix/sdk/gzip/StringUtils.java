package com.caltarix.sdk.gzip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The body of an answer as UTF-8 text; a gzip body (starting 1f 8b) is unpacked first.
	 * Null when the gzip data is broken.
	 */
	public static String decode(byte[] body) {
		InputStream in = new ByteArrayInputStream(body);
		try {
			if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
				in = GzipUtil.decompress(in);
			}
			return Okio.buffer(Okio.source(in)).readUtf8();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
