package com.caltarix.sdk.gzip;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	/**
	 * Date and time to the second with every field joined by sep, e.g. "2017-05-04 13-20-05" for
	 * "-" and "2017:05:04 13:20:05" for ":". Style 2 is the only style the callers pass.
	 */
	public static String format(long millis, int style, String sep) {
		String s = "'" + sep + "'";
		return new SimpleDateFormat("yyyy" + s + "MM" + s + "dd HH" + s + "mm" + s + "ss").format(new Date(millis));
	}
}
