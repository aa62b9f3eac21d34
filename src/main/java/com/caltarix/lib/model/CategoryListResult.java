/*
 * Maps a response whose data key holds a JSON array onto a list of Category items. Each item
 * carries an integer id, a cover, a name and a branch picture string, all read-only after parsing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryListResult extends BaseResponse implements Serializable {

    @SerializedName("data")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category implements Serializable {
        /**
         * Filled from the key _id, not from a key named id; the annotation value must match the
         * payload exactly.
         */
        @SerializedName("_id")
        private int id;

        @SerializedName("cover")
        private String cover;

        @SerializedName("name")
        private String name;


        @SerializedName("branchPic")
        private String branchPic;

        public String getBranchPic() {
            return branchPic;
        }

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }
    }
}
