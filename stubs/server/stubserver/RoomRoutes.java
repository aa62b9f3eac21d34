/*
 * Registers handlers through Api.on that read and change the rooms in State.rooms and the "games",
 * "heroes", "props" and word lists in state, seeding the hero and game lists once when register
 * runs. Quick join returns the first public room of the asked type that has a free seat and is at
 * status 1 (or is any hero room), and only calls create when none fits. Both quick join and create
 * pass the type through gameName, so an unknown type fails with 10001 before any room is made.
 */
package stubserver;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms on the stand-in game server (not the real one): the lobby's game list, quick join of a
 * public room, private rooms, search by number, the re-entry check, kick, invitations (pushed as
 * type 19, and to the world chat as type 134), props, the hero fight's heroes and history and
 * the words players add. The rooms live in State.rooms; players enter and leave over the socket.
 */
final class RoomRoutes {

    static final int UNDERCOVER = 130, DRAW = 131, DICE = 132, HERO = 133, WORLD = 134;
    static final int ROOM = 100, INVITE = 19;

    private RoomRoutes() {
    }

    static void register(StubServer s) {
        String[] heroes = {"刀锋", "游侠", "法师", "巨人", "刺客", "射手", "牧师", "骑士"};
        for (int i = 0; i < heroes.length; i++) {
            s.state().list("heroes").add(Api.obj("id", i + 1, "name", heroes[i],
                    "picUrl", s.httpUrl() + "/img/hero" + (i + 1) + ".png", "voiceUrl", "", "available", 1));
        }

        for (int type = UNDERCOVER; type <= WORLD; type++) {
            // point: the level a game asks for; vip: the VIP level
            s.state().list("games").add(Api.obj("_id", type, "name", gameName(type),
                    "pic", s.httpUrl() + "/img/game" + type + ".png", "point", 0, "vip", 0));
        }

        Api.on(s, "channel/newIndex", r -> {
            r.me();
            List<Object> games = new ArrayList<Object>();
            for (Map<String, Object> game : r.state.list("games")) {
                int players = 0;
                for (State.Room room : r.state.rooms.values()) {
                    players += game.get("_id").equals(room.type) ? room.players.size() : 0;
                }
                Map<String, Object> g = new LinkedHashMap<String, Object>(game);
                g.put("count", players);
                games.add(g);
            }
            return Api.obj("games", games, "banners", MiscRoutes.banners(r.state, 1), "check", false);
        });
        Api.on(s, "api/activity", r -> {
            r.me();
            int type = r.i("type", 0);
            gameName(type);
            for (State.Room room : r.state.rooms.values()) {
                if (!room.priv && room.type == type && (room.status == 1 || type == HERO) && room.players.size() < room.seats) {
                    return room.id;
                }
            }
            return create(r.state, type, 0).id;
        });
        Api.on(s, "api/creatRoomByUser", r -> {
            State.Room room = create(r.state, r.i("type", 0), r.me().uid);
            room.priv = true;
            room.key = Api.digits(6);
            return json(room);
        });
        Api.on(s, "api/room/search", r -> {
            r.me();
            return json(room(r, "room"));
        });
        Api.on(s, "api/canInRoom", r -> {
            int uid = r.me().uid;
            State.Room room = r.state.rooms.get(r.num("roomId", 0));
            if (room == null || !room.players.contains(uid) && room.players.size() >= room.seats) {
                throw new Fail(10016, "房间已不存在", 0);
            }
            return 1;
        });
        Api.on(s, "api/kickUser", r -> {
            State.User me = r.me();
            State.Room room = room(r, "roomId");
            if (room.owner != me.uid) {
                throw new Fail(10030, "只有房主可以踢人");
            }
            r.server.rooms().kick(room, me.uid, r.user("kickUid").uid);
            return null;
        });
        Api.on(s, "api/activity/inviteFriends", r -> {
            State.User me = r.me();
            State.Room room = r.state.rooms.get(r.num("roomId", 0));
            if (room == null) {
                return new StubServer.Reply(10016, "房间号不存在", null).put("message", "房间号不存在");
            }
            List<String> uids = Api.list(r.opt("uids"));
            for (String uid : uids) {
                r.server.hub().push(Integer.parseInt(uid.trim()), INVITE,
                        Api.obj("roomId", room.id, "type", room.type, "nickname", me.nickname));
            }
            return new StubServer.Reply(0, "邀请已发送", "邀请已发送").put("message", "邀请已发送")
                    .put("totalPage", 0).put("size", uids.size());
        });
        Api.on(s, "api/inviteWorldChat", r -> {
            State.User me = r.me();
            State.Room room = room(r, "roomId");
            // A system broadcast (no user) in the tags the world chat colours, with the room to join.
            Map<String, Object> chat = Api.obj("hornType", 1, "shId", 180, "fmt", "txt", "msg", "<!#^ZbUserName>"
                    + me.nickname + "</!#^ZbUserName>邀请你一起玩<!#^ZbGame>" + gameName(room.type) + "</!#^ZbGame>",
                    "uid", me.uid, "roomId", room.id, "chatTime", System.currentTimeMillis());
            for (State.User u : r.state.users()) {
                if (r.server.hub().isOnline(u.uid)) {
                    r.server.hub().push(u.uid, WORLD, chat);
                }
            }
            return String.valueOf(room.id);
        });
        Api.on(s, "api/prop/use", r -> {
            State.User me = r.me();
            State.Room room = room(r, "roomId");
            int prop = r.i("id", 0);
            r.state.list("props").add(Api.obj("uid", me.uid, "id", prop, "count", r.i("count", 0), "roomId", room.id));
            if (prop == 1) {
                // A die, shown to the room as shId 5.
                Map<String, Object> roll = Api.obj("shId", 5, "uid", me.uid, "roomId", room.id,
                        "data", Api.obj("dice", 1 + Api.RANDOM.nextInt(6)));
                for (int uid : room.players) {
                    r.server.hub().push(uid, ROOM, roll);
                }
            }
            return null;
        });
        Api.on(s, "api/slotMachines/getSlotHero", r -> {
            r.me();
            return Api.obj("list", r.state.list("heroes"));
        });
        Api.on(s, "api/slotMachines/getGameHistoy", r -> {
            int uid = r.me().uid;
            List<Object> mine = new ArrayList<Object>();
            for (Map<String, Object> record : r.state.list("heroRecords")) {
                if (Integer.valueOf(uid).equals(record.get("uid"))) {
                    mine.add(record);
                }
            }
            return Api.obj("list", mine);
        });
        Api.on(s, "api/undercover/addWrod", r -> {
            r.state.list("undercoverWords").add(Api.obj("uid", r.me().uid, "w1", r.str("w1"), "w2", r.str("w2")));
            return null;
        });
        Api.on(s, "api/drawSomething/addWrod", r -> {
            r.state.list("drawWords").add(Api.obj("uid", r.me().uid, "word", r.str("word"), "tip", r.opt("tip")));
            return null;
        });
    }

