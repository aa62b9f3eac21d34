package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (not the real one): undercover (谁是卧底) on channel 130, with
 * the pushes GameStart and GameOver handle. One player has the undercover word. Each round every
 * living player describes (131), then votes (133); the most voted dies (134). A tie goes to a PK:
 * the tied re-describe (136), everyone votes among them (138), and a tie again is settled by dice
 * (140, the lowest dies). The civilians win when the undercover dies, the undercover when two are
 * left (141, with the coins won and lost and the punishments of the losers); "play again" (7)
 * follows the after-game screen. A phase whose limit runs out is finished for the late players,
 * their votes cast by the judge (sys "true").
 */
final class UndercoverGame implements Game {

    /** RESULT: seconds the result shows (141's limit); the after-game screen then shows as long. */
    static final int TYPE = 130, DESCRIBE = 30, VOTE = 15, DICE = 10, RESULT = 2, COIN = 10;
    private static final String[][] WORDS = {{"牛奶", "豆浆"}, {"饺子", "包子"}, {"眼镜", "墨镜"}, {"蝴蝶", "蜜蜂"}};
    private static final String[] PUNISH = {"唱一首歌", "做十个俯卧撑", "学三声猫叫"};

    private final StubServer server;
    private final Map<Long, Play> plays = new HashMap<Long, Play>();

    /** One game in a room: phase is the shId that opened the current phase. */
    private static final class Play {
        int undercover, phase, step;
        String word, ucWord;
        final List<Integer> alive = new ArrayList<Integer>(), pks = new ArrayList<Integer>();
        /** What each player did in this phase: the text, the uid voted for, the die thrown. */
        final Map<Integer, Object> acts = new LinkedHashMap<Integer, Object>();
    }

    UndercoverGame(StubServer server) {
        this.server = server;
    }

    @Override
    public void start(State.Room room) {
        Play play = new Play();
        String[] pair = WORDS[Api.RANDOM.nextInt(WORDS.length)];
        play.word = pair[0];
        play.ucWord = pair[1];
        play.alive.addAll(room.players);
        play.undercover = play.alive.get(Api.RANDOM.nextInt(play.alive.size()));
        plays.put(room.id, play);
        play.phase = 130;
        for (int uid : room.players) {
            server.hub().push(uid, TYPE, Api.obj("shId", 130, "roomId", room.id, "limit", DESCRIBE,
                    "word", uid == play.undercover ? play.ucWord : play.word, "actors", server.rooms().actors(room)));
        }
        deadline(room, play, DESCRIBE);
    }

    /** On entering a running game, the dead are marked as GameStart reads them. */
    @Override
    public Map<String, Object> state(State.Room room, int uid, Map<String, Object> state) {
        Play play = plays.get(room.id);
        for (Object actor : play == null ? Collections.emptyList() : (List<?>) state.get("actors")) {
            ((Map<String, Object>) actor).put("dead", !play.alive.contains(((Map<?, ?>) actor).get("uid")));
        }
        return state;
    }

    @Override
    public void handle(State.Room room, SocketHub.Session from, long id, JsonObject body) {
        Play play = plays.get(room.id);
        int shId = body.has("shId") ? body.get("shId").getAsInt() : 0;
        if (play == null) {
            return;
        }
        if (shId == 2 && !room.players.contains(from.uid())) {
            play.alive.remove(Integer.valueOf(from.uid()));
            play.pks.remove(Integer.valueOf(from.uid()));
            play.acts.remove(from.uid());
            if (!end(room, play)) {
                next(room, play);
            }
        } else if (shId == play.phase + 1 && actors(play).contains(from.uid())) {
            act(room, play, from.uid(), shId == 131 || shId == 136 ? (Object) body.get("txt").getAsString()
                    : shId == 140 ? (Object) (1 + Api.RANDOM.nextInt(6)) : (Object) body.get("toUid").getAsInt(), false);
        }
    }

    /** Who must act in the current phase: the PK players describe and throw, the living vote. */
    private static List<Integer> actors(Play play) {
        return play.phase == 135 || play.phase == 139 ? play.pks : play.alive;
    }

    /** A player's description, vote or die; the room sees it, and the phase ends when all have acted. */
    private void act(State.Room room, Play play, int uid, Object value, boolean sys) {
        boolean vote = play.phase == 132 || play.phase == 137;
        if (play.acts.containsKey(uid) || vote && (uid == (Integer) value
                || !(play.phase == 132 ? play.alive : play.pks).contains(value))) {
            return;
        }
        play.acts.put(uid, value);
        int shId = play.phase + 1;
        server.rooms().push(room, TYPE, vote ? Api.obj("shId", shId, "roomId", room.id, "frUid", uid, "toUid", value, "sys", String.valueOf(sys))
                : Api.obj("shId", shId, "roomId", room.id, "uid", uid, shId == 140 ? "number" : "txt", value));
        next(room, play);
    }

