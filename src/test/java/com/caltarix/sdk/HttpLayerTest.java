/*
 * Runs the app's request classes against a JDK HttpServer on a free local port. The server records
 * each request's method, URI, content type and body, and answers with whatever bytes the test put
 * in answer. Setup points AppConfig's API URL at the server and teardown clears it. The send
 * helper starts a request either synchronously or queued, then pumps Robolectric's paused main
 * looper until a hook fires, because hooks are expected to run there. The tests cover parsed
 * results, query and form encoding, gzip, plain-text callbacks and multipart upload.
 */
package com.caltarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.model.StringResult;
import com.caltarix.sdk.gzip.StringUtils;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.http.HttpClient2;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.sdk.request.ApiRequest;
import com.caltarix.sdk.request.ApiRequestBuilder;
import com.caltarix.sdk.request.PostApiRequest;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import okio.Okio;

/** The app's HTTP layer against a server on this machine: URLs, encodings, gzip and the hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpLayerTest {

    private HttpServer server;
    private String base;
    /**
     * The test sets answer before each request and the server thread reads it, and the fields
     * below go the other way, hence volatile.
     */
    private volatile byte[] answer;
    private volatile String method, uri, contentType, body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. It reads the whole request body before replying, so a
        // POST form can be compared, then sends answer with its exact length.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.setApiUrl(base);
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once. AppConfig is static, so resetting the URL keeps it
        // from leaking into other tests.
        server.stop(0);
        AppConfig.setApiUrl(null);
    }

    /** Records which hook got what, and on which thread. */
    private static class Recorder<T extends BaseResponse> extends ResponseCallback<T> {
        /**
         * Only one hook is expected per request, so onMainThread reflects that call.
         */
        T success, failure;
        boolean onMainThread;

        @Override
        public void onSuccess(T response) {
            success = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFail(T response) {
            failure = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    /**
     * Polls for at most 5 seconds. Each round runs whatever the request posted to the main looper,
     * then yields so the network thread can make progress. Both execute and enqueue must deliver
     * on the main thread. A request that never answers fails with "no answer".
     */
    private <T extends BaseResponse> Recorder<T> send(ApiRequest<T> request, boolean execute) {
        Recorder<T> recorder = new Recorder<>();
        if (execute) {
            request.execute(recorder);
        } else {
            request.enqueue(recorder);
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (!recorder.done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no answer", recorder.done());
        assertTrue(recorder.onMainThread);
        return recorder;
    }

    /**
     * Closing the stream in try-with-resources writes the gzip trailer before the bytes are taken.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    @Test
    public void eachAnswerReachesItsHookOnTheMainThread() throws Exception {
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\"}".getBytes("UTF-8");
        // sendSms is expected to append via=1 and ver=3.07 after the phone number in the query.
        assertEquals("ok", send(GameApi.sendSms("13800000000"), false).success.getMessage());
        assertEquals("/api/sendSms?phone=13800000000&via=1&ver=3.07", uri);
        Recorder<StringResult> ok = send(new ApiRequestBuilder<>(StringResult.class, AppConfig.getApiUrl(), "api/x"), true);
        assertEquals("hello", ok.success.getData());

        // Another code reaches the failure hook (here overridden as onFail) with the parsed body.
        answer = "{\"code\":11000,\"msg\":\"token invalid\",\"data\":\"x\"}".getBytes("UTF-8");
        Recorder<StringResult> refused = send(new ApiRequestBuilder<>(StringResult.class, base, "user/myinfo"), true);
        assertNull(refused.success);
        assertEquals(11000, refused.failure.getCode());
        assertEquals("token invalid", refused.failure.getMessage());
        assertEquals("x", refused.failure.getData());

        // A body that is no JSON, and a server that is gone, give a new result with code -1.
        answer = "<html>busy</html>".getBytes("UTF-8");
        Recorder<StringResult> garbled = send(new ApiRequestBuilder<>(StringResult.class, base, "api/login"), false);
        assertEquals(-1, garbled.failure.getCode());
        assertNotNull(garbled.failure.getMsg());
        server.stop(0);
        Recorder<StringResult> down = send(new ApiRequestBuilder<>(StringResult.class, base, "api/login"), true);
        assertEquals(-1, down.failure.getCode());
        assertNotNull(down.failure.getMsg());
        // An empty base leaves only a path, which is no full URL. This too is expected to reach
        // the failure hook with -1.
        Recorder<StringResult> badUrl = send(new ApiRequestBuilder<>(StringResult.class, "", "api/login"), false);
        assertEquals(-1, badUrl.failure.getCode());
    }

    @Test
    public void anAnswerCutShortReachesTheFailureHook() throws Exception {
        // Promises 100 bytes, sends only the 9 of {"code":0 and closes the exchange, so the client
        // reads a truncated body.
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"code\":0".getBytes("UTF-8"));
            exchange.close();
        });
        assertEquals(-1, send(new ApiRequestBuilder<>(StringResult.class, base, "cut"), false).failure.getCode());
    }

    @Test
    public void aGzipBodyIsUnpacked() throws Exception {
        // The gzip bytes come with no Content-Encoding header, so the client must unpack them from
        // the body alone. Decoding plain bytes returns the text unchanged.
        answer = gzip("{\"code\":0,\"data\":\"签到\"}");
        assertEquals("签到", send(new ApiRequestBuilder<>(StringResult.class, base, "user/signWeek"), false).success.getData());
        assertEquals("plain", StringUtils.decode("plain".getBytes("UTF-8")));
    }

    @Test
    public void getParamsGoInTheQueryAndPostParamsInAForm() throws Exception {
        answer = "{\"code\":0}".getBytes("UTF-8");
        // On a GET, the builder is expected to drop the null authCode and repeat the key for each
        // array or list element. It must percent-encode UTF-8 with a space as %20, so "小 明&"
        // becomes %E5%B0%8F%20%E6%98%8E%26, and put the appended 42 after the path, before the
        // query.
        send(new ApiRequestBuilder<>(StringResult.class, base, "user/").addParam("via", 1).addParam("nickname", "小 明&")
                .addParam("authCode", null).addParam("photos", new String[]{"a.jpg", "b.jpg"})
                .addParam("list", new ArrayList<>(Arrays.asList("138", "139"))).addParam("ver", "3.07").appendPath("42"), false);
        assertEquals("GET", method);
        assertEquals("/user/42?via=1&nickname=%E5%B0%8F%20%E6%98%8E%26&photos=a.jpg&photos=b.jpg&list=138&list=139&ver=3.07", uri);

        // A POST keeps the path bare and sends the same encoding as a form body. The null value is
        // again dropped, and 7L is written as 7.
        send(new PostApiRequest<>(StringResult.class, base, "group/article/comment").addParam("content", "好 的&=")
                .addParam("atUsers", null).addParam("id", 7L), false);
        assertEquals("POST", method);
        assertEquals("/group/article/comment", uri);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("content=%E5%A5%BD%20%E7%9A%84%26%3D&id=7", body);
    }

    @Test
    public void plainRequestsHandTheTextToTheOverriddenHook() throws Exception {
        answer = gzip("{\"code\":0,\"data\":[]}");
        final Object[] got = new Object[2];
        // On success, the result is recorded only if it arrived on the main thread; otherwise a
        // marker string is recorded, so the equality check below fails.
        UserInfoCallback callback = new UserInfoCallback() {
            @Override
            public void onSuccess(Object result) {
                got[0] = Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread";
            }

            @Override
            public void onError(int code, Object reason) {
                got[1] = code;
                got[0] = reason;
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "t1");
        // The null recUid is expected to be left out, so the body is token=t1.
        params.put("recUid", null);
        // The callback is expected to receive the gzip answer unpacked, as a string. The query
        // already in the URL stays in the URI, and the parameters go in the body.
        HttpClient2.request("POST", AppConfig.getBaseUrl() + "/pay/createOrder?payType=ali", params, callback);
        waitFor(got);
        assertEquals("{\"code\":0,\"data\":[]}", got[0]);
        assertNull(got[1]);
        assertEquals("/pay/createOrder?payType=ali", uri);
        assertEquals("token=t1", body);

        server.stop(0);
        got[0] = null;
        // With the server stopped, onError is expected with code -1. Its reason fills got[0],
        // which is the slot waitFor watches.
        HttpClient2.request("GET", base + "/api/pushBind", null, callback);
        waitFor(got);
        assertEquals(-1, got[1]);
    }

    /**
     * Same polling as send, but it watches got[0] and asserts the slot was filled within 5
     * seconds.
     */
    private static void waitFor(Object[] got) {
        long deadline = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull(got[0]);
    }

    @Test
    public void anUploadPostsTheMultipartEntityOrGivesNull() throws Exception {
        answer = "{\"code\":0,\"data\":\"/a/b.jpg\"}".getBytes("UTF-8");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new StringBody("pixels"));
        // The request must reach the local server, since the assertions below read what that
        // server received.
        HttpClient.UploadResponse response = HttpClient.upload(AppConfig.getServerUrl("http://img.photo-host.example") + "/up?timestamp=1", null, entity);
        assertEquals("{\"code\":0,\"data\":\"/a/b.jpg\"}", StringUtils.decode(response.getBody()));
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"file\"") && body.contains("pixels"));
        // A target with no scheme or host is expected to make upload return null rather than
        // throw.
        assertNull(HttpClient.upload("1700000000&ptoken=ab", null, entity));
    }
}
