/*
 * Maps a game-record response in which data wraps a list of GameRecord entries. Each entry holds
 * an inning number, a date and time, coin and pool totals, a lottery value and a hero name. Gson
 * fills everything from the keys named in @SerializedName. getList returns the parsed list as is,
 * so it is null when the list key is missing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameRecordResult extends BaseResponse {

    @SerializedName("data")
    private GameRecordData data;

    public GameRecordData getData() {
        return data;
    }

    /**
     * Wrapper for the data object; its only content is the list array.
     */
    public static class GameRecordData implements Serializable {
        @SerializedName("list")
        private List<GameRecord> list;

        public List<GameRecord> getList() {
            return list;
        }

        /**
         * Static nested, so Gson and other code can create it without a GameRecordData instance.
         */
        public static class GameRecord implements Serializable {
            @SerializedName("id")
            private int id;
            @SerializedName("class")
            private String gameClass;
            @SerializedName("inning")
            private int inning;
            /**
             * date comes as a string and time as a long, both taken from the JSON without any
             * parsing or conversion here.
             */
            @SerializedName("date")
            private String date;
            @SerializedName("time")
            private long time;
            @SerializedName("inCoin")
            private int inCoin;
            @SerializedName("outCoin")
            private int outCoin;
            @SerializedName("totalIncome")
            private int totalIncome;
            @SerializedName("lottery")
            private int lottery;
            @SerializedName("heroName")
            private String heroName;
            @SerializedName("coinPool")
            private int coinPool;
            @SerializedName("cachePool")
            private int cachePool;
            @SerializedName("incomePool")
            private int incomePool;
            @SerializedName("bufferPool")
            private int bufferPool;
            @SerializedName("nextGetCacheCount")
            private int nextGetCacheCount;

            /**
             * Only inning, date, time, lottery and heroName have getters; the coin and pool fields
             * are only visible through toString.
             */
            public int getInning() {
                return inning;
            }

            public String getDate() {
                return date;
            }

            public long getTime() {
                return time;
            }

            public int getLottery() {
                return lottery;
            }

            public String getHeroName() {
                return heroName;
            }

            /**
             * Prints all fifteen fields in declaration order, with _id and _class as the labels
             * for id and gameClass.
             */
            @Override
            public String toString() {
                return "MyArray{" +
                        "_id=" + id +
                        ", _class='" + gameClass + '\'' +
                        ", inning=" + inning +
                        ", date='" + date + '\'' +
                        ", time=" + time +
                        ", inCoin=" + inCoin +
                        ", outCoin=" + outCoin +
                        ", totalIncome=" + totalIncome +
                        ", lottery=" + lottery +
                        ", heroName='" + heroName + '\'' +
                        ", coinPool=" + coinPool +
                        ", cachePool=" + cachePool +
                        ", incomePool=" + incomePool +
                        ", bufferPool=" + bufferPool +
                        ", nextGetCacheCount=" + nextGetCacheCount +
                        '}';
            }
        }
    }

}
