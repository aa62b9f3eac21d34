/*
 * Holds a page of room-status records through PagedResult, and getFriends returns that same list.
 * Each RoomStatusData maps one record's ids, profile and room state from JSON. Only rid, nickname,
 * avatar, sex and point have getters; the rest appear only in toString.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomStatusResult extends PagedResult<RoomStatusResult.RoomStatusData> {

    /**
     * Alias of getList(); it returns whatever list PagedResult holds, so its null handling is the
     * same as getList.
     */
    public List<RoomStatusData> getFriends() {
        return getList();
    }

    public static class RoomStatusData implements Serializable {

        @SerializedName("_id")
        private String id;
        @SerializedName("myId")
        private String myId;
        @SerializedName("rid")
        private String rid;
        @SerializedName("nickname")
        private String nickname;
        /**
         * sex is a String here, while the other shown models decode it as a number, so compare it
         * as text.
         */
        @SerializedName("sex")
        private String sex;
        @SerializedName("point")
        private int point;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("role")
        private int role;
        @SerializedName("roomId")
        private int roomId;
        @SerializedName("status")
        private int status;
        @SerializedName("coin")
        private int coin;
        @SerializedName("activityStatus")
        private int activityStatus;

        /**
         * Labels the nickname as nickName in the output, although the JSON key is "nickname".
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", myId='" + myId + '\'' +
                    ", rid='" + rid + '\'' +
                    ", nickName='" + nickname + '\'' +
                    ", sex=" + sex +
                    ", point=" + point +
                    ", avatar='" + avatar + '\'' +
                    ", role=" + role +
                    ", roomId=" + roomId +
                    ", status=" + status +
                    ", coin=" + coin +
                    ", activityStatus=" + activityStatus +
                    '}';
        }

        public String getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public int getPoint() {
            return point;
        }
    }

}
