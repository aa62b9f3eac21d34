/*
 * Paged list of users built on PagedResult, where each UserInfo2 entry carries profile values such
 * as vip, point, sex, avatar, nickname and uid.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPage extends PagedResult<UserPage.UserInfo2> {


    /**
     * Static nested entry type; Gson builds one per element of the inherited data array.
     */
    public static class UserInfo2 implements Serializable {

        /**
         * All numeric fields here are long, so the vip, point and sex keys, which other models
         * read as int, accept wider values.
         */
        @SerializedName("vip")
        private long vip;
        @SerializedName("point")
        private long point;
        @SerializedName("sex")
        private long sex;
        /**
         * cover, local, localId, bgId and amount have no getters and are visible only through
         * toString.
         */
        @SerializedName("cover")
        private String cover;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("uid")
        private long uid;
        @SerializedName("local")
        private long local;
        @SerializedName("localId")
        private long localId;
        @SerializedName("bgId")
        private long bgId;
        @SerializedName("count")
        private long count;
        @SerializedName("amount")
        private long amount;

        public long getVip() {
            return vip;
        }

        public long getPoint() {
            return point;
        }

        public long getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public long getUid() {
            return uid;
        }

        public long getCount() {
            return count;
        }

        /**
         * Prints all twelve fields under their own names, labelled Data.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "vip=" + vip +
                    ", point=" + point +
                    ", sex=" + sex +
                    ", cover='" + cover + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", uid=" + uid +
                    ", local=" + local +
                    ", localId=" + localId +
                    ", bgId=" + bgId +
                    ", count=" + count +
                    ", amount=" + amount +
                    '}';
        }
    }
}
