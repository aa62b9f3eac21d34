/*
 * Creates a WeChat payment order by POSTing the given parameters to /pay/createOrder. A successful
 * body is parsed by WechatPayParser into a WechatPayInfo for the caller, and failures are passed
 * through unchanged.
 */
package com.caltarix.api;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.model.WechatPayInfo;
import com.caltarix.lib.parser.WechatPayParser;
import com.caltarix.sdk.http.HttpClient2;

import java.util.HashMap;

/**
 *与网络层相关
 */
public class WxOrderApi {

    public static void createWxOrder(String productId, HashMap<String, String> params, final UserInfoCallback callback) {
        // The same endpoint and query as the Alipay order, except payType=wx; productId is not
        // encoded, and recUid and discountNo are empty.
        String url = AppConfig.getBaseUrl() + "/pay/createOrder?productId=" + productId + "&recUid=&payType=wx&discountNo=";
        HttpClient2.request("POST", url, params, new UserInfoCallback(){
            @Override
            public void onSuccess(Object obj) {
                // The result type is WechatPayInfo, not the WechatPayResult that the Alipay order
                // returns.
                WechatPayInfo result = WechatPayParser.parse(obj.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, Object obj) {
                callback.onFailure(code, obj);
            }
        });
    }
}
