package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Stand-in for the Weibo SDK's share API. Weibo counts as installed and every share is done
 * (sendRequest returns true). A share that carries no access token first signs in, the listener
 * getting the new token as from SsoHandler.
 */
public class IWeiboShareAPI {

    IWeiboShareAPI() {
    }

    public boolean registerApp() {
        return true;
    }

    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        return true;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                               String accessToken, WeiboAuthListener listener) {
        if (accessToken == null) {
            new SsoHandler(activity, authInfo).authorize(listener);
        }
        return true;
    }
}
