package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener of a sign-in, user-info or share answer.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
