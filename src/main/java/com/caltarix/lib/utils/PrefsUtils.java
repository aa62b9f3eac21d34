/*
 * Holds the default SharedPreferences set by init. getPrefs returns null until init has run, so
 * init must come before any read or write.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }
}
