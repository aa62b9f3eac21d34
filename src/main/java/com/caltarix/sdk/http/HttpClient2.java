package com.caltarix.sdk.http;

import com.caltarix.callback.UserInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain-text requests: the caller parses the body itself.
 */
public class HttpClient2 {

    /**
     * method is "GET" (params, if any, join the query) or "POST" (params as a form body); a
     * null value is left out. On the main thread, a 2xx answer reaches onSuccess with the body
     * text; anything else reaches onFailure with the HTTP status (or -1 when no answer came) and
     * the body or error text.
     */
    public static void request(String method, String url, HashMap<String, String> params, final UserInfoCallback callback) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    pairs.add(new String[]{param.getKey(), param.getValue()});
                }
            }
        }
        HttpClient.enqueue(method, url, pairs, new HttpClient.TextCallback() {
            @Override
            public void onText(int status, String text) {
                if (status >= 200 && status < 300) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(status, text);
                }
            }
        });
    }
}
