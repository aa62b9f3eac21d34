package com.caltarix.sdk.gzip;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Keeps the application context for the sdk utilities that take none (DeviceUtil, NetworkUtil).
 */
public class SdkInitializer {

	static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static class Storage {

		/** The app's private files directory, root of the image, object and ring dirs. */
		public static String getBasePath(Context context) {
			return context.getFilesDir().getAbsolutePath();
		}
	}

	public static class NetworkUtil {

		/** True in a debuggable build, where the server picker shows. */
		public static boolean isDebug() {
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
	}
}
