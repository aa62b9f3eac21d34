/*
 * Decodes a response whose "data" key is a single string, which getData returns unchanged.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class StringResult extends BaseResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
