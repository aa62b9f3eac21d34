package com.caltarix.ui;

import android.content.Context;

/**
 * The system status bar's height, for the spacers under it.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
