package com.caltarix.sdk.gzip;

import android.provider.Settings;

public class DeviceUtil {

	/** The ANDROID_ID of this device (needs SdkInitializer.init). */
	public static String getDeviceId() {
		return Settings.Secure.getString(SdkInitializer.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
