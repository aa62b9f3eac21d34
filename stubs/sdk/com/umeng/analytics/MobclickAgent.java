package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK's MobclickAgent (the served 8.0.0 jar needs umeng's common
 * SDK and a server). Statistics are not collected: every call does nothing.
 */
public class MobclickAgent {

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
