/*
 * Validates phone numbers, password lengths and mobile lengths with static checks, and wipes the
 * signed-in user's cached data and stored tokens. The validators are independent of each other,
 * and only isValidPhone has a side effect: a toast, when the caller asks for one. clearUserData
 * needs CacheUtils.init to have run first, because it reaches the disk cache through CacheUtils.
 */
package com.caltarix.lib.utils;

import android.widget.Toast;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {

    /**
     * These are public and non-final, so any caller can overwrite the WeChat, QQ and Weibo app
     * values at runtime.
     */
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String wxAppSecret = "YOUR_WECHAT_APP_SECRET";
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String sinaAppId = "YOUR_WEIBO_APP_ID";



    /*========================== + Regexes + ==========================*/
    public static boolean isValidPhone(String phoneNumber,Context context,boolean isFault) {
        // Accepts exactly 11 digits. The number must start with 1, then 3, 4, 5, 7 or 8, then any
        // digit, then eight more digits. For example, 13812345678 matches and 16612345678 does
        // not.
        Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(18[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        if(m.matches()) {
            return true;
        } else {
            // isFault only decides whether a failed match also shows a long toast; the result is
            // false either way.
            if (isFault) {
                MessageUtils.showToast("用户名错误", Toast.LENGTH_LONG);
            }
            return false;
        }
    }
    public static boolean isPasswordMinSix(Context context,String password) {
            // A null password throws NullPointerException here. Otherwise lengths 0 to 5 give
            // false, so "abc12" with 5 characters fails, while 6 or more characters pass.
            if (password.length() < 6 || password.length() == 0) {
                return false;
            }
        return true;
    }

    public static boolean isPasswordMinEight(Context context,String password) {
        if (password.length() < 8 || password.length() == 0) {
            return false;
        }
        return true;
    }
    public static boolean isMobileMinLength(Context context,String mobile) {
        // Only the length is checked, not the characters, so any string of 11 or more characters
        // passes.
        if (mobile.length() < 11 || mobile.length() == 0) {
            return false;
        }
        return true;

    }

    /*======= clear stored user info ========*/
    public static void clearUserData() {
        // Each key is removed independently, so their order does not matter, and each preference
        // removal is committed synchronously on its own edit.
        CacheUtils.getDiskCache().delete("UserInfo");
        CacheUtils.getDiskCache().delete("contact_elebrity");
        CacheUtils.getDiskCache().delete("AccessToken");
        PrefsUtils.getPrefs().edit().remove("chat_id").commit();
        PrefsUtils.getPrefs().edit().remove("chat_token").commit();
        PrefsUtils.getPrefs().edit().remove("access_token_key").commit();
    }

}
