/*
 * Payload of GameFragmentResult: lists of game summaries and banners plus a check flag. Gson fills
 * all three. games and banners are returned as parsed, so either is null when its key is missing,
 * and check has no getter and appears only in toString.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameFragmentData implements Serializable{

    @SerializedName("games")
    private List<GameSummary> games;
    @SerializedName("banners")
    private List<GameBanner2> banners;
    @SerializedName("check")
    private boolean check;

    public List<GameSummary> getGames() {
        return games;
    }

    public List<GameBanner2> getBanners() {
        return banners;
    }


    @Override
    public String toString() {
        return "GameFragmenList{" +
                "mGameLists=" + games +
                ", GameBanner=" + banners +
                ", check=" + check +
                '}';
    }

    /**
     * One entry of the games list, with id, name, count, picture, point and vip values read from
     * keys of the same names (id from _id).
     */
    public static class GameSummary implements Serializable {
        @SerializedName("_id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("count")
        private int count;
        @SerializedName("pic")
        private String pic;
        @SerializedName("point")
        private int point;
        @SerializedName("vip")
        private int vip;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public String getPic() {
            return pic;
        }

        public int getPoint() {
            return point;
        }

        public int getVip() {
            return vip;
        }
    }
}
