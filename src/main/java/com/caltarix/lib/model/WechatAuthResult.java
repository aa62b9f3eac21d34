/*
 * Maps an authorization response that carries an access token and an open id, read from the keys
 * access_token and openid.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatAuthResult extends BaseResponse implements Serializable {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("openid")
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
