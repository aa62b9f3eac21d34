/*
 * Response wrapper whose data key is parsed into a GameFragmentData; getData returns it as is
 * (null if absent), and toString nests that object's own toString.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GameFragmentResult extends BaseResponse{
    @SerializedName("data")
    private GameFragmentData data;


    public GameFragmentData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GameFragmentGame{" +
                "data=" + data +
                '}';
    }
}
