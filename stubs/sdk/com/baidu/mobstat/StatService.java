package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu mobile statistics' StatService. Statistics are not collected: every call does
 * nothing.
 */
public class StatService {

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
