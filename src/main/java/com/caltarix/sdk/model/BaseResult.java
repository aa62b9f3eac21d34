package com.caltarix.sdk.model;

import com.caltarix.sdk.net.BaseResponse;

/**
 * The {"code", "msg", "data"} answer of the user system, with the payload typed.
 */
public class BaseResult<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
