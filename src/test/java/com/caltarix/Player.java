package com.caltarix;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Another user of the game, played by a test: a plain socket client of the stand-in server that
 * logs in with a token, sends frames and keeps every frame it receives.
 */
public final class Player {

    public final int uid;
    private final Socket socket;
    private final List<JsonObject> received = new ArrayList<>();
    private long nextId = 1;

    /** Connects and logs in as the user of the token; waits for the login answer. */
    public Player(StubServer server, int uid, String token) throws Exception {
        this.uid = uid;
        socket = new Socket("127.0.0.1", server.socketPort());
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (received) {
                        received.add(JsonParser.parseString(line).getAsJsonObject());
                        received.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        send(10, login);
        await(8, "st", 10);
    }

    /** Sends a frame of the given type; returns its id. */
    public synchronized long send(int type, JsonObject body) throws IOException {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("id", nextId);
        frame.addProperty("time", System.currentTimeMillis());
        frame.add("body", body);
        OutputStream out = socket.getOutputStream();
        out.write((frame + "\n").getBytes("UTF-8"));
        out.flush();
        return nextId++;
    }

    /**
     * Waits up to 15 s for a received frame of the type whose body has the key with the value (any
     * body where key is null) and returns its body; fails the test if none comes.
     */
    public JsonObject await(int type, String key, Object value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        synchronized (received) {
            int seen = 0;
            while (true) {
                for (; seen < received.size(); seen++) {
                    JsonObject frame = received.get(seen);
                    JsonObject body = frame.has("body") && frame.get("body").isJsonObject() ? frame.getAsJsonObject("body") : new JsonObject();
                    if (frame.get("type").getAsInt() == type && (key == null
                            || body.has(key) && body.get(key).getAsString().equals(String.valueOf(value)))) {
                        received.remove(seen);
                        return body;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("player " + uid + " got no frame of type " + type + " with " + key + "=" + value + " in " + received);
                }
                received.wait(left);
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
