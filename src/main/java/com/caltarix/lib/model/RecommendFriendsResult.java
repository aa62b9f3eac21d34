/*
 * Models the reply for recommended friends. The response wraps one data object holding several
 * numeric counters plus two lists: an untyped flist and a typed list of FriendItem entries. Values
 * are filled from the JSON keys in the SerializedName annotations and are read-only afterwards.
 * Only some fields have getters; index, gameIndex, flist and several FriendItem fields are visible
 * only through the toString methods.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFriendsResult extends BaseResponse {

    @SerializedName("data")
    private RecommendFriendsData data;

    public RecommendFriendsData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RecommendFriendsResult{" +
                "data=" + data +
                '}';
    }

    public static class RecommendFriendsData implements Serializable {
        @SerializedName("index")
        private long index;
        @SerializedName("gameIndex")
        private long gameIndex;
        /**
         * Declared with Object elements, so no FriendItem mapping is applied here; each element
         * keeps whatever generic shape the deserializer gives an untyped JSON value.
         */
        @SerializedName("flist")
        private List<Object> friendList;
        /**
         * maleIndex, femaleIndex, maleBook and femaleBook are kept as four separate longs and
         * returned exactly as received; nothing here combines them.
         */
        @SerializedName("maleIndex")
        private long maleIndex;
        @SerializedName("femaleIndex")
        private long femaleIndex;
        @SerializedName("maleBook")
        private long maleBook;
        @SerializedName("femaleBook")
        private long femaleBook;
        /**
         * The typed friend list. It is null when the list key is missing, so callers check it
         * before iterating.
         */
        @SerializedName("list")
        private List<FriendItem> friends;

        public long getMaleIndex() {
            return maleIndex;
        }

        public long getFemaleIndex() {
            return femaleIndex;
        }

        public long getMaleBook() {
            return maleBook;
        }

        public long getFemaleBook() {
            return femaleBook;
        }

        public List<FriendItem> getFriends() {
            return friends;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "index=" + index +
                    ", gameIndex=" + gameIndex +
                    ", flist=" + friendList +
                    ", maleIndex=" + maleIndex +
                    ", femaleIndex=" + femaleIndex +
                    ", maleBook=" + maleBook +
                    ", femaleBook=" + femaleBook +
                    ", list=" + friends +
                    '}';
        }

        /**
         * One recommended friend. gameType, cover, type and score have no getters and surface only
         * in toString.
         */
        public class FriendItem implements Serializable {
            @SerializedName("uid")
            private long uid;
            @SerializedName("gameType")
            private String gameType;
            @SerializedName("cover")
            private String cover;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("type")
            private long type;
            @SerializedName("sex")
            private long sex;
            @SerializedName("score")
            private long score;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("vip")
            private long vip;
            /**
             * point is the only int field here and the other numeric fields are longs, so
             * assigning those to int variables needs an explicit cast.
             */
            @SerializedName("point")
            private int point;
            @SerializedName("personLabel")
            private String personLabel;

            public long getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public long getSex() {
                return sex;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getVip() {
                return vip;
            }

            public int getPoint() {
                return point;
            }

            public String getPersonLabel() {
                return personLabel;
            }

            /**
             * Labels the output friendList and prints every field, including those without
             * getters.
             */
            @Override
            public String toString() {
                return "friendList{" +
                        "uid=" + uid +
                        ", gameType='" + gameType + '\'' +
                        ", cover='" + cover + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", type=" + type +
                        ", sex=" + sex +
                        ", score=" + score +
                        ", avatar='" + avatar + '\'' +
                        ", vip=" + vip +
                        ", point=" + point +
                        ", personLabel='" + personLabel + '\'' +
                        '}';
            }
        }
    }
}
