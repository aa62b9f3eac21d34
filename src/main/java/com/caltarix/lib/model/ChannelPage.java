/*
 * Page of channels reusing PagedResult's data list, with getChannels as a typed alias for getList;
 * each Channel has an id, a name and a head picture path.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelPage extends PagedResult<ChannelPage.Channel> {
    public List<Channel> getChannels() {
        return getList();
    }

    public static class Channel implements Serializable {
        @SerializedName("_id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("headPic")
        private String headPic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Values starting with http are kept as they are; anything else, such as a path like
         * /a.png, gets the fixed image host prepended.
         */
        public String getHeadPicUrl() {
            return headPic.startsWith("http") ? headPic : "http://img.example" + headPic;
        }
    }
}
