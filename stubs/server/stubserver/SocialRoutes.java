/*
 * Registers handlers for friends, contacts, recommendations, nearby users and flowers over the
 * State users and gifts. relation derives a pair's state from the friends, requests and refused
 * sets, which add, addReply and del change. give charges FLOWER_COINS per flower, credits the
 * receiver and records a State.Gift; both the friend request and gift/send go through it. The gift
 * list, article and rank handlers then sum those gifts per user through tally, most flowers first.
 */
package stubserver;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relationships on the stand-in game server (not the real one): friends and friend requests
 * (pushed to the target through SocketHub as types 14 and 15), phone contacts, recommended and
 * nearby users, flowers and the flower ranking.
 */
final class SocialRoutes {

    /** Coins one flower costs; a redeemed flower gives as many back. */
    static final int FLOWER_COINS = 10;
    static final int ADD_FRIEND = 14, ADD_FRIEND_BACK = 15;

    private SocialRoutes() {
    }

    static void register(StubServer s) {
        Api.on(s, "user/relationship/my", r -> {
            State.User me = r.me();
            List<Object> friends = new ArrayList<Object>();
            for (int uid : me.friends) {
                State.User f = r.state.user(uid);
                State.Room room = RoomRoutes.roomOf(r.state, uid);
                Map<String, Object> m = Api.brief(f);
                m.putAll(Api.obj("myId", String.valueOf(me.uid), "status", r.server.hub().isOnline(uid) ? 1 : 0,
                        "roomId", room == null ? 0 : room.id, "activityStatus", room == null ? 0 : room.status));
                friends.add(m);
            }
            return Api.page(r, friends, Math.max(1, friends.size()));
        });
        Api.on(s, "user/relationship/cur", r -> String.valueOf(relation(r.me(), r.user("rid"))));
        Api.on(s, "user/relationship/add", r -> {
            State.User me = r.me(), to = r.user("rid");
            int rel = relation(me, to);
            if (to == me || rel == 4 || rel == 1 || to.blocked.contains(me.uid)) {
                throw new Fail(11110, to == me ? "不能添加自己" : rel == 4 ? "你们已经是好友了" : rel == 1 ? "已发送过好友请求" : "对方拒绝添加");
            }
            // The request costs the flowers the target asks (its friendWorth), given to the target.
            give(r.state, me, to, to.friendWorth, 2, String.valueOf(to.uid), 10015);
            if (rel == 2) {
                befriend(r, me, to);
            } else {
                to.requests.add(me.uid);
                to.refused.remove(me.uid);
                r.server.hub().push(to.uid, ADD_FRIEND, Api.obj("rid", String.valueOf(me.uid)));
            }
            return null;
        });
        Api.on(s, "user/relationship/addReply", r -> {
            State.User me = r.me(), from = r.user("rid");
            if (!me.requests.remove(from.uid)) {
                throw new Fail(11110, "没有该好友请求");
            }
            int status = r.i("status", 0);
            if (status == 1) {
                befriend(r, me, from);
            } else {
                me.refused.add(from.uid);
                r.server.hub().push(from.uid, ADD_FRIEND_BACK, Api.obj("rid", String.valueOf(me.uid), "status", status));
            }
            return null;
        });
        Api.on(s, "user/relationship/del", r -> {
            State.User me = r.me(), other = r.user("rid");
            me.friends.remove(other.uid);
            other.friends.remove(me.uid);
            me.requests.remove(other.uid);
            other.requests.remove(me.uid);
            me.blocked.add(other.uid);
            return null;
        });
        Api.on(s, "user/relationship/uploadMobile", r -> {
            State.User me = r.me();
            me.contacts.clear();
            me.contacts.addAll(Api.list(r.opt("list")));
            return null;
        });
        Api.on(s, "user/relationship/pushMobile", r -> {
            State.User me = r.me();
            List<Object> reg = new ArrayList<Object>(), noReg = new ArrayList<Object>();
            for (String entry : me.contacts) {
                int eq = entry.lastIndexOf('=');
                String name = entry.substring(0, Math.max(0, eq)), phone = entry.substring(eq + 1).replaceAll("[^0-9]", "");
                State.User u = AccountRoutes.byPhone(r.state, phone);
                if (u != null && u != me) {
                    Map<String, Object> m = Api.brief(u);
                    m.putAll(Api.obj("name", name, "phone", phone, "r", relation(me, u)));
                    reg.add(m);
                } else if (u == null) {
                    noReg.add(Api.obj("name", name, "phone", phone, "uid", 0, "r", 0, "avatar", ""));
                }
            }
            return Api.obj("isReg", reg.size(), "noReg", noReg.size(),
                    "isRegs", Api.page(r, reg, 20).data, "noRegs", Api.page(r, noReg, 20).data);
        });
        Api.on(s, "api/recommend/recommendFriends", r -> {
            State.User me = r.me();
            List<State.User> males = new ArrayList<State.User>(), females = new ArrayList<State.User>();
            for (State.User u : strangers(r.state, me)) {
                (u.sex == 1 ? males : females).add(u);
            }
            List<Object> list = new ArrayList<Object>();
            int male = next(males, r.i("maleIndex", 0), 3, list), female = next(females, r.i("femaleIndex", 0), 3, list);
            return Api.obj("list", list, "flist", new ArrayList<Object>(), "index", 0, "gameIndex", 0, "maleIndex", male,
                    "femaleIndex", female, "maleBook", males.size(), "femaleBook", females.size());
        });
        Api.on(s, "api/recommend/recommendUsers", r -> {
            State.User me = r.me();
            List<State.User> playing = new ArrayList<State.User>(), others = new ArrayList<State.User>();
            for (State.User u : r.state.users()) {
                if (u != me) {
                    (RoomRoutes.roomOf(r.state, u.uid) != null ? playing : others).add(u);
                }
            }
            List<Object> list = new ArrayList<Object>();
            int gameIndex = next(playing, r.i("gameIndex", 0), 2, list);
            int index = next(others, r.i("index", 0), 4 - list.size(), list);
            for (Object o : list) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
                State.Room room = RoomRoutes.roomOf(r.state, (Integer) m.get("uid"));
                // the list's label: 1 in a game (with its name), else 2 new, 3 veteran, 4 has played
                State.User u = r.state.user((Integer) m.get("uid"));
                Integer played = u.counters.get("game");
                m.put("type", room != null ? 1 : played == null ? 2 : u.point >= 1000 ? 3 : 4);
                m.put("gameType", room == null ? "" : RoomRoutes.gameName(room.type));
            }
            return Api.obj("list", list, "index", index, "gameIndex", gameIndex);
        });
        Api.on(s, "api/recommend/nearBy", r -> {
            State.User me = r.me();
            if (r.opt("latitude") != null) {
                me.lbs = r.opt("latitude") + "," + r.opt("longitude");
            }
            // The app sends no location: then everybody counts as near, users without a place last.
            final double[] here = point(me.lbs);
            int sex = r.i("searchSex", 0);
            List<State.User> near = new ArrayList<State.User>();
            for (State.User u : r.state.users()) {
                if (u != me && (sex != 1 && sex != 2 || u.sex == sex)) {
                    near.add(u);
                }
            }
            near.sort((a, b) -> Double.compare(distance(point(a.lbs), here), distance(point(b.lbs), here)));
            int from = Math.min(near.size(), r.i("sursor1", 0)), to = Math.min(near.size(), from + r.i("size", 20));
            List<Object> users = new ArrayList<Object>();
            for (State.User u : near.subList(from, to)) {
                Map<String, Object> m = Api.brief(u);
                m.putAll(Api.obj("lbs", u.lbs, "photos", u.photos, "interests", u.interests, "province", "", "city", ""));
                users.add(m);
            }
            return Api.obj("sursor1", to, "sursor2", near.size(), "users", users);
        });
        Api.on(s, "api/gift/send", r -> {
            State.User me = r.me(), to = r.user("toUid");
            int count = r.i("count", 0), local = r.i("local", 0);
            if (count < 1) {
                throw new Fail(10001, "参数错误 count");
            }
            State.Article article = local == 3 ? ForumRoutes.article(r.state, r.opt("localId")) : null;
            give(r.state, me, to, count, local, r.opt("localId"), 10013);
            if (article != null) {
                article.flower += count;
            }
            return null;
        });
        Api.on(s, "api/gift/list", r -> {
            r.me();
            State.User to = r.user("uid");
            int local = r.i("local", 0);
            List<State.Gift> gifts = new ArrayList<State.Gift>();
            for (State.Gift g : r.state.gifts) {
                if (g.to == to.uid && (local == 0 || g.local == local)) {
                    gifts.add(g);
                }
            }
            return Api.page(r, tally(r.state, gifts, true), 10);
        });
        Api.on(s, "api/gift/article", r -> {
            r.me();
            String id = r.str("id");
            List<State.Gift> gifts = new ArrayList<State.Gift>();
            for (State.Gift g : r.state.gifts) {
                if (g.local == 3 && id.equals(g.localId)) {
                    gifts.add(g);
                }
            }
            return Api.page(r, tally(r.state, gifts, true), 10);
        });
        Api.on(s, "api/rankList", r -> {
            r.me();
            LocalDate day = LocalDate.now().plusDays(r.i("day", 1) < 0 ? -1 : 0);
            List<State.Gift> gifts = new ArrayList<State.Gift>();
            for (State.Gift g : r.state.gifts) {
                if (java.time.Instant.ofEpochMilli(g.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                    gifts.add(g);
                }
            }
            return Api.page(r, tally(r.state, gifts, false), 20);
        });
    }

