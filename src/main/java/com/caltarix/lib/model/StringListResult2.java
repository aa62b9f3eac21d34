/*
 * Response whose data is a string list. getData never returns null: it hands back a fresh empty
 * list, not stored, when data is missing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StringListResult2 extends BaseResponse implements Serializable {

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data == null ? new ArrayList<String>() : data;
    }
}
