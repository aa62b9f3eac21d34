/*
 * Response whose data key holds one string, returned as is by getData and null when absent.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StringResult2 extends BaseResponse implements Serializable {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
