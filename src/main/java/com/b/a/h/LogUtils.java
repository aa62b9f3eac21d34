/*
 * Prints a throwable's stack trace through logError, but only while the private enabled flag is
 * true, which it is from class load and is never changed here.
 */
package com.b.a.h;

public class LogUtils {
    public static String logTag = "OkHttpUtils";
    private static boolean enabled = true;

    public static void logError(Throwable throwable) {
        if (enabled) {
            throwable.printStackTrace();
        }
    }
}
