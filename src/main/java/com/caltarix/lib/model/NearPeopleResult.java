/*
 * Decodes a nearby-users response whose "data" object holds two long cursors and a list of user
 * records. Callers read getData().getUsers() for the records and the two cursor getters for the
 * values exactly as received; this code does not interpret them. Each user record maps a large set
 * of account, profile and location keys, but only a few have getters, and its toString hides
 * several values.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NearPeopleResult extends BaseResponse {

    @SerializedName("data")
    private NearPeopleData data;

    public NearPeopleData getData() {
            return data;
    }

    /**
     * Relies on NearPeopleData.toString, which prints each user through NearPeopleUser.toString,
     * so the output carries masked values rather than raw ones.
     */
    @Override
    public String toString() {
        return "NearPeopleRecyclerResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Payload object; users is null, not empty, when the key is missing.
     */
    public static class NearPeopleData implements Serializable{


        /**
         * The JSON keys are exactly "sursor1" and "sursor2"; a response that spells them
         * differently leaves both cursors at 0.
         */
        @SerializedName("sursor1")
        private long sursor1;
        @SerializedName("sursor2")
        private long sursor2;

        @SerializedName("users")
        private List<NearPeopleUser> users;

        public long getSursor1() {
            return sursor1;
        }

        public long getSursor2() {
            return sursor2;
        }

        public List<NearPeopleUser> getUsers() {
            return users;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "sursor1=" + sursor1 +
                    ", sursor2=" + sursor2 +
                    ", users=" + users +
                    '}';
        }
        /**
         * A non-static inner class, so every instance is tied to an enclosing NearPeopleData and
         * cannot be created with new outside one.
         */
        public class NearPeopleUser implements Serializable{

            @SerializedName("vip")
            private long vip;

            /**
             * chatReg, emailVerified and phoneVerified are boxed Booleans, so a missing key leaves
             * null rather than false, and unboxing them would then throw.
             */
            @SerializedName("chatReg")
            private Boolean chatReg;
            @SerializedName("cover")
            private String cover;

            @SerializedName("friendWorth")
            private int friendWorth;

            @SerializedName("photos")
            private String[] photos;
            @SerializedName("interests")
            private String[] interests;
            @SerializedName("personLabel")
            private String personLabel;
            /**
             * Read from "_id" and held as a long here, unlike the String ids in several other
             * models.
             */
            @SerializedName("_id")
            private long id;
            @SerializedName("updateTime")
            private long updateTime;
            @SerializedName("username")
            private String username;
            @SerializedName("pwd")
            private String password;
            @SerializedName("email")
            private String email;
            @SerializedName("phone")
            private String phone;
            @SerializedName("status")
            private long status;
            @SerializedName("createTime")
            private long createTime;
            @SerializedName("thirdType")
            private long thirdType;
            @SerializedName("openId")
            private String openId;
            @SerializedName("unionId")
            private String unionId;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("emailVeri")
            private Boolean emailVerified;
            @SerializedName("phoneVeri")
            private Boolean phoneVerified;
            @SerializedName("ch")
            private long ch;
            @SerializedName("childCh")
            private long childCh;
            @SerializedName("regIp")
            private String regIp;
            @SerializedName("sex")
            private long sex;
            @SerializedName("point")
            private long point;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("role")
            private long role;
            @SerializedName("coin")
            private long coin;
            @SerializedName("silver")
            private long silver;
            @SerializedName("lbs")
            private String lbs;
            @SerializedName("province")
            private String province;
            @SerializedName("city")
            private String city;


            /**
             * Getters exist only for friendWorth, id, avatar, sex, point, nickname, province, city
             * and vip. The other fields are decoded but can only be seen through toString.
             */
            public int getFriendWorth() {
                return friendWorth;
            }

            public long getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getSex() {
                return sex;
            }

            public long getPoint() {
                return point;
            }

            public String getNickname() {
                return nickname;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public long getVip() {
                return vip;
            }

            /**
             * Writes '***' in place of pwd, email, phone, openId, unionId, regIp and lbs whatever
             * their value, even null, so those values never appear in the output. The arrays go
             * through Arrays.toString, which prints "null" for a missing array.
             */
            @Override
            public String toString() {
                return "users{" +
                        "id=" + id +
                        ", updateTime=" + updateTime +
                        ", username='" + username + '\'' +
                        ", pwd='***'" +
                        ", email='***'" +
                        ", phone='***'" +
                        ", status=" + status +
                        ", createTime=" + createTime +
                        ", thirdType=" + thirdType +
                        ", openId='***'" +
                        ", unionId='***'" +
                        ", avatar='" + avatar + '\'' +
                        ", emailVeri=" + emailVerified +
                        ", phoneVeri=" + phoneVerified +
                        ", ch=" + ch +
                        ", childCh=" + childCh +
                        ", regIp='***'" +
                        ", sex=" + sex +
                        ", point=" + point +
                        ", nickname='" + nickname + '\'' +
                        ", role=" + role +
                        ", coin=" + coin +
                        ", silver=" + silver +
                        ", lbs='***'" +
                        ", province='" + province + '\'' +
                        ", city='" + city + '\'' +
                        ", vip=" + vip +
                        ", chatReg=" + chatReg +
                        ", cover='" + cover + '\'' +
                        ", friendWorth=" + friendWorth +
                        ", photos=" + Arrays.toString(photos) +
                        ", interests=" + Arrays.toString(interests) +
                        ", personLabel='" + personLabel + '\'' +
                        '}';
            }
        }
    }
}
