/*
 * Fetches a list from any path under the base URL and parses the body with ListParser into a List
 * of RechargeActivityResult for the caller. Failures are passed on unchanged.
 */
package com.caltarix.api;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.model.RechargeActivityResult;
import com.caltarix.lib.parser.ListParser;
import com.caltarix.sdk.http.HttpClient2;

import java.util.List;

/**
 * 与list网络层相关
 */
public class PathListApi {


    public static void fetchList(String path, final UserInfoCallback callback) {
        // The path is appended as is, so it carries its own leading "/" and any query, like the
        // fixed paths in the other API classes.
        String url = AppConfig.getBaseUrl() + path;
        HttpClient2.request("GET", url, null, new UserInfoCallback(){
            @Override
            public void onSuccess(Object obj) {
                // The element type is always RechargeActivityResult, whatever path was requested.
                List<RechargeActivityResult> list = ListParser.parse(obj.toString());
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(int code, Object obj) {
                callback.onFailure(code, obj);
            }
        });
    }
}
