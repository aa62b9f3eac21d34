package com.caltarix.lib.socket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One frame read from the game socket (see SocketClient for the wire form).
 */
public class SocketMessage {

    private static final Gson GSON = new Gson();

    private int type;
    private long id;
    private int from;
    private int to;
    private long time;
    private JsonObject body;

    public static SocketMessage fromJson(String line) {
        return GSON.fromJson(line, SocketMessage.class);
    }

    public int getType() {
        return type;
    }

    public long getMsgId() {
        return id;
    }

    public int getFromUid() {
        return from;
    }

    public int getToUid() {
        return to;
    }

    public long getTime() {
        return time;
    }

    /**
     * The body read into the given model.
     */
    public <T> T parse(Class<T> type) {
        return GSON.fromJson(body, type);
    }
}
