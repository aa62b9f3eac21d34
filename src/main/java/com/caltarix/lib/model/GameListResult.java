/*
 * Decodes a game-list response whose "data" object carries a list of players plus two integer
 * positions, index and gameIndex. Gson fills each nested class from its own JSON object, and
 * callers walk getData().getList() to reach each GamePlayer.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameListResult extends BaseResponse {

    @SerializedName("data")
    private GameListData data;

    public GameListData getData() {
        return data;
    }

    /**
     * Payload object. The list stays null, not empty, when the JSON omits it, and both indexes
     * default to 0.
     */
    public static class GameListData implements Serializable {

        @SerializedName("list")
        private List<GamePlayer> list;
        @SerializedName("index")
        private int index;
        @SerializedName("gameIndex")
        private int gameIndex;

        public List<GamePlayer> getList() {
            return list;
        }

        public int getIndex() {
            return index;
        }

        public int getGameIndex() {
            return gameIndex;
        }

        /**
         * One entry of the list. uid is a long, gameType is a string, and type and sex are plain
         * ints whose values are given no meaning in this code.
         */
        public static class GamePlayer implements Serializable {
            @SerializedName("uid")
            private long uid;
            @SerializedName("gameType")
            private String gameType;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("type")
            private int type;
            @SerializedName("sex")
            private int sex;
            @SerializedName("avatar")
            private String avatar;

            public long getUid() {
                return uid;
            }

            public String getGameType() {
                return gameType;
            }

            public String getNickname() {
                return nickname;
            }

            public int getType() {
                return type;
            }

            public int getSex() {
                return sex;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
