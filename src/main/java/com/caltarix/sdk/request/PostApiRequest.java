package com.caltarix.sdk.request;

import com.caltarix.sdk.net.BaseResponse;

/**
 * Like ApiRequestBuilder, but a POST with the params in a form body.
 */
public class PostApiRequest<T extends BaseResponse> extends ApiRequestBuilder<T> {

    public PostApiRequest(Class<T> resultClass, String baseUrl, String path) {
        super(resultClass, baseUrl, path);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
