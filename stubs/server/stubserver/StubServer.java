package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server (not the real one): answers the app's HTTP paths on 127.0.0.1 with
 * the {code, msg, data} envelope, and speaks the app's socket protocol through SocketHub, with all
 * its state in memory (State). Route files by area register their handlers in start().
 * Ports: free ones, or the system properties stub.http.port and stub.socket.port.
 */
public final class StubServer {

    /** One HTTP path: gets the query and form parameters, returns the "data" or a Reply. */
    public interface Handler {
        Object handle(Map<String, String> params);
    }

    /** A whole answer: its code, msg, data and any further top-level keys (e.g. page, total). */
    public static final class Reply {
        final int code;
        final String msg;
        final Object data;
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public Reply put(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    static final Gson GSON = new Gson();

    private final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final HttpServer http;
    private final SocketHub hub;
    private RoomHub rooms;

    private StubServer(int httpPort, int socketPort) throws IOException {
        hub = new SocketHub(state, socketPort);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    public static StubServer start() throws IOException {
        final StubServer s = new StubServer(Integer.getInteger("stub.http.port", 0),
                Integer.getInteger("stub.socket.port", 0));
        s.route("sys/socket/server", new Handler() {
            @Override
            public Object handle(Map<String, String> params) {
                return new String[]{"127.0.0.1:" + s.socketPort()};
            }
        });
        AccountRoutes.register(s);
        ProfileRoutes.register(s);
        SocialRoutes.register(s);
        s.rooms = new RoomHub(s);
        RoomRoutes.register(s);
        s.rooms.registerGame(RoomRoutes.UNDERCOVER, new UndercoverGame(s));
        s.rooms.registerGame(RoomRoutes.DRAW, new DrawGame(s));
        s.rooms.registerGame(RoomRoutes.DICE, new DiceGame(s));
        s.rooms.registerGame(RoomRoutes.HERO, new HeroGame(s));
        ForumRoutes.register(s);
        MoneyRoutes.register(s);
        MiscRoutes.register(s);
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start();
        System.out.println("stub server: http " + s.httpUrl() + "  socket 127.0.0.1:" + s.socketPort());
    }

    /** The base URL for AppConfig.setApiUrl, without a trailing slash. */
    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int socketPort() {
        return hub.port();
    }

    public State state() {
        return state;
    }

    public SocketHub hub() {
        return hub;
    }

    /** The rooms' socket side, where the games register (RoomHub.registerGame). */
    public RoomHub rooms() {
        return rooms;
    }

    /**
     * Registers a path without its leading slash, e.g. "api/login". A path ending in "/*" takes
     * every path below it; the rest is handed on as the parameter "*".
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves a path and every path below it with a handler of its own (binary answers, uploads). */
    public void serve(String path, HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    public void stop() {
        http.stop(0);
        hub.stop();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(read(exchange.getRequestBody()), params);
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            // the longest "x/*" route that the path lies below
            String best = null;
            for (String key : routes.keySet()) {
                if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            if (best != null) {
                handler = routes.get(best);
                params.put("*", path.substring(best.length() - 1));
            }
        }
        int status = 200;
        Object result;
        if (handler == null) {
            status = 404;
            result = new Reply(404, "no such path: " + path, null);
        } else {
            try {
                result = handler.handle(params);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                result = new Reply(500, String.valueOf(e), null);
            }
        }
        Reply reply = result instanceof Reply ? (Reply) result : new Reply(0, "", result);
        JsonObject json = new JsonObject();
        json.addProperty("code", reply.code);
        json.addProperty("msg", reply.msg);
        if (reply.data != null) {
            json.add("data", GSON.toJsonTree(reply.data));
        }
        for (Map.Entry<String, Object> e : reply.extra.entrySet()) {
            json.add(e.getKey(), GSON.toJsonTree(e.getValue()));
        }
        byte[] body = json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Adds the pairs of a query or form string; a repeated name gets its values joined by commas. */
    private static void parse(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.merge(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"), (a, b) -> a + "," + b);
        }
    }
}
