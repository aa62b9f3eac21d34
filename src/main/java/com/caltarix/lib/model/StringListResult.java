/*
 * Decodes a response whose "data" key is a JSON array of strings; getData returns null when that
 * key is absent.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResult extends BaseResponse {
    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
