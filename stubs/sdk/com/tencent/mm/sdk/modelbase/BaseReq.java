package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's base request (see openapi.IWXAPI).
 */
public abstract class BaseReq {

    public String transaction;
}
