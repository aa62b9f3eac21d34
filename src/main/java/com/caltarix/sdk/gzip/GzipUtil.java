/*
 * Gzip-compresses a string into an in-memory stream and wraps an input stream so that reads return
 * the gunzipped bytes.
 */
package com.caltarix.sdk.gzip;

import com.caltarix.sdk.io.PresizedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	public static PresizedOutputStream compress(String value) throws java.io.IOException {

		PresizedOutputStream out = new PresizedOutputStream(value.length());
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(value.getBytes(), 0, value.getBytes().length);
		// Close flushes the deflater and writes the gzip trailer, so out holds a complete gzip
		// stream only after this call.
		gzip.close();
		return out;
	}

	public static InputStream decompress(InputStream is) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(is);
		return gis;
	}
}