    /** 4 friends, 1 I asked them, 2 they asked me, 3 they refused my request, 0 none. */
    static int relation(State.User me, State.User other) {
        return me.friends.contains(other.uid) ? 4 : other.requests.contains(me.uid) ? 1
                : me.requests.contains(other.uid) ? 2 : other.refused.contains(me.uid) ? 3 : 0;
    }

    private static void befriend(Req r, State.User me, State.User other) {
        me.requests.remove(other.uid);
        me.friends.add(other.uid);
        other.friends.add(me.uid);
        Api.count(me, "friend", 1);
        Api.count(other, "friend", 1);
        r.server.hub().push(other.uid, ADD_FRIEND_BACK, Api.obj("rid", String.valueOf(me.uid), "status", 1));
    }

    /** Sends flowers at FLOWER_COINS coins each; fails with the given code when coins lack. */
    static void give(State state, State.User from, State.User to, int count, int local, String localId, int lackCode) {
        if (from.coin < count * FLOWER_COINS) {
            throw new Fail(lackCode, "金币不足,请充值");
        }
        from.coin -= count * FLOWER_COINS;
        to.flower += count;
        to.myFlower += count;
        State.Gift g = new State.Gift();
        g.from = from.uid;
        g.to = to.uid;
        g.count = count;
        g.local = local;
        g.localId = localId == null ? "" : localId;
        g.time = System.currentTimeMillis();
        state.gifts.add(g);
        Api.count(from, "gift", count);
    }

