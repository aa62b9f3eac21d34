package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room socket logic of the stand-in game server (not the real one), and the world chat.
 *
 * <p>API for the games (stubserver.Game implementations): register one with
 * {@code s.rooms().registerGame(type, game)} in StubServer.start(). Every call into a Game comes
 * synchronized on server.state().
 * <ul>
 * <li>Game.start(room): the countdown has ended; room.status is 2 and room.players are the ready
 * players (the unready were kicked). The game sends its first push, e.g. undercover shId 130 with
 * actors and word on channel 130 (the ready screens open the game screen on 130/150/160).</li>
 * <li>Game.handle(room, from, id, body): every frame on channels 130-133 but ready (shId 101), and
 * every ROOM frame but chat (4); enter (1) and leave (2) after the room handled them (from is in
 * room.players or the audience by then, or out of the room; a room left empty is gone from
 * state.rooms).</li>
 * <li>{@link #push}(room, type, body): a push to everyone in the room (players and audience).</li>
 * <li>{@link #actors}(room): the players as the screens read them (GameInfo: uid, nickname,
 * avatar, sex, point, role 1 player / 2 audience, owner, activityStatus and ucStatus 2 = ready).</li>
 * <li>{@link #state}(room): the room's state as RoomData reads it (type 101 answer to enter): a game
 * screen goes back to the ready screen on status 1 and resyncs on status 2. Game.state(room, uid,
 * state) may add to it what the game's screen reads on entering.</li>
 * <li>{@link #start}(room): starts the room's game now (a game with no ready, e.g. hero fight).</li>
 * <li>{@link #end}(room): the game is over: status 1, the audience join the players, none ready.</li>
 * </ul>
 * Pushes to the ready screens: type 101 the room state to the one who enters (code 10016 when the
 * room is gone or full); type 100 shId 1 (joined, with actors), 2 (left), 4 (chat: uid, fmt, msg),
 * 11 (kicked, with actors; the kicked one gets type 18 shId 11), 12 (new owner: curOwner); and on
 * the room's game channel shId 101 (ready: uid, actId, limit = the countdown when it starts). Pushes
 * of type 100 carry no status, as every game screen reads one from RoomData.
 * World chat: channel 134 shId 180 (typeId 3 world, 4 headline) goes to every online user as
 * WorldChatResult {shId 180, hornType, fmt, msg, uid, chatTime, user}.
 */
public class RoomHub {

    static final int ROOM = 100, STATE = 101, PROMPT = 18, WORLD = 134;
    /** Ready players a room needs before its countdown starts. */
    static final int MIN_PLAYERS = 2;

    /** Seconds from the ready that starts the countdown to the start of the game. */
    public int countdown = 5;

    private final StubServer server;
    private final State state;
    private final Map<Integer, Game> games = new HashMap<Integer, Game>();
    private final Map<Long, Set<Integer>> ready = new HashMap<Long, Set<Integer>>();
    private final Map<Long, Set<Integer>> audience = new HashMap<Long, Set<Integer>>();

    RoomHub(StubServer server) {
        this.server = server;
        this.state = server.state();
        server.hub().on(ROOM, (from, id, body) -> {
            synchronized (state) {
                room(from, id, body);
            }
        });
        for (int type = RoomRoutes.UNDERCOVER; type <= RoomRoutes.HERO; type++) {
            server.hub().on(type, (from, id, body) -> {
                synchronized (state) {
                    State.Room room = roomOf(from.uid(), body);
                    if (room != null && shId(body) == 101) {
                        ready(room, from.uid());
                    } else if (room != null && games.containsKey(room.type)) {
                        games.get(room.type).handle(room, from, id, body);
                    }
                }
            });
        }
        server.hub().on(WORLD, (from, id, body) -> {
            synchronized (state) {
                world(from, body);
            }
        });
    }

    public void registerGame(int gameType, Game game) {
        games.put(gameType, game);
    }

    public void push(State.Room room, int type, Object body) {
        for (int uid : everyone(room)) {
            server.hub().push(uid, type, body);
        }
    }

    public List<Map<String, Object>> actors(State.Room room) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int uid : everyone(room)) {
            State.User u = state.user(uid);
            int status = seats(ready, room).contains(uid) ? 2 : 1;
            list.add(Api.obj("uid", uid, "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex, "point", u.point,
                    "province", "", "city", u.lbs, "roomId", room.id, "owner", uid == room.owner,
                    "role", room.players.contains(uid) ? 1 : 2, "activityStatus", status, "ucStatus", status));
        }
        return list;
    }

    public Map<String, Object> state(State.Room room) {
        return Api.obj("code", 0, "shId", 1, "roomId", room.id, "type", room.type, "status", room.status,
                "pub", !room.priv, "hasOwner", room.owner != 0, "curOwner", room.owner, "actors", actors(room));
    }

    public void start(State.Room room) {
        room.status = 2;
        seats(ready, room).clear();
        if (games.containsKey(room.type)) {
            games.get(room.type).start(room);
        }
    }

    public void end(State.Room room) {
        room.status = 1;
        room.players.addAll(seats(audience, room));
        seats(audience, room).clear();
        seats(ready, room).clear();
    }

    /** The owner of a private room (byUid) takes uid out: the room and the kicked one are told. */
    void kick(State.Room room, int byUid, int uid) {
        leave(room, uid, false);
        server.hub().push(uid, PROMPT, Api.obj("shId", 11, "code", 0, "nickname", state.user(byUid).nickname));
        push(room, ROOM, Api.obj("code", 0, "shId", 11, "roomId", room.id, "uid", uid,
                "nickname", state.user(uid).nickname, "actors", actors(room)));
    }

    private void room(SocketHub.Session from, long id, JsonObject body) {
        int uid = from.uid();
        State.Room room = roomOf(uid, body);
        switch (shId(body)) {
            case 1:
                State.Room to = state.rooms.get(body.get("roomId").getAsLong());
                if (to == null || !everyone(to).contains(uid) && to.players.size() >= to.seats) {
                    from.send(STATE, Api.obj("code", 10016, "msg", to == null ? "房间号不存在" : "房间已满",
                            "shId", 1, "roomId", body.get("roomId").getAsLong()));
                    return;
                }
                if (room != null && room != to) {
                    leave(room, uid, true);
                }
                boolean joins = !everyone(to).contains(uid);
                if (joins) {
                    (to.status == 2 ? seats(audience, to) : to.players).add(uid);
                }
                from.send(STATE, games.containsKey(to.type) ? games.get(to.type).state(to, uid, state(to)) : state(to));
                if (joins) {
                    Map<String, Object> joined = actors(to).get(everyone(to).indexOf(uid));
                    joined.put("shId", 1);
                    joined.put("code", 0);
                    joined.put("actors", actors(to));
                    push(to, ROOM, joined);
                }
                room = to;
                break;
            case 2:
                if (room != null) {
                    leave(room, uid, true);
                }
                break;
            case 4:
                if (room != null) {
                    push(room, ROOM, Api.obj("code", 0, "shId", 4, "roomId", room.id, "uid", uid, "fmt", body.get("fmt"),
                            "msg", body.get("msg"), "nickname", state.user(uid).nickname, "avatar", state.user(uid).avatar));
                }
                return;
            default:
                break;
        }
        if (room != null && games.containsKey(room.type)) {
            games.get(room.type).handle(room, from, id, body);
        }
    }

    /** Takes uid out of the room; tells the rest (told) and hands a private room to a new owner. */
    private void leave(State.Room room, int uid, boolean told) {
        room.players.remove(Integer.valueOf(uid));
        seats(audience, room).remove(uid);
        seats(ready, room).remove(uid);
        if (everyone(room).isEmpty()) {
            state.rooms.remove(room.id);
            return;
        }
        if (told) {
            push(room, ROOM, Api.obj("code", 0, "shId", 2, "roomId", room.id, "uid", uid));
        }
        if (room.owner == uid) {
            room.owner = everyone(room).get(0);
            push(room, ROOM, Api.obj("code", 0, "shId", 12, "roomId", room.id, "curOwner", room.owner,
                    "actors", actors(room)));
        }
    }

    private void ready(final State.Room room, int uid) {
        Set<Integer> set = seats(ready, room);
        if (room.status != 1 || !room.players.contains(uid) || !set.add(uid)) {
            return;
        }
        boolean starts = set.size() == MIN_PLAYERS;
        for (int to : everyone(room)) {
            server.hub().push(to, room.type, Api.obj("shId", 101, "roomId", room.id, "uid", uid,
                    "actId", to == uid ? (int) room.id : 0, "limit", starts ? countdown : 0));
        }
        if (starts) {
            Game.later(server, room, countdown, () -> go(room));
        }
    }

    /** The countdown has ended: the unready are kicked (the start shId with kicks), the game starts. */
    private void go(State.Room room) {
        Set<Integer> set = seats(ready, room);
        if (room.status != 1 || set.size() < MIN_PLAYERS) {
            return;
        }
        int startShId = room.type == RoomRoutes.UNDERCOVER ? 130 : room.type == RoomRoutes.DRAW ? 150 : 160;
        for (int uid : new ArrayList<Integer>(room.players)) {
            if (!set.contains(uid)) {
                room.players.remove(Integer.valueOf(uid));
                server.hub().push(uid, room.type, Api.obj("shId", startShId, "roomId", room.id,
                        "kicks", new int[]{uid}, "actors", new ArrayList<Object>()));
            }
        }
        start(room);
    }

    private void world(SocketHub.Session from, JsonObject body) {
        State.User me = state.user(from.uid());
        Map<String, Object> chat = Api.obj("code", 0, "shId", 180, "hornType", body.get("typeId"),
                "fmt", body.get("fmt"), "msg", body.get("msg"), "uid", me.uid,
                "chatTime", System.currentTimeMillis(), "user", Api.brief(me));
        for (State.User u : state.users()) {
            if (server.hub().isOnline(u.uid)) {
                server.hub().push(u.uid, WORLD, chat);
            }
        }
    }

    /** The room of body.roomId if the user is in it, or else the room the user is in. */
    private State.Room roomOf(int uid, JsonObject body) {
        State.Room room = body.has("roomId") ? state.rooms.get(body.get("roomId").getAsLong()) : null;
        if (room != null && everyone(room).contains(uid)) {
            return room;
        }
        for (State.Room r : state.rooms.values()) {
            room = everyone(r).contains(uid) ? r : null;
            if (room != null) {
                return room;
            }
        }
        return null;
    }

    private List<Integer> everyone(State.Room room) {
        List<Integer> all = new ArrayList<Integer>(room.players);
        all.addAll(seats(audience, room));
        return all;
    }

    private Set<Integer> seats(Map<Long, Set<Integer>> sets, State.Room room) {
        return sets.computeIfAbsent(room.id, k -> new LinkedHashSet<Integer>());
    }

    private static int shId(JsonObject body) {
        return body.has("shId") ? body.get("shId").getAsInt() : 0;
    }
}
