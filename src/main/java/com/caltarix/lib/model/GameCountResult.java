/*
 * Response whose data key holds a single integer, exposed as getCount; the value stays 0 when data
 * is absent.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GameCountResult extends BaseResponse{
    @SerializedName("data")
    private int count;

    public int getCount()
    {
        return count;
    }

    @Override
    public String toString() {
        return "GameFragmentGame{" +
                "data=" + count +
                '}';
    }
}
