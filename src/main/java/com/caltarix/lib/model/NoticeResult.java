/*
 * Maps a response whose data key holds one notice with a title, description, url and integer
 * status, all read-only after parsing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeResult extends BaseResponse {

    @SerializedName("data")
    private NoticeData data;

    public NoticeData getData() {
        return data;
    }

    public static class NoticeData implements Serializable {
        @SerializedName("title")
        private String title;

        /**
         * The JSON key is spelled discription. The annotation value must match what the server
         * sends, while the field name can change freely.
         */
        @SerializedName("discription")
        private String description;

        @SerializedName("url")
        private String url;

        @SerializedName("status")
        private int status;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the same status field as getStatus, so the two readings never disagree.
         */
        public int getUpdateType() {
            return status;
        }
    }
}
