package com.caltarix.lib.config;

/**
 * Channel numbers of the game socket: the "type" of a frame (see lib.socket.SocketClient).
 */
public class ChannelConstants {

    public enum ChannelType {
        BACK(8),            // result or ack {id, st, code, msg}; the login reply is BACK with st LOGIN
        HEARTBEAT(9),       // the server asks with 9, the client answers on 9
        LOGIN(10),
        CHAT(11),           // private chat
        SYN(12),            // sync after login
        ADD_FRIENDS(14),
        ADD_FRIENDS_BACK(15),
        NOTICE(16),
        INVITEFRIENDS(19),
        LEVEL(30),
        ROOM(100),
        UNDERCOVER(130),
        GAME_DRAWGUESS(131),
        WORLD_CHAT(134);

        private final int value;

        ChannelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
