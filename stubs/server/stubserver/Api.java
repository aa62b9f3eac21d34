package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Helpers that the route files of the stand-in game server (not the real one) share: the request
 * parameters and the token check, failures, paging, JSON objects of users, and small PNGs.
 */
final class Api {

    static final Random RANDOM = new Random();

    private Api() {
    }

    /** Thrown by a route to answer {code, msg, data} with a non-zero code. */
    static final class Fail extends RuntimeException {
        final StubServer.Reply reply;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg, null, false, false);
            reply = new StubServer.Reply(code, msg, data);
        }
    }

    /** One path: returns the "data" (or a Reply) for a request. */
    interface Route {
        Object handle(Req r);
    }

    /** Registers a route that runs under the State lock; a Fail becomes its answer. */
    static void on(final StubServer s, String path, final Route route) {
        s.route(path, params -> {
            synchronized (s.state()) {
                try {
                    return route.handle(new Req(s, params));
                } catch (Fail f) {
                    return f.reply;
                }
            }
        });
    }

    /** The parameters of one request (a repeated name holds its values joined by commas). */
    static final class Req {
        final StubServer server;
        final State state;
        final Map<String, String> params;

        Req(StubServer server, Map<String, String> params) {
            this.server = server;
            this.state = server.state();
            this.params = params;
        }

        /** The value, or null when it is absent or empty. */
        String opt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The value; fails with 10001 when it is absent or empty. */
        String str(String name) {
            String v = opt(name);
            if (v == null) {
                throw new Fail(10001, "缺少参数 " + name);
            }
            return v;
        }

        long num(String name, long def) {
            String v = opt(name);
            try {
                return v == null || v.equals("null") ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(10001, "参数错误 " + name);
            }
        }

        int i(String name, int def) {
            return (int) num(name, def);
        }

        /** The user the token names; fails with 11000 for a missing or unknown token. */
        State.User me() {
            State.User u = state.user(state.uidOf(params.get("token")));
            if (u == null) {
                throw new Fail(11000, "token无效,请重新登录");
            }
            return u;
        }

        /** The user whose uid is the named parameter; fails with 11005 when there is none. */
        State.User user(String name) {
            State.User u = state.user(i(name, 0));
            if (u == null) {
                throw new Fail(11005, "用户不存在");
            }
            return u;
        }

        /** The base URL of this server, for URLs it hands out. */
        String url(String path) {
            return server.httpUrl() + "/" + path;
        }
    }

    /** A JSON object from name, value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * The fields of a user that the lists of users show, under each name the models read
     * (uid, _id, rid, userId...).
     */
    static Map<String, Object> brief(State.User u) {
        return obj("uid", u.uid, "_id", u.uid, "userId", String.valueOf(u.uid), "rid", String.valueOf(u.uid),
                "nickname", u.nickname, "nickName", u.nickname, "avatar", u.avatar, "sex", u.sex,
                "vip", u.recharge, "point", u.point, "cover", u.cover, "personLabel", u.personLabel,
                "friendWorth", u.friendWorth);
    }

    /** Page "page" (from 1) of "size" items: {code, msg, data, page, total pages}. */
    static StubServer.Reply page(Req r, List<?> all, int defSize) {
        int size = Math.max(1, r.i("size", defSize));
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        List<Object> slice = new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
        return new StubServer.Reply(0, "", slice).put("page", page).put("total", (all.size() + size - 1) / size);
    }

    /** A JSON array of strings, or else a comma-separated list; empty for null. */
    static List<String> list(String s) {
        List<String> out = new ArrayList<String>();
        if (s == null || s.trim().isEmpty()) {
            return out;
        }
        if (s.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            return out;
        }
        out.addAll(Arrays.asList(s.split(",")));
        return out;
    }

    /** The [uid, name] pairs of an atUsers value: ["1","a"] or [["1","a"],["2","b"]]. */
    static List<String[]> pairs(String s) {
        List<String[]> out = new ArrayList<String[]>();
        if (s == null || !s.trim().startsWith("[")) {
            return out;
        }
        JsonArray a = JsonParser.parseString(s).getAsJsonArray();
        if (a.size() > 0 && a.get(0).isJsonArray()) {
            for (JsonElement e : a) {
                out.add(StubServer.GSON.fromJson(e, String[].class));
            }
        } else {
            out.add(StubServer.GSON.fromJson(a, String[].class));
        }
        return out;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Adds n to a user's counter and to its count of today ("name@yyyy-MM-dd"). */
    static void count(State.User u, String name, int n) {
        u.counters.merge(name, n, Integer::sum);
        u.counters.merge(name + "@" + today(), n, Integer::sum);
    }

    static int counter(State.User u, String key) {
        Integer n = u.counters.get(key);
        return n == null ? 0 : n;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    /** Writes a whole answer of the given type. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** 3x5 pixel glyphs of the digits 0-9, one bit a pixel, row by row from the top left. */
    private static final int[] GLYPHS = {
            0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** A PNG of the digits of text, dark on light, each pixel scaled by 6. */
    static byte[] digitsPng(String text) {
        final int scale = 6, w = (text.length() * 4 + 1) * scale, h = 7 * scale;
        int[] rgb = new int[w * h];
        Arrays.fill(rgb, 0xE8F0FF);
        for (int k = 0; k < text.length(); k++) {
            int glyph = GLYPHS[text.charAt(k) - '0'];
            for (int p = 0; p < 15; p++) {
                if ((glyph >> (14 - p) & 1) == 0) {
                    continue;
                }
                int x0 = (k * 4 + 1 + p % 3) * scale, y0 = (1 + p / 3) * scale;
                for (int y = y0; y < y0 + scale; y++) {
                    Arrays.fill(rgb, y * w + x0, y * w + x0 + scale, 0x203060);
                }
            }
        }
        return png(w, h, rgb);
    }

    /** A PNG of one solid colour. */
    static byte[] solidPng(int w, int h, int colour) {
        int[] rgb = new int[w * h];
        Arrays.fill(rgb, colour);
        return png(w, h, rgb);
    }

    private static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
