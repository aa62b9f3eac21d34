package com.caltarix.sdk.request;

import com.caltarix.sdk.gzip.JsonUtil;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A GET call to base + "/" + path with its params in the query. The JSON answer is parsed into
 * the result class: code 0 goes to onSuccess, another code to the failure hook with the parsed
 * answer, and a transport error, an HTTP error or an answer that does not parse to the failure
 * hook with a new result carrying code -1 and a message.
 */
public class ApiRequestBuilder<T extends BaseResponse> implements ApiRequest<T> {

    private final Class<T> resultClass;
    private String url;
    private final List<String[]> params = new ArrayList<String[]>();

    public ApiRequestBuilder(Class<T> resultClass, String baseUrl, String path) {
        this(resultClass, baseUrl + "/" + path);
    }

    public ApiRequestBuilder(Class<T> resultClass, String url) {
        this.resultClass = resultClass;
        this.url = url;
    }

    /**
     * A null value is left out; each element of an array or a collection is sent under the same
     * name; a name added twice is sent twice.
     */
    public ApiRequestBuilder<T> addParam(String name, Object value) {
        if (value instanceof Object[] || value instanceof Collection) {
            for (Object item : value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value) {
                addParam(name, item);
            }
        } else if (value != null) {
            params.add(new String[]{name, String.valueOf(value)});
        }
        return this;
    }

    /** Adds a path segment: "user/" + "12" gives "user/12". */
    public ApiRequestBuilder<T> appendPath(String segment) {
        url = url.endsWith("/") ? url + segment : url + "/" + segment;
        return this;
    }

    protected String method() {
        return "GET";
    }

    @Override
    public void enqueue(final ResponseCallback<T> callback) {
        HttpClient.enqueue(method(), url, params, new HttpClient.TextCallback() {
            @Override
            public void onText(int status, String text) {
                T result = null;
                if (status != -1) {
                    try {
                        result = JsonUtil.fromJson(text, resultClass);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                if (result == null || result.getCode() == 0 && status / 100 != 2) {
                    result = JsonUtil.fromJson("{}", resultClass);
                    result.setCode(-1);
                    result.setMsg(status == -1 ? "请重新检查网络" : "服务器数据异常");
                }
                if (result.getCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    @Override
    public void execute(ResponseCallback<T> callback) {
        enqueue(callback);
    }
}
