package com.b.a.h;

import d.aa;
import d.p;
import d.r;
import d.v;
import d.z;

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
                    value = URLEncoder.encode(value, "UTF-8");
                    stringBuilder.append(key).append("=").append(value).append("&");
                }
            }
            // drop the trailing separator
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(e);
            return url;
        }
    }

    public static z.a_2 buildHeaders(com.b.a.f.a_2 request) {
        z.a_2 requestBuilder = new z.a_2();
        if (!request.b.isEmpty()) {
            r.a_2 headersBuilder = new r.a_2();
            try {
                for (Map.Entry<String, String> entry : request.b.entrySet()) {
                    headersBuilder.a(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
            requestBuilder.a(headersBuilder.a());
        }
        return requestBuilder;
    }

    public static aa buildRequestBody(com.b.a.f.b_2 params) {
        aa body;
        if (params.e.isEmpty()) {
            p.a_2 formBuilder = new p.a_2();
            for (String key : params.d_4.keySet()) {
                for (String value : params.d_4.get(key)) {
                    formBuilder.a(key, value);
                }
            }
            body = formBuilder.a();
        } else {
            v.a_2 multipartBuilder = new v.a_2().a(v.e_4);
            if (!params.d_4.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.d_4.entrySet()) {
                    for (String value : entry.getValue()) {
                        multipartBuilder.a(entry.getKey(), value);
                    }
                }
            }
            for (Map.Entry<String, List<com.b.a.f.b_2.a_2>> entry2 : params.e.entrySet()) {
                for (com.b.a.f.b_2.a_2 filePart : entry2.getValue()) {
                    aa fileBody = aa.a(filePart.c, filePart.a);
                    multipartBuilder.a(entry2.getKey(), filePart.b, fileBody);
                }
            }
            body = multipartBuilder.a();
        }
        return body;
    }
}
