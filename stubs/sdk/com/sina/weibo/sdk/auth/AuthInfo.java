package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's app registration data (app key, redirect URL, scope). The stand-in
 * signs in without a Weibo server, so it reads none of it.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
