package com.caltarix.lib.socket.listener;

import com.caltarix.lib.socket.SocketMessage;

/**
 * Receives each frame of the game socket on the main thread.
 */
public interface SocketMessageListener {

    void onSocketMessage(SocketMessage msg);
}
