package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server (not the real one): draw and guess (你画我猜) on channel 131,
 * with the pushes GameDrawStart handles. The players draw in seat order: the drawer gets four words
 * (150), may buy four new ones (152, PRICE coins; type 18 code 1 when short of coins) and picks one
 * (151); everyone sees the hint (153) and the strokes (154) and clears (159) of the drawer. A guess
 * (155) scores or shows as wrong (156); the first right guess cuts the time to HURRY seconds, and
 * the round ends when all guessed or the time is up (157: the answer, the drawer scores one point a
 * right guess unless all guessed). After the last round the ranking (158: rank, uid, coins won, one
 * coin a point) and then "play again" (7).
 */
final class DrawGame implements Game {

    static final int TYPE = 131, CHOOSE = 15, DRAW = 60, HURRY = 10, PAUSE = 2, RESULT = 2, PRICE = 10;
    /** Words with their tips. */
    private static final String[][] WORDS = {{"苹果", "水果"}, {"太阳", "天上"}, {"汽车", "交通工具"}, {"小狗", "动物"},
            {"雨伞", "下雨天"}, {"飞机", "交通工具"}, {"电脑", "电器"}, {"月亮", "天上"}, {"西瓜", "水果"}, {"猴子", "动物"}};

    private final StubServer server;
    private final Map<Long, Play> plays = new HashMap<Long, Play>();

    /** One game in a room; word is null while the drawer chooses. */
    private static final class Play {
        final List<Integer> order = new ArrayList<Integer>();
        final Map<Integer, Integer> score = new LinkedHashMap<Integer, Integer>();
        final Set<Integer> right = new LinkedHashSet<Integer>();
        int turn, drawer, step;
        String[] words;
        String word, tip;
    }

    DrawGame(StubServer server) {
        this.server = server;
    }

    @Override
    public void start(State.Room room) {
        Play play = new Play();
        play.order.addAll(room.players);
        for (int uid : room.players) {
            play.score.put(uid, 0);
        }
        plays.put(room.id, play);
        next(room, play);
    }

    @Override
    public void handle(State.Room room, SocketHub.Session from, long id, JsonObject body) {
        Play play = plays.get(room.id);
        int uid = from.uid();
        int shId = body.has("shId") ? body.get("shId").getAsInt() : 0;
        if (play == null) {
            return;
        }
        if (uid == play.drawer && play.word == null && shId == 151) {
            if (Arrays.asList(play.words).contains(body.get("word").getAsString())) {
                choose(room, play, body.get("word").getAsString());
            }
        } else if (uid == play.drawer && play.word == null && shId == 152) {
            State.User me = server.state().user(uid);
            if (me.coin < PRICE) {
                from.send(RoomHub.PROMPT, Api.obj("code", 1, "title", "金币不足", "body", "金币不足，请充值"));
                return;
            }
            me.coin -= PRICE;
            play.words = words();
            from.send(TYPE, Api.obj("shId", 152, "roomId", room.id, "words", play.words, "limit", CHOOSE, "rePubCoin", PRICE));
            deadline(room, play, CHOOSE);
        } else if (uid == play.drawer && play.word != null && (shId == 154 || shId == 159)) {
            for (int to : room.players) {
                if (to != uid) {
                    server.hub().push(to, TYPE, shId == 154 ? Api.obj("shId", 154, "roomId", room.id, "uid", uid, "paint", body.get("paint"))
                            : Api.obj("shId", 159, "roomId", room.id));
                }
            }
        } else if (uid != play.drawer && play.word != null && shId == 155 && !play.right.contains(uid)) {
            guess(room, play, uid, body.get("talk").getAsString().trim());
        } else if (shId == 2 && !room.players.contains(uid)) {
            play.right.remove(uid);
            if (uid == play.drawer && play.word == null) {
                next(room, play);
            } else if (uid == play.drawer || play.right.size() > 0 && play.right.size() == room.players.size() - 1) {
                reveal(room, play);
            }
        }
    }

    /** The next drawer in seat order gets four words; after the last one, the ranking. */
    private void next(State.Room room, Play play) {
        while (play.turn < play.order.size() && !room.players.contains(play.order.get(play.turn))) {
            play.turn++;
        }
        if (play.turn == play.order.size()) {
            finish(room, play);
            return;
        }
        play.drawer = play.order.get(play.turn++);
        play.word = null;
        play.right.clear();
        play.words = words();
        for (int uid : room.players) {
            server.hub().push(uid, TYPE, Api.obj("shId", 150, "roomId", room.id, "uid", play.drawer, "limit", CHOOSE,
                    "actors", server.rooms().actors(room), "words", uid == play.drawer ? play.words : null));
        }
        deadline(room, play, CHOOSE);
    }

