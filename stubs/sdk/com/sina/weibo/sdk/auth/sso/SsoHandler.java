package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.InstallId;

/**
 * Stand-in for the Weibo SDK's single sign-on. Weibo is not asked: authorize answers signed in, on the
 * main thread, with the uid of this install's Weibo user and a fresh access token valid for 90 days.
 * As the answer does not come back as an activity result, authorizeCallBack has nothing to do.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", InstallId.get(activity, "weibo_uid"));
        values.putString("access_token", InstallId.fresh());
        values.putString("expires_in", String.valueOf(90L * 24 * 3600));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
