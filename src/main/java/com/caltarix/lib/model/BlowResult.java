/*
 * Gson-mapped response whose data is a single string, returned as is (possibly null) by getData;
 * toString prints it in quotes.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlowResult extends BaseResponse implements Serializable {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BlowFlshResult{" +
                "data='" + data + '\'' +
                '}';
    }
}
