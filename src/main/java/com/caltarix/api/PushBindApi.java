/*
 * Registers a push channel with the server through a GET to /api/pushBind and passes the raw
 * response, or the failure, straight to the caller.
 */
package com.caltarix.api;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.sdk.http.HttpClient2;

/**
 * 通知信息绑定
 */
public class PushBindApi {
    

    public static void bindPush(String appKey, String bindKey, final UserInfoCallback callback) {
        // appKey is sent as channelId and bindKey as token; channelType and via are fixed values.
        String url = AppConfig.getBaseUrl() + "/api/pushBind?channelId=" + appKey + "&channelType=" + 10 + "&token=" + bindKey + "&via=1";
        HttpClient2.request("GET", url, null, new UserInfoCallback(){
            @Override
            public void onSuccess(Object obj) {
                // Unlike the other API classes, the body is not parsed here.
                callback.onSuccess(obj);
            }

            @Override
            public void onFailure(int code, Object obj) {
                callback.onFailure(code, obj);
            }
        });
    }
}
