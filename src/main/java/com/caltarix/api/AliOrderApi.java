/*
 * Creates an Alipay payment order by POSTing the given parameters to /pay/createOrder. A
 * successful body is parsed by PayResultParser into a WechatPayResult for the caller's callback,
 * and failures are passed through unchanged.
 */
package com.caltarix.api;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.model.WechatPayResult;
import com.caltarix.lib.parser.PayResultParser;
import com.caltarix.sdk.http.HttpClient2;

import java.util.HashMap;

/**
 * 支付宝层网络接口
 */
public class AliOrderApi {
    
    public static void createOrder(String productId, HashMap<String, String> params, final UserInfoCallback callback) {
        // productId is appended without encoding, recUid and discountNo are sent empty, and
        // payType=ali is what tells this request apart from the WeChat one.
        String url = AppConfig.getBaseUrl() + "/pay/createOrder?productId=" + productId + "&recUid=&payType=ali&discountNo=";
        HttpClient2.request("POST", url, params, new UserInfoCallback(){
            @Override
            public void onSuccess(Object obj) {
                // The parsed object reaches the caller as a plain Object, so the caller has to
                // cast it back to WechatPayResult.
                WechatPayResult result = PayResultParser.parse(obj.toString());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, Object obj) {
                callback.onFailure(code, obj);
            }
        });
    }
}
