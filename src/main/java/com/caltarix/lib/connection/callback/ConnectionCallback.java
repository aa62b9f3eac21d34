package com.caltarix.lib.connection.callback;

import android.support.annotation.NonNull;

import com.caltarix.lib.connection.ChatConnection;

/**
 * State changes of a ChatConnection, called on the main thread.
 */
public interface ConnectionCallback {

    void onConnected(ChatConnection conn);

    /** The server closed the connection or it was closed here. */
    void onClosed(ChatConnection conn);

    void onError(ChatConnection conn, @NonNull ConnectionError reason);
}
