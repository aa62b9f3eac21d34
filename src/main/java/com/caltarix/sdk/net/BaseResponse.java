package com.caltarix.sdk.net;

import java.io.Serializable;

/**
 * The envelope every API answer shares: {"code": int, "msg": String, ...}. Code 0 means success.
 * Subclasses add their own "data" field, so none is declared here.
 */
public class BaseResponse implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }
}
