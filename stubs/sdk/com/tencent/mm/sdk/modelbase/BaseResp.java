package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/**
 * Stand-in for the WeChat SDK's base response, handed to IWXAPIEventHandler.onResp; errCode 0 is
 * success. Tell the kinds apart with instanceof (SendAuth.Resp, SendMessageToWX.Resp).
 */
public abstract class BaseResp implements Serializable {

    public int errCode;
    public String errStr;
    public String transaction;
}
