package com.caltarix.sdk.request;

import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

/**
 * A built API call. Both methods send it off the main thread and answer on the main thread.
 */
public interface ApiRequest<T extends BaseResponse> {

    void enqueue(ResponseCallback<T> callback);

    void execute(ResponseCallback<T> callback);
}
