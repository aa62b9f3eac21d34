/*
 * Maps a sign-in status response whose data object holds week, uid, record id, day count, reward
 * and four re-sign counters. Four extra getters read the same fields under other names:
 * getSignState mirrors todaySign, getResignState mirrors haveReSign, getResignTotal mirrors
 * retroactive and getResignUsed mirrors reSignCnt. Week, uid and the record id are visible only
 * through toString.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInSearchResult extends BaseResponse {

    @SerializedName("data")
    private SignInData data;

    @Override
    public String toString() {
        return "SignInSearchResult{" +
                "mData=" + data +
                '}';
    }

    public SignInData getData() {
        return data;
    }

    public static class SignInData implements Serializable {
        @SerializedName("week")
        private long week;
        @SerializedName("uid")
        private long uid;
        @SerializedName("retroactive")
        private long retroactive;
        /**
         * The _id key is read as a String here, unlike the numeric _id fields in ServerInfoResult
         * and UserInfoResult.
         */
        @SerializedName("_id")
        private String recordId;
        @SerializedName("days")
        private long days;
        @SerializedName("reward")
        private String reward;
        @SerializedName("reSignCnt")
        private long reSignCnt;
        @SerializedName("haveReSign")
        private long haveReSign;
        @SerializedName("todaySign")
        private long todaySign;
        public long getRetroactive() {
            return retroactive;
        }

        public long getDays() {
            return days;
        }

        public String getReward() {
            return reward;
        }

        public long getReSignCnt() {
            return reSignCnt;
        }

        public long getHaveReSign() {
            return haveReSign;
        }

        public long getTodaySign() {
            return todaySign;
        }

        /**
         * Returns todaySign unchanged: a payload with todaySign 1 makes both this and getTodaySign
         * return 1.
         */
        public long getSignState() {
            return todaySign;
        }

        public long getResignState() {
            return haveReSign;
        }

        /**
         * Returns retroactive. With retroactive 3 and reSignCnt 1 in the payload, getResignTotal
         * gives 3 and getResignUsed gives 1; nothing here subtracts one from the other.
         */
        public long getResignTotal() {
            return retroactive;
        }

        public long getResignUsed() {
            return reSignCnt;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "week=" + week +
                    ", uid=" + uid +
                    ", retroactive=" + retroactive +
                    ", _id='" + recordId + '\'' +
                    ", days=" + days +
                    ", reward='" + reward + '\'' +
                    ", reSignCnt=" + reSignCnt +
                    ", haveReSign=" + haveReSign +
                    ", todaySign=" + todaySign +
                    '}';
        }
    }
}
