/*
 * Gives typed access to one page of the games centre. PagedResult holds the list read from the
 * answer and getGameList returns it, while each Game holds the fields that Gson fills from the
 * JSON keys named in its annotations.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the H5 games centre (game/index); the games sit under "data".
 */
public class GameIndexInfo extends PagedResult<GameIndexInfo.Game> {

    public List<Game> getGameList() {
        return getList();
    }

    public static class Game implements Serializable {
        /**
         * The JSON key _id fills id; Gson sets these private fields by reflection, so the class
         * needs no setters.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("pic")
        private String imageUrl;
        @SerializedName("explain")
        private String explain;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getExplain() {
            return explain;
        }
    }
}
