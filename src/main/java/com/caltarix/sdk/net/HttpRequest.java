package com.caltarix.sdk.net;

/**
 * A request in flight that can be cancelled, and the callback that gets its JSON answer.
 */
public interface HttpRequest {

    void cancel(boolean mayInterruptIfRunning);

    interface HttpRequestCallback {

        void onSuccess(Object type, String json);

        void onFailure(Object type);
    }
}
