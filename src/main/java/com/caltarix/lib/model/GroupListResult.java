/*
 * Maps a response whose data key holds an array of groups, each read from a JSON object.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupListResult extends BaseResponse {

    @SerializedName("data")
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public static class Group implements Serializable {
        /**
         * The list key is read as one string, not an array, so each group's contents arrive as a
         * single text value.
         */
        @SerializedName("list")
        private String items;

        public String getItems() {
            return items;
        }
    }
}
