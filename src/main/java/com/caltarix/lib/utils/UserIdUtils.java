/*
 * Reads the stored user id as a long, falls back to an int read when the value was saved as an
 * int, and gives 0 when no id is stored.
 */
package com.caltarix.lib.utils;

public class UserIdUtils {

    public static long getUserId() {
        long userId;
        try {
            userId = PrefsUtils.getPrefs().getLong("user_id", 0);
        } catch (ClassCastException e) {
            userId = PrefsUtils.getPrefs().getInt("user_id", 0);
            e.printStackTrace();
        }


        return userId;
    }
}
