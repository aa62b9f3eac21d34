/*
 * Response whose data object parses into GameInRoom: a long id and uid plus an int type and
 * status, all read through getters. data is null when the key is absent. toString nests
 * GameInRoom's inherited Object toString, since GameInRoom defines none.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoRoomResult extends BaseResponse {
    @SerializedName("data")
    private GameInRoom data;

    public GameInRoom getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GameFragmentGoRoom{" +
                "gameInRoomData=" + data +
                '}';
    }

    public static class GameInRoom implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("uid")
        private long uid;
        @SerializedName("type")
        private int type;
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }

        public long getUid() {
            return uid;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }
    }


}
