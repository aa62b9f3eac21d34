/*
 * Decodes a response whose "data" key is a single long count, with "size" alongside; only data has
 * a getter, and toString labels the text InfoData.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CountResult extends BaseResponse {

    @SerializedName("data")
    private long data;
    @SerializedName("size")
    private int size;

    public long getData() {
        return data;
    }

    @Override
    public String toString() {
        return "InfoData{" +
                "data=" + data +
                ", size=" + size +
                '}';
    }
}
