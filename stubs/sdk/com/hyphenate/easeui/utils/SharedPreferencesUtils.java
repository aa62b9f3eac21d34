package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the chat UI kit's SharedPreferencesUtils: string values in one preferences file of the
 * app.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
