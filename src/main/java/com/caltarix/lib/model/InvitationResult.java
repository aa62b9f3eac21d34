/*
 * Plain Serializable holder for a code, a message, string data and paging numbers. None of its
 * fields carries @SerializedName, so any JSON mapping depends on the field names themselves.
 * getCode is the only getter, and toString, which uses labels such as mCode, is the only way to
 * read the rest.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class InvitationResult implements Serializable {

    private int code;
    private String message;
    private String data;
    private int totalPage;
    private int size;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "InvitationFriendretrue{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", data='" + data + '\'' +
                ", mTotalPage=" + totalPage +
                ", size=" + size +
                '}';
    }

}
