package com.caltarix.lib.socket;

import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.socket.listener.SocketMessageListener;

/**
 * Client of the game socket: plain TCP to the "host:port" that sys/socket/server gives.
 * <p>
 * Framing, both ways: UTF-8 text, one JSON object per line ("\n"):
 * <pre>{"type":int,"id":long,"from":int,"to":int,"time":long,"body":{...}}</pre>
 * type is the channel (ChannelConstants.ChannelType, or a game type); id numbers the sender's
 * frames, and a BACK {id, st, code, msg} names the frame it answers by id and type (st); from and
 * to are uids that the server fills in (0 = the server; the client leaves them out); time is in
 * epoch milliseconds; body is the payload object (MessageBuilder's payloads going out).
 * <p>
 * Reading and writing run off the main thread; each message reaches the listener on the main
 * thread.
 */
public class SocketClient {

    private final String host;
    private final int port;
    private final ChatConnection connection = new ChatConnection();

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Returns at once; the connection reports through its ConnectionCallback.
     */
    public void connect() {
        connection.open(host, port);
    }

    public ChatConnection getConnection() {
        return connection;
    }

    public void setListener(SocketMessageListener listener) {
        connection.setListener(listener);
    }
}
