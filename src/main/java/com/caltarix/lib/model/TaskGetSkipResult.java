/*
 * Maps a response whose data object carries four integers: skip, plus three counts read from
 * newRP, dailyRP and vipRP. Each is exposed through a getter.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskGetSkipResult extends BaseResponse {

    @SerializedName("data")
    private TaskSkipData data;

    @Override
    public String toString() {
        return "TaskGetSkipResult{" +
                "mData=" + data +
                '}';
    }

    public TaskSkipData getData() {
        return data;
    }

    public static class TaskSkipData implements Serializable {
        @SerializedName("skip")
        private int skip;
        /**
         * The JSON keys end in uppercase RP while the fields use Rp. The annotation value must
         * keep the server's casing for the value to be read.
         */
        @SerializedName("newRP")
        private int newRp;
        @SerializedName("dailyRP")
        private int dailyRp;
        @SerializedName("vipRP")
        private int vipRp;

        public int getSkip() {
            return skip;
        }

        public int getNewRp() {
            return newRp;
        }

        public int getDailyRp() {
            return dailyRp;
        }

        public int getVipRp() {
            return vipRp;
        }

        /**
         * Prints each value under its JSON key.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "skip=" + skip +
                    ", newRP=" + newRp +
                    ", dailyRP=" + dailyRp +
                    ", vipRP=" + vipRp +
                    '}';
        }
    }
}
