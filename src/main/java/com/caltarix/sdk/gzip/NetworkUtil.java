/*
 * Reports whether the device has a connected active network, through the context that
 * SdkInitializer.init stores.
 */
package com.caltarix.sdk.gzip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** Whether a network is connected (needs SdkInitializer.init). */
	public static boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) SdkInitializer.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, read as unavailable.
		return info != null && info.isConnected();
	}
}
