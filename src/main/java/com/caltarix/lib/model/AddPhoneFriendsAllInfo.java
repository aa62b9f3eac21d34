/*
 * Holds one contact entry for the phone-friend flow as a mutable bean. Each field is filled either
 * from the JSON key named in its SerializedName annotation or through its setter, and is read back
 * through getters. Fields whose key is absent keep their Java defaults: 0 for the long fields and
 * null for the strings.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddPhoneFriendsAllInfo implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("uid")
    private long uid;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Mapped from the short JSON key r. It has a setter but no getter, so it is read back only
     * through toString, which prints it under that same key.
     */
    @SerializedName("r")
    private long relation;
    @SerializedName("phone")
    private String phone;
    @SerializedName("isReg")
    private long isReg;
    @SerializedName("noReg")
    private long noReg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRelation(long relation) {
        this.relation = relation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getIsReg() {
        return isReg;
    }

    public void setIsReg(long isReg) {
        this.isReg = isReg;
    }

    public long getNoReg() {
        return noReg;
    }

    public void setNoReg(long noReg) {
        this.noReg = noReg;
    }

    /**
     * Prints each field under its JSON key rather than its Java name, so log output can be
     * compared directly with the raw payload.
     */
    @Override
    public String toString() {
        return "AddPhoneFriendsAllInfo{" +
                "name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", uid=" + uid +
                ", avatar='" + avatar + '\'' +
                ", r=" + relation +
                ", phone='" + phone + '\'' +
                ", isReg=" + isReg +
                ", noReg=" + noReg +
                '}';
    }
}
