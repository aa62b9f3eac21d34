/*
 * Maps a user profile response whose data object, UserInfo2, carries identity, display, currency
 * and social counters, plus photo and interest arrays. getData and getUser return the same object.
 * Inside UserInfo2, getUserId, getUid and getRight all return the one userId read from _id, so
 * every alias stays in step. Values are read-only after parsing, and a missing key leaves 0 for
 * numbers and null for strings and arrays.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserInfoResult extends BaseResponse {

    @SerializedName("data")
    private UserInfo2 data;

    @Override
    public String toString() {
        return "UserInfoResult{" +
                "mData=" + data +
                '}';
    }

    public UserInfo2 getData() {
        return data;
    }

    /**
     * Same reference as getData, and null when the payload has no data key.
     */
    public UserInfo2 getUser() {
        return data;
    }

    public static class UserInfo2 implements Serializable {
        /**
         * Read from _id as an int, whereas other models here hold uid values as long.
         */
        @SerializedName("_id")
        private int userId;

        @SerializedName("sex")
        private int sex;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("point")
        private int point;

        @SerializedName("coin")
        private int coin;

        @SerializedName("vip")
        private int vip;

        @SerializedName("phone")
        private String phone;

        @SerializedName("myFlower")
        private int myFlower;

        @SerializedName("friendWorth")
        private int friendWorth;

        @SerializedName("resCount")
        private int resCount;

        @SerializedName("friends")
        private int friends;

        @SerializedName("flower")
        private int flower;

        @SerializedName("cover")
        private String cover;

        /**
         * photos and interests arrive as JSON arrays of strings. Their getters hand back the
         * stored array itself, so changes made by a caller show in this object.
         */
        @SerializedName("photos")
        private String[] photos;

        @SerializedName("interests")
        private String[] interests;

        @SerializedName("personLabel")
        private String personLabel;

        /**
         * Uses labels such as mId and mHeadImg, which differ from both the field names and the
         * JSON keys, and prints the arrays with Arrays.toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "mId=" + userId +
                    ", mSex=" + sex +
                    ", mNickName='" + nickname + '\'' +
                    ", mHeadImg='" + avatar + '\'' +
                    ", mPoint=" + point +
                    ", mCoin=" + coin +
                    ", mVip=" + vip +
                    ", phone='" + phone + '\'' +
                    ", myFlower=" + myFlower +
                    ", friendWorth=" + friendWorth +
                    ", resCount=" + resCount +
                    ", friends=" + friends +
                    ", flower=" + flower +
                    ", cover='" + cover + '\'' +
                    ", photos=" + Arrays.toString(photos) +
                    ", interests=" + Arrays.toString(interests) +
                    ", personLabel='" + personLabel + '\'' +
                    '}';
        }

        public String getPhone() {
            return phone;
        }

        public int getFriends() {
            return friends;
        }

        public int getFlower() {
            return flower;
        }

        public String getCover() {
            return cover;
        }

        public int getMyFlower() {
            return myFlower;
        }

        public String[] getPhotos() {
            return photos;
        }

        public String[] getInterests() {
            return interests;
        }

        public String getPersonLabel() {
            return personLabel;
        }

        public int getFriendWorth() {
            return friendWorth;
        }

        public int getResCount() {
            return resCount;
        }

        public int getVip() {
            return vip;
        }

        public int getUserId() {
            return userId;
        }

        public int getUid() {
            return userId;
        }

        /**
         * Returns userId: after a payload with _id 42, getUserId, getUid and getRight all return
         * 42.
         */
        public int getRight() {
            return userId;
        }

        public int getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getPoint() {
            return point;
        }

        /**
         * coin is an int here, as in RechargeActivityResult, while PayReturnData holds coin as
         * text.
         */
        public int getCoin() {
            return coin;
        }
    }
}