    private static String[] words() {
        List<String[]> all = new ArrayList<String[]>();
        Collections.addAll(all, WORDS);
        Collections.shuffle(all, Api.RANDOM);
        return new String[]{all.get(0)[0], all.get(1)[0], all.get(2)[0], all.get(3)[0]};
    }

    private void choose(State.Room room, Play play, String word) {
        play.word = word;
        for (String[] w : WORDS) {
            play.tip = w[0].equals(word) ? w[1] : play.tip;
        }
        server.rooms().push(room, TYPE, Api.obj("shId", 153, "roomId", room.id, "uid", play.drawer, "limit", DRAW,
                "tip", play.tip, "count", play.word.length()));
        deadline(room, play, DRAW);
    }

    private void guess(State.Room room, Play play, int uid, String talk) {
        if (!talk.equals(play.word)) {
            server.rooms().push(room, TYPE, Api.obj("shId", 156, "roomId", room.id, "uid", uid, "word", talk,
                    "point", 0, "totalPoint", play.score.get(uid)));
            return;
        }
        play.right.add(uid);
        int point = Math.max(1, 4 - play.right.size());
        play.score.put(uid, play.score.get(uid) + point);
        boolean all = play.right.size() == room.players.size() - 1;
        server.rooms().push(room, TYPE, Api.obj("shId", 156, "roomId", room.id, "uid", uid, "point", point,
                "totalPoint", play.score.get(uid), "limit", play.right.size() == 1 && !all ? HURRY : 0));
        if (all) {
            reveal(room, play);
        } else if (play.right.size() == 1) {
            deadline(room, play, HURRY);
        }
    }

    /** The round is over: the answer, the drawer's points, and the next round after a pause. */
    private void reveal(final State.Room room, final Play play) {
        int point = play.right.size() == room.players.size() - 1 ? 0 : play.right.size();
        Integer total = play.score.get(play.drawer);
        play.score.put(play.drawer, total + point);
        server.rooms().push(room, TYPE, Api.obj("shId", 157, "roomId", room.id, "uid", play.drawer, "word", play.word,
                "right", play.right.size(), "point", point, "totalPoint", total + point));
        final int step = ++play.step;
        later(room, play, step, PAUSE, () -> next(room, play));
    }

    /** The ranking, one coin won a point, each player told their place (sort 1 first, 3 last). */
    private void finish(final State.Room room, Play play) {
        plays.remove(room.id);
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<Map.Entry<Integer, Integer>>(play.score.entrySet());
        Collections.sort(ranked, (a, b) -> b.getValue() - a.getValue());
        List<String[]> list = new ArrayList<String[]>();
        for (Map.Entry<Integer, Integer> e : ranked) {
            list.add(new String[]{String.valueOf(list.size() + 1), String.valueOf(e.getKey()), String.valueOf(e.getValue())});
            server.state().user(e.getKey()).coin += e.getValue();
        }
        for (int i = 0; i < ranked.size(); i++) {
            int uid = ranked.get(i).getKey();
            if (room.players.contains(uid)) {
                server.hub().push(uid, TYPE, Api.obj("shId", 158, "roomId", room.id, "list", list, "limit", RESULT,
                        "sort", i == 0 ? 1 : i == ranked.size() - 1 ? 3 : 2));
            }
        }
        Game.later(server, room, RESULT + 3, () -> {
            server.rooms().end(room);
            server.rooms().push(room, TYPE, Api.obj("shId", 7, "roomId", room.id));
        });
    }

    /** When the time of the phase runs out: the first word is taken, or the round ends. */
    private void deadline(final State.Room room, final Play play, int seconds) {
        final int step = ++play.step;
        later(room, play, step, seconds + 1, () -> {
            if (play.word == null) {
                choose(room, play, play.words[0]);
            } else {
                reveal(room, play);
            }
        });
    }

    private void later(final State.Room room, final Play play, final int step, int seconds, final Runnable task) {
        Game.later(server, room, seconds, () -> {
            if (plays.get(room.id) == play && play.step == step) {
                task.run();
            }
        });
    }
}
