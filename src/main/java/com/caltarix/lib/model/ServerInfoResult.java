/*
 * Maps a response whose data key holds one server record with an id, name, background picture,
 * mark and server number, all read-only after parsing.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerInfoResult extends BaseResponse {

    @SerializedName("data")
    private ServerInfo data;

    public ServerInfo getData() {
        return data;
    }

    public static class ServerInfo implements Serializable {

        /**
         * serverId comes from the _id key and serverNo from the server key, and the two integers
         * are read separately. backPic likewise comes from tmpBackPic, not from a key matching its
         * own name.
         */
        @SerializedName("_id")
        private int serverId;

        @SerializedName("name")
        private String name;

        @SerializedName("tmpBackPic")
        private String backPic;

        @SerializedName("mark")
        private String mark;

        @SerializedName("server")
        private int serverNo;

        public int getServerId() {
            return serverId;
        }

        public String getName() {
            return name;
        }

        public String getBackPic() {
            return backPic;
        }

        public String getMark() {
            return mark;
        }

        public int getServerNo() {
            return serverNo;
        }
    }
}
