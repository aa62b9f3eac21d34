/*
 * Specializes PagedResult with NameItem as its element type; each item holds only a name string
 * read from the name key and exposed through getName.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameListResult extends PagedResult<NameListResult.NameItem> {

    public static class NameItem implements Serializable {

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
