package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import standin.InstallId;

/**
 * Stand-in for the QQ SDK's entry class. QQ is not asked: login answers signed in, on the main
 * thread, with the openid of this install's QQ user and a fresh access token (ret 0, openid,
 * access_token, expires_in); a share answers done (ret 0). As the answer does not come back as an
 * activity result, onActivityResultData has nothing to hand on.
 */
public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", InstallId.get(activity, "qq_openid"));
            answer.put("access_token", InstallId.fresh());
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            complete(listener, new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(final IUiListener listener, final JSONObject answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
