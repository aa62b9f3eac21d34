package com.caltarix.lib.init;

import android.content.Context;

/**
 * Called by MainService.onCreate. The service runs in the app's own process, where
 * BaseApplication.onCreate has already initialised the shared utilities (prefs, caches, messages,
 * screen, images), so there is nothing left to do here.
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
