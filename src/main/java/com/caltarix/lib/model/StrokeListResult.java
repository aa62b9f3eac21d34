/*
 * Decodes a "data" list of GameBanner2 entries; getData and getBannerList return the same list
 * object.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StrokeListResult extends BaseResponse implements Serializable {
    @SerializedName("data")
    private List<GameBanner2> data;

    public List<GameBanner2> getData() {
        return data;
    }

    public List<GameBanner2> getBannerList() {
        return data;
    }
}
