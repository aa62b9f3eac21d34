/*
 * markTime stores the current wall-clock time, in milliseconds, in a private static field.
 */
package com.caltarix.lib.utils;

/**
 * TimeUtils
 */
public class TimeUtils {
    private static long lastTime;

    public static void markTime() {
        lastTime = System.currentTimeMillis();
    }

}