    /** UserPage items: the givers (or receivers) of the gifts with their flower count, most first. */
    private static List<Object> tally(State state, List<State.Gift> gifts, boolean byGiver) {
        Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        for (State.Gift g : gifts) {
            counts.merge(byGiver ? g.from : g.to, g.count, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<Map.Entry<Integer, Integer>>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Integer, Integer> e : entries) {
            Map<String, Object> m = Api.brief(state.user(e.getKey()));
            m.putAll(Api.obj("count", e.getValue(), "amount", e.getValue()));
            out.add(m);
        }
        return out;
    }

    /** Users who are neither me nor my friends. */
    private static List<State.User> strangers(State state, State.User me) {
        List<State.User> out = new ArrayList<State.User>();
        for (State.User u : state.users()) {
            if (u != me && !me.friends.contains(u.uid)) {
                out.add(u);
            }
        }
        return out;
    }

    /** Adds up to n users from the cursor on (wrapping round) and returns the next cursor. */
    private static int next(List<State.User> users, int cursor, int n, List<Object> out) {
        int taken = 0, i = users.isEmpty() ? 0 : Math.floorMod(cursor, users.size());
        for (; taken < Math.min(n, users.size()); taken++, i = (i + 1) % users.size()) {
            Map<String, Object> m = Api.brief(users.get(i));
            m.putAll(Api.obj("score", users.get(i).point, "type", 0, "gameType", ""));
            out.add(m);
        }
        return i;
    }

    /** latitude, longitude of an lbs "lat,lon", or null. */
    private static double[] point(String lbs) {
        try {
            String[] p = lbs.split(",");
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Squared distance; unknown (a place missing) sorts last. */
    private static double distance(double[] a, double[] b) {
        return a == null || b == null ? Double.MAX_VALUE : (a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]);
    }
}
