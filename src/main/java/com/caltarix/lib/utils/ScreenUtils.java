/*
 * Caches the display metrics once in init and converts between dp and pixels with them. Every
 * getter and converter needs init to have run first, since the field is null until then. init also
 * flags large screens in AppConfig.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.caltarix.lib.config.AppConfig;

/**
 * Screen Utilities
 */
public class ScreenUtils {
    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        checkLargeScreen();
    }

    private static void checkLargeScreen() {
        // The flag is true when the screen is wider than 1024 px or at least 480 dp wide. 1080 px
        // at density 3 passes on pixels, while 720 px at density 2 gives 360 dp and fails.
        AppConfig.setDebug(displayMetrics.widthPixels > 1024 || displayMetrics.widthPixels / displayMetrics.density >= 480);
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static int dipToPx(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static float dipToPxFloat(float dp) {
        // The 0.5 is added here even though nothing is truncated, so 10 dp at density 2 returns
        // 20.5.
        return dp * displayMetrics.density + 0.5f;
    }

    public static int pxToDip(int px) {
        // Rounds the same way in reverse: 100 px at density 3 is 33.33, and adding 0.5 then
        // truncating gives 33.
        return (int) (px / displayMetrics.density + 0.5f);
    }
}
