/*
 * Owns a socket, a single-thread writer and a reader thread. open queues the connect on the
 * writer; on success it reports onConnected and starts the reader, which parses each line into a
 * SocketMessage, posts it to the listener and reports onClosed when the stream ends. send builds a
 * frame and queues its write behind whatever the writer already holds. Either failure path shuts
 * the writer down, so an instance serves one connection only.
 */
package com.caltarix.lib.connection;

import android.os.Handler;
import android.os.Looper;

import com.caltarix.lib.connection.callback.ConnectionCallback;
import com.caltarix.lib.connection.callback.ConnectionError;
import com.caltarix.lib.socket.SocketMessage;
import com.caltarix.lib.socket.listener.SocketMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * One TCP connection to the game server, speaking the line framing described in SocketClient.
 * Connecting and writing run in order on one background thread, so frames sent before the socket
 * is open wait for it; reading runs on its own thread. The callback and the listener are called
 * on the main thread.
 */
public class ChatConnection {

    private final Socket socket = new Socket();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs tasks in submission order, so writes queued after open's connect task find
     * the socket connected, while a send made before open runs first and fails. Daemon threads do
     * not keep the process alive.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "socket-writer");
            t.setDaemon(true);
            return t;
        }
    });
    private ConnectionCallback callback;
    private SocketMessageListener listener;
    /**
     * Frame id counter, incremented before use, so the first frame sent has id 1.
     */
    private long lastId;

    public Socket getSocket() {
        return socket;
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void setListener(SocketMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Connects in the background, then reads frames until the socket closes.
     */
    public void open(final String host, final int port) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(host, port));
                } catch (IOException e) {
                    // After shutdown, writes already queued still run and each fails on the
                    // unconnected socket with WRITE_FAILED. Later sends are rejected and reported
                    // the same way.
                    writer.shutdown();
                    notifyState(ConnectionError.CONNECT_FAILED);
                    return;
                }
                notifyState(null);
                // readLine blocks, so reading gets its own thread and the writer stays free for
                // sends.
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read();
                    }
                }, "socket-reader");
                reader.setDaemon(true);
                reader.start();
            }
        });
    }

    private void read() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Parsed on the reader thread. The listener is read on the main thread at delivery
                // time, so a listener set after the frame arrived still gets it.
                final SocketMessage msg = SocketMessage.fromJson(line);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSocketMessage(msg);
                        }
                    }
                });
            }
        } catch (IOException e) {
            // closed here or reset by the server: reported as closed below
        }
        // Handler posts run in order, so onClosed reaches the main thread after every message
        // posted above.
        writer.shutdown();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onClosed(ChatConnection.this);
                }
            }
        });
    }

    /**
     * Writes one frame {"type", "id", "time", "body"} in the background.
     */
    public void send(int type, JSONObject body) {
        final String line;
        try {
            // Example: the first send(11, body) writes {"type":11,"id":1,"time":<current
            // ms>,"body":{...}} followed by a newline.
            line = new JSONObject().put("type", type).put("id", ++lastId)
                    .put("time", System.currentTimeMillis()).put("body", body).toString() + "\n";
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = socket.getOutputStream();
                        out.write(line.getBytes("UTF-8"));
                        out.flush();
                    } catch (IOException e) {
                        notifyState(ConnectionError.WRITE_FAILED);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // Once the writer is shut down, execute throws instead of queuing; the failure is
            // reported through the callback rather than thrown to the caller.
            notifyState(ConnectionError.WRITE_FAILED);
        }
    }

    /** Calls onConnected for a null error, else onError, on the main thread. */
    private void notifyState(final ConnectionError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the state change is dropped and not kept for later.
                if (callback == null) {
                    return;
                } else if (error == null) {
                    callback.onConnected(ChatConnection.this);
                } else {
                    callback.onError(ChatConnection.this, error);
                }
            }
        });
    }
}