    /** Moves on once everyone of the phase has acted. */
    private void next(State.Room room, Play play) {
        if (!play.acts.keySet().containsAll(actors(play))) {
            return;
        }
        if (play.phase == 130 || play.phase == 135) {
            phase(room, play, play.phase == 130 ? 132 : 137, VOTE, play.phase == 135);
            return;
        }
        // The most voted (or the lowest die) among those who could be chosen.
        Map<Integer, Integer> count = new LinkedHashMap<Integer, Integer>();
        for (int uid : play.phase == 132 ? play.alive : play.pks) {
            count.put(uid, 0);
        }
        for (Map.Entry<Integer, Object> act : play.acts.entrySet()) {
            int value = (Integer) act.getValue();
            if (play.phase == 139) {
                count.put(act.getKey(), -value);
            } else if (count.containsKey(value)) {
                count.put(value, count.get(value) + 1);
            }
        }
        int top = Collections.max(count.values());
        play.pks.clear();
        for (Map.Entry<Integer, Integer> c : count.entrySet()) {
            if (c.getValue() == top) {
                play.pks.add(c.getKey());
            }
        }
        if (play.pks.size() > 1) {
            phase(room, play, play.phase == 132 ? 135 : 139, play.phase == 132 ? DESCRIBE : DICE, true);
            return;
        }
        int dead = play.pks.get(0);
        play.alive.remove(Integer.valueOf(dead));
        server.rooms().push(room, TYPE, Api.obj("shId", 134, "roomId", room.id, "uid", dead,
                "nickname", server.state().user(dead).nickname));
        if (!end(room, play)) {
            phase(room, play, 130, DESCRIBE, false);
        }
    }

    private void phase(State.Room room, Play play, int shId, int limit, boolean withPks) {
        play.phase = shId;
        play.step++;
        play.acts.clear();
        server.rooms().push(room, TYPE, withPks ? Api.obj("shId", shId, "roomId", room.id, "limit", limit, "pks", play.pks)
                : Api.obj("shId", shId, "roomId", room.id, "limit", limit));
        deadline(room, play, limit);
    }

    /** When the limit of the phase has passed, the late ones act: no text, a judge's vote, a die. */
    private void deadline(final State.Room room, final Play play, int seconds) {
        final int step = play.step;
        Game.later(server, room, seconds + 1, () -> {
            for (int uid : new ArrayList<Integer>(actors(play))) {
                if (play.step != step || plays.get(room.id) != play) {
                    return;
                }
                List<Integer> choice = new ArrayList<Integer>(play.phase == 132 ? play.alive : play.pks);
                choice.remove(Integer.valueOf(uid));
                if (!play.acts.containsKey(uid)) {
                    act(room, play, uid, play.phase == 130 || play.phase == 135 ? (Object) ""
                            : play.phase == 139 ? (Object) (1 + Api.RANDOM.nextInt(6))
                            : choice.get(Api.RANDOM.nextInt(choice.size())), true);
                }
            }
        });
    }

    /** Ends the game when the undercover is out or two are left: 141 with coins, later 7. */
    private boolean end(final State.Room room, Play play) {
        boolean civilians = !play.alive.contains(play.undercover);
        if (!civilians && play.alive.size() > 2) {
            return false;
        }
        plays.remove(room.id);
        List<Integer> losers = new ArrayList<Integer>();
        int civilianCount = 0;
        for (int uid : room.players) {
            boolean undercover = uid == play.undercover;
            civilianCount += undercover ? 0 : 1;
            if (undercover == civilians) {
                losers.add(uid);
            }
        }
        for (int uid : room.players) {
            int coins = uid == play.undercover ? COIN * civilianCount : COIN;
            server.state().user(uid).coin += losers.contains(uid) ? -coins : coins;
        }
        server.rooms().push(room, TYPE, Api.obj("shId", 141, "roomId", room.id, "winner", civilians ? 2 : 1,
                "undercover", play.undercover, "ucWord", play.ucWord, "cWord", play.word, "coin", COIN,
                "ucCoin", COIN * civilianCount, "limit", RESULT, "uids", losers, "punish", PUNISH));
        Game.later(server, room, 2 * RESULT + 3, () -> {
            server.rooms().end(room);
            server.rooms().push(room, TYPE, Api.obj("shId", 7, "roomId", room.id));
        });
        return true;
    }
}
