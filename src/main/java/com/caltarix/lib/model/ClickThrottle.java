package com.caltarix.lib.model;

public class ClickThrottle {

    /**
     * Shared by isRapidClick and isSlowRepeat, so an accepted call to either restarts the window
     * for both.
     */
    private static long lastActionTime;
    private static long lastTapTime = 0;
    private static long markTime = 0;

    /**
     * Returns true if called again within 1 second of the last accepted action.
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long duration = now - lastActionTime;
        // Only accepted calls move the timestamp. Accepted at 10000 ms: 10400 is rejected, 11000
        // accepted. Zero or negative gaps count as accepted.
        if (0 < duration && duration < 1000) {
            return true;
        }
        lastActionTime = now;
        return false;
    }

    /**
     * Returns true if called again within 5 seconds of the last accepted action.
     */
    public static boolean isSlowRepeat() {
        long now = System.currentTimeMillis();
        long duration = now - lastActionTime;
        if (0 < duration && duration < 5000) {
            return true;
        }
        lastActionTime = now;
        return false;
    }

    /**
     * Like {@link #isSlowRepeat()}, but tracked with its own timestamp.
     */
    public static boolean isRapidRequest() {
        long now = System.currentTimeMillis();
        long duration = now - lastTapTime;
        if (0 < duration && duration < 5000) {
            return true;
        }
        lastTapTime = now;
        return false;
    }

    /**
     * Before setMarkTime is called, markTime is 0, so this returns the full epoch milliseconds.
     */
    public static long getElapsedSinceMark() {
        long now = System.currentTimeMillis();
        return now - markTime;
    }

    public static void setMarkTime(long markTime) {
        ClickThrottle.markTime = markTime;
    }
}
