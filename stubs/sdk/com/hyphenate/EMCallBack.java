package com.hyphenate;

/**
 * Stand-in for the chat service SDK's callback of an operation (login, logout).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
