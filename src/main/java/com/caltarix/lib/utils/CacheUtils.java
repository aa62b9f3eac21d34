/*
 * Holds the app-wide bitmap cache and object disk cache as statics, which init creates once and
 * the two getters hand out. init must run before any getter is used, because both fields stay null
 * until then.
 */
package com.caltarix.lib.utils;

import android.content.Context;

import com.caltarix.lib.config.AppConfig;
import com.caltarix.sdk.cache.BitmapCache;
import com.caltarix.sdk.cache.DiskCache;

public class CacheUtils {
    private static BitmapCache memoryCache;
    private static DiskCache diskCache;

    public static void init(Context context) {
        try {
            memoryCache = BitmapCache.create(0.05f, AppConfig.getImageDir());
            diskCache = DiskCache.create(0.05f, AppConfig.getObjectDir());
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is printed but not attached as the cause, so callers only see
            // this message.
            throw new IllegalStateException("CacheUtils init error !");
        }
    }

    public static BitmapCache getMemoryCache() {
        return memoryCache;
    }

    public static DiskCache getDiskCache() {
        return diskCache;
    }
}
