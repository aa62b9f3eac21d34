/*
 * Static helpers that turn request data into OkHttp pieces, with no shared state.
 * appendQueryParams adds multi-valued parameters to a URL. buildHeaders starts a Request.Builder
 * that carries the headers from the b map of an a_2 object. buildRequestBody chooses between a
 * URL-encoded form body and a multipart form body, depending on whether the e map of a b_2 object
 * holds any entries.
 */
package com.b.a.h;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    public static String appendQueryParams(String url, Map<String, List<String>> map) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            // continue an existing query string, otherwise start one
            if (url.indexOf(38) > 0 || url.indexOf('?') > 0) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            for (String key : map.keySet()) {
                for (String value : map.get(key)) {
                    // Only values are encoded; keys are appended exactly as given. URLEncoder uses
                    // form encoding, so a space becomes '+' and '&' becomes %26.
                    value = URLEncoder.encode(value, "UTF-8");
                    stringBuilder.append(key).append("=").append(value).append("&");
                }
            }
            // drop the trailing separator
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(e);
            // On an encoding failure the untouched url is returned and every parameter is dropped.
            return url;
        }
    }

    /**
     * Returns a fresh builder; when b is empty, no headers are set at all.
     */
    public static Request.Builder buildHeaders(com.b.a.f.a_2 request) {
        Request.Builder requestBuilder = new Request.Builder();
        if (!request.b.isEmpty()) {
            Headers.Builder headersBuilder = new Headers.Builder();
            try {
                for (Map.Entry<String, String> entry : request.b.entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
            requestBuilder.headers(headersBuilder.build());
        }
        return requestBuilder;
    }

    /**
     * Any entry in e switches the encoding. With e empty, every d_4 pair goes into an
     * application/x-www-form-urlencoded body, which is empty if d_4 is empty too. Otherwise a
     * multipart/form-data body holds the d_4 text fields first, then the file parts.
     */
    public static RequestBody buildRequestBody(com.b.a.f.b_2 params) {
        RequestBody body;
        if (params.e.isEmpty()) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : params.d_4.keySet()) {
                for (String value : params.d_4.get(key)) {
                    formBuilder.add(key, value);
                }
            }
            body = formBuilder.build();
        } else {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!params.d_4.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.d_4.entrySet()) {
                    for (String value : entry.getValue()) {
                        multipartBuilder.addFormDataPart(entry.getKey(), value);
                    }
                }
            }
            for (Map.Entry<String, List<com.b.a.f.b_2.a_2>> entry2 : params.e.entrySet()) {
                for (com.b.a.f.b_2.a_2 filePart : entry2.getValue()) {
                    // Each part's body is built from its c and a fields. It is added under the map
                    // key, with b passed as the part's filename argument.
                    RequestBody fileBody = RequestBody.create(filePart.c, filePart.a);
                    multipartBuilder.addFormDataPart(entry2.getKey(), filePart.b, fileBody);
                }
            }
            body = multipartBuilder.build();
        }
        return body;
    }
}
