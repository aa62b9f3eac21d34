/*
 * Decodes one message record holding several groups of fields. These are the send time, message
 * text and its fmt key, the sender uid and horn type, and the room and shId. A code with title and
 * body and the nested sender profile in UserInfo2 are also included. Callers reach the sender's
 * name through getName, which handles a missing user object, and the sender itself through getUser
 * or its alias getSender. setMessage is the only setter, letting callers replace the text after
 * decoding.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WorldChatResult implements Serializable {

    @SerializedName("chatTime")
    private long chatTime;
    @SerializedName("msg")
    private String message;
    @SerializedName("uid")
    private long uid;
    @SerializedName("hornType")
    private int hornType;
    @SerializedName("shId")
    private int shId;
    @SerializedName("fmt")
    private String fmt;
    /**
     * Nested object decoded from "user". It is null when the key is missing; getName handles that
     * case, but getUser and getSender pass the null straight through.
     */
    @SerializedName("user")
    private UserInfo2 user;
    @SerializedName("roomId")
    private int roomId;
    @SerializedName("code")
    private int code;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;

    public long getChatTime() {
        return chatTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getUid() {
        return uid;
    }

    public int getHornType() {
        return hornType;
    }

    public String getFmt() {
        return fmt;
    }

    public UserInfo2 getUser() {
        return user;
    }

    /**
     * Reads the same field as getUser, so both return the identical object.
     */
    public UserInfo2 getSender() {
        return user;
    }

    /**
     * Returns null both when there is no user object and when the user has no nickname, so a null
     * result cannot tell the two cases apart.
     */
    public String getName() {
        return user == null ? null : user.getNickname();
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Prints user through UserInfo2.toString, which never shows the password value.
     */
    @Override
    public String toString() {
        return "GameWorldResult{" +
                "chatTime=" + chatTime +
                ", msg='" + message + '\'' +
                ", uid=" + uid +
                ", hornType=" + hornType +
                ", shId=" + shId +
                ", fmt='" + fmt + '\'' +
                ", user=" + user +
                ", roomId=" + roomId +
                ", code=" + code +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                '}';
    }


    /**
     * Sender profile. Only sex, point, nickname, vip, avatar and id have getters; getHeadImage is
     * an alias of getAvatar, and getUserId returns the value read from "_id".
     */
    public static class UserInfo2 implements Serializable {

        @SerializedName("_id")
        private long id;
        /**
         * Mapped from "_class" and read only by toString.
         */
        @SerializedName("_class")
        private String className;
        @SerializedName("pwd")
        private String password;
        @SerializedName("phone")
        private String phone;
        @SerializedName("status")
        private int status;
        @SerializedName("createTime")
        private long createTime;
        @SerializedName("thirdType")
        private int thirdType;
        /**
         * Plain booleans, unlike the boxed ones in NearPeopleResult, so a missing key reads as
         * false rather than null.
         */
        @SerializedName("emailVeri")
        private boolean emailVerified;
        @SerializedName("phoneVeri")
        private boolean phoneVerified;
        @SerializedName("ch")
        private int ch;
        @SerializedName("childCh")
        private int childCh;
        @SerializedName("regIp")
        private String regIp;
        @SerializedName("sex")
        private int sex;
        @SerializedName("point")
        private int point;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("role")
        private int role;
        @SerializedName("coin")
        private int coin;
        @SerializedName("silver")
        private int silver;
        @SerializedName("vip")
        private int vip;
        @SerializedName("chatReg")
        private boolean chatReg;
        @SerializedName("updateTime")
        private long updateTime;
        @SerializedName("lbs")
        private String lbs;
        @SerializedName("province")
        private String province;
        @SerializedName("city")
        private String city;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("cover")
        private String cover;
        @SerializedName("personLabel")
        private String personLabel;
        /**
         * Lists here, whereas NearPeopleUser decodes the same keys into arrays; toString prints
         * them with List.toString.
         */
        @SerializedName("photos")
        private List<String> photos;
        @SerializedName("interests")
        private List<String> interests;

        public int getSex() {
            return sex;
        }

        public int getPoint() {
            return point;
        }

        public String getNickname() {
            return nickname;
        }

        public int getVip() {
            return vip;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getHeadImage() {
            return avatar;
        }

        public long getUserId() {
            return id;
        }

        /**
         * Prints '***' for pwd when it is set and the word null when it is absent, so the output
         * shows whether a password is present but never its value. Every other field prints as
         * stored.
         */
        @Override
        public String toString() {
            return "UserBean{" +
                    "_id=" + id +
                    ", _class='" + className + '\'' +
                    ", pwd=" + (password == null ? "null" : "'***'") +
                    ", phone='" + phone + '\'' +
                    ", status=" + status +
                    ", createTime=" + createTime +
                    ", thirdType=" + thirdType +
                    ", emailVeri=" + emailVerified +
                    ", phoneVeri=" + phoneVerified +
                    ", ch=" + ch +
                    ", childCh=" + childCh +
                    ", regIp='" + regIp + '\'' +
                    ", sex=" + sex +
                    ", point=" + point +
                    ", nickname='" + nickname + '\'' +
                    ", role=" + role +
                    ", coin=" + coin +
                    ", silver=" + silver +
                    ", vip=" + vip +
                    ", chatReg=" + chatReg +
                    ", updateTime=" + updateTime +
                    ", lbs='" + lbs + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", cover='" + cover + '\'' +
                    ", personLabel='" + personLabel + '\'' +
                    ", photos=" + photos +
                    ", interests=" + interests +
                    '}';
        }
    }
}
