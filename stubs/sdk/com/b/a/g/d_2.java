package com.b.a.g;

import android.os.Handler;
import android.os.Looper;

import com.b.a.b.b_2;
import com.b.a.h.RequestUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for OkGo's PostRequest (shortened name): a(key, value[, replace]) adds a form value, a(callback)
 * posts the form with okhttp3 (built by com.b.a.h.RequestUtils) and hands the answer to the callback
 * on the main thread: the body on a 2xx status, else the error.
 */
public class d_2 {

    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final com.b.a.f.a_2 headers = new com.b.a.f.a_2();
    private final com.b.a.f.b_2 params = new com.b.a.f.b_2();

    public d_2(String url) {
        this.url = url;
    }

    public d_2 a(String key, String value, boolean... isReplace) {
        params.a(key, value, isReplace.length == 0 || isReplace[0]);
        return this;
    }

    public void a(final b_2 callback) {
        Request request = RequestUtils.buildHeaders(headers).url(url).post(RequestUtils.buildRequestBody(params)).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
}
