/*
 * Identifies a room by a long roomId, an int type and a nickname, all decoded from JSON and
 * read-only afterwards.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    @SerializedName("roomId")
    private long roomId;
    @SerializedName("type")
    private int type;
    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
}