    /** The name of a game type; fails with 10001 for another type. */
    static String gameName(int type) {
        switch (type) {
            case UNDERCOVER:
                return "谁是卧底";
            case DRAW:
                return "你画我猜";
            case DICE:
                return "吹牛";
            case HERO:
                return "英雄对决";
            case WORLD:
                return "世界聊天";
            default:
                throw new Fail(10001, "没有该游戏");
        }
    }

    /** The room a user plays in, or null. */
    static State.Room roomOf(State state, int uid) {
        for (State.Room room : state.rooms.values()) {
            if (room.players.contains(uid)) {
                return room;
            }
        }
        return null;
    }

    private static State.Room create(State state, int type, int owner) {
        gameName(type);
        State.Room room = new State.Room();
        room.id = state.nextId("room", 100001);
        room.type = type;
        room.owner = owner;
        room.seats = type == HERO ? 100 : type == UNDERCOVER ? 8 : 6;
        state.rooms.put(room.id, room);
        return room;
    }

    /** The room whose number is the named parameter; fails with 10016 when there is none. */
    private static State.Room room(Req r, String name) {
        State.Room room = r.state.rooms.get(r.num(name, 0));
        if (room == null) {
            throw new Fail(10016, "房间号不存在");
        }
        return room;
    }

    /** GoRoomResult data: uid is the owner, 0 for a public room. */
    private static Map<String, Object> json(State.Room room) {
        return Api.obj("_id", room.id, "uid", room.owner, "type", room.type, "status", room.status,
                "private", room.priv, "key", room.key, "players", room.players);
    }
}
