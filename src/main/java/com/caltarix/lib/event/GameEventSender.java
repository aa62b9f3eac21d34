package com.caltarix.lib.event;

import android.content.Context;

import com.caltarix.lib.connection.ChatConnection;

import org.json.JSONObject;

/**
 * Sends one frame of the given channel type on the game socket.
 */
public class GameEventSender {

    /**
     * Does nothing while there is no connection yet.
     */
    public static void send(ChatConnection conn, int type, Context context, JSONObject payload) {
        if (conn != null) {
            conn.send(type, payload);
        }
    }
}
