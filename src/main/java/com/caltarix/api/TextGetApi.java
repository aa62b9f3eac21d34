/*
 * Downloads text from a full URL given by the caller, with no base URL added, and extracts a
 * String with TextParser.
 */
package com.caltarix.api;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.parser.TextParser;
import com.caltarix.sdk.http.HttpClient2;

/**
 * 获取文本
 */
public class TextGetApi {
    public static void fetchText(String url, final UserInfoCallback callback) {
        HttpClient2.request("GET", url, null, new UserInfoCallback(){
            @Override
            public void onSuccess(Object obj) {
                String hot_text = TextParser.parse(obj.toString());
                // The parsed text reaches the caller as a plain Object.
                callback.onSuccess(hot_text);
            }

            @Override
            public void onFailure(int code, Object obj) {
                callback.onFailure(code, obj);
            }
        });
    }
}
