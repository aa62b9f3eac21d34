package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket side of the stand-in game server (not the real one). Speaks the app's framing (see
 * com.caltarix.lib.socket.SocketClient): one JSON object per line,
 * {"type","id","from","to","time","body"}. Built in: LOGIN (10) with a token that State issued,
 * answered by BACK (8) {id, st:10, code, msg}; HEARTBEAT (9) answers; SYN (12) hands over what
 * was pushed while the user was away; BACK acks; CHAT (11) relayed to body.to, acked to the
 * sender. Other channels (rooms, games) get a Handler through on(type, handler). Only LOGIN
 * and HEARTBEAT are taken before login.
 */
public class SocketHub {

    public static final int BACK = 8, HEARTBEAT = 9, LOGIN = 10, CHAT = 11, SYN = 12;

    /** Handles one frame of a channel type from a logged-in session. */
    public interface Handler {
        void handle(Session from, long id, JsonObject body);
    }

    /** One connected client. */
    public final class Session {
        private final Socket socket;
        private volatile int uid;

        Session(Socket socket) {
            this.socket = socket;
        }

        public int uid() {
            return uid;
        }

        /** Sends a frame from the server to this client; returns its id. */
        public long send(int type, Object body) {
            return write(this, type, 0, uid, body);
        }

        /** Answers frame id of the given type with BACK {id, st, code, msg}. */
        public void reply(long id, int type, int code, String msg) {
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("st", type);
            body.addProperty("code", code);
            body.addProperty("msg", msg);
            send(BACK, body);
        }
    }

    private final State state;
    private final ServerSocket server;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
    private final Map<Integer, Session> online = new ConcurrentHashMap<Integer, Session>();
    /** Frames for users who were offline, by uid, in order. */
    private final Map<Integer, List<String>> away = new ConcurrentHashMap<Integer, List<String>>();
    private final Set<Long> acked = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    private final Map<Integer, Long> heartbeats = new ConcurrentHashMap<Integer, Long>();

    SocketHub(State state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        on(CHAT, new Handler() {
            @Override
            public void handle(Session from, long id, JsonObject body) {
                JsonObject chat = new JsonObject();
                chat.add("fmt", body.get("fmt"));
                chat.add("msg", body.get("msg"));
                send(from.uid(), Integer.parseInt(body.get("to").getAsString()), CHAT, chat);
                from.reply(id, CHAT, 0, "");
            }
        });
        on(SYN, new Handler() {
            @Override
            public void handle(Session from, long id, JsonObject body) {
                List<String> lines = away.remove(from.uid());
                for (String line : lines == null ? Collections.<String>emptyList() : lines) {
                    writeLine(from, line);
                }
            }
        });
        on(BACK, new Handler() {
            @Override
            public void handle(Session from, long id, JsonObject body) {
                acked.add(body.get("id").getAsLong());
            }
        });
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "stub-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Sets the handler of a channel type (replacing any before). */
    public void on(int type, Handler handler) {
        handlers.put(type, handler);
    }

    /** A server push (from 0) to a user; kept for the next SYN while the user is offline. */
    public long push(int uid, int type, Object body) {
        return send(0, uid, type, body);
    }

    /** A frame from one user to another; kept for the next SYN while the target is offline. */
    public long send(int fromUid, int toUid, int type, Object body) {
        Session to = online.get(toUid);
        if (to != null) {
            return write(to, type, fromUid, toUid, body);
        }
        long id = state.nextMsgId();
        List<String> lines = away.get(toUid);
        if (lines == null) {
            lines = Collections.synchronizedList(new ArrayList<String>());
            away.put(toUid, lines);
        }
        lines.add(frame(id, type, fromUid, toUid, body));
        return id;
    }

    public boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    /** Whether a client acknowledged frame id with BACK. */
    public boolean isAcked(long id) {
        return acked.contains(id);
    }

    /** Asks every logged-in client for a heartbeat (HEARTBEAT with an empty body). */
    public void heartbeat() {
        for (Session s : online.values()) {
            s.send(HEARTBEAT, new JsonObject());
        }
    }

    /** When the user last answered a heartbeat (epoch ms), 0 if never. */
    public long lastHeartbeat(int uid) {
        Long t = heartbeats.get(uid);
        return t == null ? 0 : t;
    }

    void stop() {
        try {
            server.close();
            for (Session s : online.values()) {
                s.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            final Session session;
            try {
                session = new Session(server.accept());
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(session);
                }
            }, "stub-socket-session");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void read(Session session) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(session.socket.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject frame = StubServer.GSON.fromJson(line, JsonObject.class);
                int type = frame.get("type").getAsInt();
                long id = frame.has("id") ? frame.get("id").getAsLong() : 0;
                JsonElement body = frame.get("body");
                try {
                    receive(session, type, id, body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    session.reply(id, type, 500, String.valueOf(e));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            online.remove(session.uid, session);
        }
    }

    private void receive(Session session, int type, long id, JsonObject body) {
        if (type == LOGIN) {
            int uid = state.uidOf(body.has("token") ? body.get("token").getAsString() : null);
            if (uid == 0) {
                session.reply(id, LOGIN, 11000, "token invalid");
                return;
            }
            session.uid = uid;
            session.reply(id, LOGIN, 0, "");   // first, so that what comes meanwhile waits for SYN
            Session before = online.put(uid, session);
            if (before != null && before != session) {
                before.send(3, new JsonObject());   // logged in elsewhere: forced logout
            }
        } else if (type == HEARTBEAT) {
            heartbeats.put(session.uid, System.currentTimeMillis());
        } else if (session.uid == 0) {
            session.reply(id, type, 11000, "not logged in");
        } else if (handlers.containsKey(type)) {
            handlers.get(type).handle(session, id, body);
        } else {
            session.reply(id, type, 404, "no handler for type " + type);
        }
    }

    private long write(Session to, int type, int fromUid, int toUid, Object body) {
        long id = state.nextMsgId();
        writeLine(to, frame(id, type, fromUid, toUid, body));
        return id;
    }

    private static String frame(long id, int type, int fromUid, int toUid, Object body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("id", id);
        frame.addProperty("from", fromUid);
        frame.addProperty("to", toUid);
        frame.addProperty("time", System.currentTimeMillis());
        frame.add("body", StubServer.GSON.toJsonTree(body));
        return frame.toString();
    }

    private void writeLine(Session to, String line) {
        synchronized (to) {
            try {
                OutputStream out = to.socket.getOutputStream();
                out.write((line + "\n").getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                online.remove(to.uid, to);
            }
        }
    }
}
