package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import standin.InstallId;

/**
 * Stand-in for the QQ SDK's user-info request. It answers at once with the profile of this install's
 * QQ user: ret 0, a nickname made from the user's openid, and gender.
 */
public class UserInfo {

    private final Context context;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", "QQ" + InstallId.get(context, "qq_openid").substring(0, 6));
            info.put("gender", "男");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(info);
    }
}
