package com.caltarix.sdk.net;

/**
 * Receives the parsed answer of an ApiRequest on the main thread. The failure hook goes by three
 * names; each one passes on to the next, so whichever a caller overrides is the one that runs.
 */
public abstract class ResponseCallback<T extends BaseResponse> {

    /** The server answered with code 0. */
    public abstract void onSuccess(T response);

    /** Another code (with the parsed body), or no usable answer (code -1 and a message). */
    public void onFailure(T response) {
        onError(response);
    }

    public void onError(T response) {
        onFail(response);
    }

    public void onFail(T response) {
    }
}
