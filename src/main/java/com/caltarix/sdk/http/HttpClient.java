package com.caltarix.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.caltarix.sdk.gzip.StringUtils;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The transport of the app's HTTP layer: one OkHttp client for every request.
 */
public class HttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the multipart entity and waits for the answer (call it off the main thread). Null
     * when the URL is not valid, the transport fails or the status is not 2xx.
     */
    public static UploadResponse upload(String url, Map<String, String> headers, MultipartEntity entity) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            Request.Builder request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse(entity.getContentType().getValue()), out.toByteArray()));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                return response.isSuccessful() ? new UploadResponse(response.body().bytes()) : null;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a GET (params in the query) or a POST (params in a form body) off the main thread. The
     * answer reaches the callback on the main thread: the HTTP status and the body as text (gzip
     * unpacked), or status -1 and the error when the URL is not valid or no answer came.
     */
    public static void enqueue(String method, String url, List<String[]> params, final TextCallback callback) {
        Request request;
        try {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                if ("GET".equals(method)) {
                    query.addQueryParameter(param[0], param[1]);
                } else {
                    form.add(param[0], param[1]);
                }
            }
            request = new Request.Builder().url(query.build())
                    .method(method, "GET".equals(method) ? null : form.build()).build();
        } catch (IllegalArgumentException e) {
            post(callback, -1, e.toString());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    post(callback, response.code(), StringUtils.decode(response.body().bytes()));
                } catch (IOException e) {
                    post(callback, -1, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(final TextCallback callback, final int status, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onText(status, text);
            }
        });
    }

    public interface TextCallback {
        void onText(int status, String text);
    }

    public static class UploadResponse {

        private final byte[] body;

        UploadResponse(byte[] body) {
            this.body = body;
        }

        /** The raw answer; StringUtils.decode makes it text. */
        public byte[] getBody() {
            return body;
        }
    }
}
