package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error answer. The stand-in SDK answers no request with an error.
 */
public class UiError {

    public String errorMessage;
}
