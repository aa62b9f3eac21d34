/*
 * Models the server reply to a phone-friends request. The response wraps one data object that
 * splits contacts into registered and unregistered groups, each with a count and a list. Both list
 * element types read the same six JSON keys, so a contact's fields look the same whichever list it
 * lands in. All values come from the keys named in SerializedName annotations and are exposed only
 * through getters, so the objects are read-only after parsing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddPhoneFriendsResult extends BaseResponse {

    /**
     * Null when the payload carries no data key, so callers check it before reading counts or
     * lists.
     */
    @SerializedName("data")
    private AddPhoneFriendsData data;

    public AddPhoneFriendsData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AddPhoneFriendsResult{" +
                "data=" + data +
                '}';
    }

    /**
     * The counts come from isReg and noReg and the lists from isRegs and noRegs, and the two are
     * read independently. Nothing here makes a count equal its list's size, and either list is
     * null when its key is missing.
     */
    public static class AddPhoneFriendsData implements Serializable {
        @SerializedName("isReg")
        private long regCount;
        @SerializedName("noReg")
        private long noRegCount;
        @SerializedName("isRegs")
        private List<RegFriend> regFriends;
        @SerializedName("noRegs")
        private List<NoRegFriend> noRegFriends;

        public long getRegCount() {
            return regCount;
        }

        public long getNoRegCount() {
            return noRegCount;
        }

        public List<RegFriend> getRegFriends() {
            return regFriends;
        }

        public List<NoRegFriend> getNoRegFriends() {
            return noRegFriends;
        }

        /**
         * Labels each part with its JSON key and relies on each list's own toString, which calls
         * the toString of every NoRegFriend or RegFriend element in turn.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "isReg=" + regCount +
                    ", noReg=" + noRegCount +
                    ", isRegs=" + regFriends +
                    ", noRegs=" + noRegFriends +
                    '}';
        }

        /**
         * Entry in the noRegs list. Its fields and keys match RegFriend exactly and only the type
         * and the toString label differ, so a change to one is mirrored in the other.
         */
        public class NoRegFriend implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("nickName")
            private String nickName;
            @SerializedName("uid")
            private long uid;
            @SerializedName("avatar")
            private String avatar;
            /**
             * Mapped from the JSON key r, the same short key used for relation in
             * AddPhoneFriendsAllInfo.
             */
            @SerializedName("r")
            private long relation;
            @SerializedName("phone")
            private String phone;

            public String getName() {
                return name;
            }

            public String getNickName() {
                return nickName;
            }

            public long getUid() {
                return uid;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getRelation() {
                return relation;
            }

            public String getPhone() {
                return phone;
            }

            @Override
            public String toString() {
                return "NoRegs{" +
                        "name='" + name + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", uid=" + uid +
                        ", avatar='" + avatar + '\'' +
                        ", r=" + relation +
                        ", phone='" + phone + '\'' +
                        '}';
            }
        }

        /**
         * Entry in the isRegs list, carrying the same six keyed fields as NoRegFriend; it is
         * printed with the label IsRegs.
         */
        public class RegFriend implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("nickName")
            private String nickName;
            @SerializedName("uid")
            private long uid;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("r")
            private long relation;
            @SerializedName("phone")
            private String phone;

            public String getName() {
                return name;
            }

            public String getNickName() {
                return nickName;
            }

            public long getUid() {
                return uid;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getRelation() {
                return relation;
            }

            public String getPhone() {
                return phone;
            }

            @Override
            public String toString() {
                return "IsRegs{" +
                        "name='" + name + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", uid=" + uid +
                        ", avatar='" + avatar + '\'' +
                        ", r=" + relation +
                        ", phone='" + phone + '\'' +
                        '}';
            }
        }
    }
}
