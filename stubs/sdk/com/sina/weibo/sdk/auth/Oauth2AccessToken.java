/*
 * Builds a token that expires at parse time plus expires_in seconds, so 3600 keeps isSessionValid
 * true for one hour.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token, read from a sign-in answer ("uid", "access_token" and
 * "expires_in" in seconds).
 */
public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresAt;

    private Oauth2AccessToken(String uid, String token, long expiresAt) {
        this.uid = uid;
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
            return null;
        }
        long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                System.currentTimeMillis() + expiresIn * 1000);
    }

    public boolean isSessionValid() {
        return System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
