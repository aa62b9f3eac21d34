package stubserver;

import stubserver.Api.Fail;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The rest of the stand-in game server (not the real one): version check, banners, QQ group, app
 * share, feedback, uploads (kept in State.files and served back under files/, as are the update it
 * offers and the default avatar, which it holds), placeholder images (img/), contact heads and
 * labels, tools, and the H5 games with their pages (h5/page).
 */
final class MiscRoutes {

    private MiscRoutes() {
    }

    static void register(final StubServer s) {
        final State st = s.state();
        final Map<String, byte[]> held = new HashMap<String, byte[]>();
        held.put("update.apk", "stand-in update".getBytes());
        held.put("avatar.png", Api.solidPng(64, 64, 0x5B8DB8));
        st.defaultAvatar = s.httpUrl() + "/files/avatar.png";
        String[] ops = {"rank", "charm", "game", "1", "topic", "1", "url", s.httpUrl() + "/h5/page?title=VIP"};
        for (int type = 1; type <= 4; type++) {
            st.list("banners").add(Api.obj("_id", type, "_class", "banner", "type", String.valueOf(type),
                    "title", "活动" + type, "pic", s.httpUrl() + "/img/banner" + type + ".png", "op", ops[type * 2 - 2],
                    "opId", ops[type * 2 - 1], "status", 1, "via", 1, "adminId", 0, "sort", type,
                    "updateTime", System.currentTimeMillis(), "url", "", "vias", new int[]{1}));
        }
        st.list("tools").add(Api.obj("_id", 1, "name", "微信对话", "tmpBackPic", s.httpUrl() + "/img/tool1.png",
                "mark", "WeiXinDuiHua", "server", 1));
        String[] games = {"跳一跳", "消消乐"};
        for (int i = 0; i < games.length; i++) {
            st.list("h5games").add(Api.obj("_id", String.valueOf(i + 1), "name", games[i],
                    "pic", s.httpUrl() + "/img/h5game" + (i + 1) + ".png", "explain", games[i] + "小游戏"));
        }
        st.list("qqGroup").add(Api.obj("number", "100000001", "key", "stubgroupkey"));
        for (String label : new String[]{"明星", "动漫"}) {
            st.list("contactLabels").add(Api.obj("name", label));
            for (int i = 1; i <= 2; i++) {
                long id = st.nextId("contact", 1);
                st.list("contacts").add(Api.obj("_id", id, "uid", 0, "label", label, "name", label + i,
                        "headPic", s.httpUrl() + "/img/contact" + id + ".png"));
            }
        }

        Api.on(s, "sys/version", r -> Api.obj("title", "发现新版本", "discription", r.state.updateText,
                "url", r.url("files/update.apk"), "status", r.state.update));
        Api.on(s, "sys/banners", r -> banners(r.state, r.i("type", 1)));
        Api.on(s, "game/banners", r -> banners(r.state, 2));
        Api.on(s, "sys/qQun", r -> {
            r.me();
            Map<String, Object> q = r.state.list("qqGroup").get(0);
            List<Object> data = new ArrayList<Object>();
            data.add(q.get("number"));
            data.add(q.get("key"));
            return data;
        });
        Api.on(s, "sys/app/share", r -> {
            Api.count(r.me(), "share", 1);
            return null;
        });
        Api.on(s, "sys/feedback", r -> {
            r.state.list("feedback").add(Api.obj("uid", r.me().uid, "content", r.str("content"),
                    "contact", r.opt("contact"), "ver", r.opt("ver"), "devinfo", r.opt("devinfo")));
            return new StubServer.Reply(0, "OK", null);
        });
        Api.on(s, "res/contactsLabels", r -> {
            r.me();
            List<Object> labels = new ArrayList<Object>();
            for (Map<String, Object> l : r.state.list("contactLabels")) {
                labels.add(l.get("name"));
            }
            return labels;
        });
        Api.on(s, "res/contactsHeads", r -> {
            int uid = r.me().uid;
            String label = r.opt("label") == null ? "我的" : r.opt("label");
            List<Object> heads = new ArrayList<Object>();
            for (Map<String, Object> c : r.state.list("contacts")) {
                if (label.equals("我的") ? c.get("uid").equals(uid) : c.get("label").equals(label) && c.get("uid").equals(0)) {
                    heads.add(c);
                }
            }
            return Api.page(r, heads, Math.max(1, heads.size()));
        });
        Api.on(s, "res/contactsHead", r -> {
            r.state.list("contacts").add(Api.obj("_id", r.state.nextId("contact", 1), "uid", r.me().uid, "label", "我的",
                    "name", r.str("name"), "headPic", r.str("headPic")));
            return null;
        });
        Api.on(s, "res/delContactsHead", r -> {
            int uid = r.me().uid;
            for (Iterator<Map<String, Object>> it = r.state.list("contacts").iterator(); it.hasNext(); ) {
                Map<String, Object> c = it.next();
                if (c.get("uid").equals(uid) && ((Number) c.get("_id")).longValue() == r.num("id", 0)) {
                    it.remove();
                    return null;
                }
            }
            throw new Fail(10020, "联系人不存在");
        });
        Api.on(s, "tool/tool", r -> {
            for (Map<String, Object> t : r.state.list("tools")) {
                if (String.valueOf(t.get("_id")).equals(r.opt("id"))) {
                    return t;
                }
            }
            throw new Fail(10020, "工具不存在");
        });
        Api.on(s, "game/index", r -> Api.page(r, new ArrayList<Object>(r.state.list("h5games")), 10));
        Api.on(s, "game/loginGame", r -> {
            r.me();
            for (Map<String, Object> g : r.state.list("h5games")) {
                if (g.get("_id").equals(r.opt("id"))) {
                    return Api.obj("title", g.get("name"), "url", page(r, (String) g.get("name")));
                }
            }
            throw new Fail(10020, "游戏不存在");
        });
        Api.on(s, "game/userCenter", r -> Api.obj("title", "个人中心", "url", page(r, r.me().nickname + " 个人中心")));
        s.serve("h5/page", exchange -> {
            String q = exchange.getRequestURI().getRawQuery();
            String title = q == null ? "" : URLDecoder.decode(q.replaceAll(".*title=([^&]*).*", "$1"), "UTF-8");
            String html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><a href='bibi://go/back'>返回</a></body></html>";
            Api.send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
        });
        s.serve("sys/uPic", exchange -> {
            String url;
            synchronized (st) {
                url = s.httpUrl() + "/files/" + store(st, exchange);
            }
            Api.send(exchange, 200, "application/json; charset=utf-8",
                    StubServer.GSON.toJson(Api.obj("code", 0, "msg", "", "data", url)).getBytes("UTF-8"));
        });
        s.serve("files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] body;
            synchronized (st) {
                body = st.files.getOrDefault(name, held.get(name));
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            Api.send(exchange, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
        });
        s.serve("img/", exchange -> {
            int hash = exchange.getRequestURI().getPath().hashCode();
            Api.send(exchange, 200, "image/png", Api.solidPng(64, 64, 0x404040 + (hash & 0x7F7F7F)));
        });
    }

    /** The banners of a type (1 lobby, 2 H5 games, 3 forum, 4 recharge). */
    static List<Object> banners(State state, int type) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : state.list("banners")) {
            if (b.get("type").equals(String.valueOf(type))) {
                out.add(b);
            }
        }
        return out;
    }

    private static String page(Api.Req r, String title) {
        try {
            return r.url("h5/page?title=" + URLEncoder.encode(title, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the file of a multipart upload (or a plain body) and returns its name under files/. */
    private static String store(State st, HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        byte[] body = bytes.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type"), ext = "jpg";
        if (type != null && type.contains("boundary=")) {
            String boundary = "\r\n--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
            String text = new String(body, "ISO-8859-1");
            int head = text.indexOf("filename=");
            int start = text.indexOf("\r\n\r\n", Math.max(0, head)) + 4;
            int end = text.indexOf(boundary, start);
            if (head >= 0) {
                String file = text.substring(head, text.indexOf("\r\n", head)).toLowerCase();
                ext = file.contains(".png") ? "png" : file.contains(".gif") ? "gif" : "jpg";
            }
            body = java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
        }
        String name = st.nextId("file", 1) + "." + ext;
        st.files.put(name, body);
        return name;
    }
}
