/*
 * Maps a response whose data key holds one object with three string values, token, chatToken and
 * chatId, each read back through a getter.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatTokenResult extends BaseResponse {

    /**
     * Null when the payload has no data key, in which case getData returns null.
     */
    @SerializedName("data")
    private ChatToken data;

    public ChatToken getData() {
        return data;
    }

    public static class ChatToken implements Serializable {
        @SerializedName("token")
        private String token;
        @SerializedName("chatToken")
        private String chatToken;
        @SerializedName("chatId")
        private String chatId;

        public String getToken() {
            return token;
        }

        public String getChatToken() {
            return chatToken;
        }

        public String getChatId() {
            return chatId;
        }
    }
}
