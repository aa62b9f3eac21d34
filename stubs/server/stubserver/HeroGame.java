package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hero fight (英雄对决, type 133) on the stand-in game server (not the real one): its rounds run
 * from the first entry while anyone is in the room, pushed on channel 133 as GameHeroFightStart
 * reads them. 170 opens the stakes (limit seconds, betNo); a stake (174: choice = hero 1 to 8,
 * stakeCoin) is taken from the user's coins; 171 closes the stakes and 172 draws the result at
 * random (lottery: the winning hero, or 0 for the grand slam) with winUserList [nickname, coins
 * won]. A stake on the winning hero pays eight times itself; in a grand slam every stake pays
 * twice itself. Each staker's round goes to the history (heroRecords).
 */
public final class HeroGame implements Game {

    static final int TYPE = 133;

    /** Seconds the stakes are open, and from the result to the next round. */
    public int betSeconds = 20, resultSeconds = 8;

    /** A round: its number, when its stakes close, and the stakes by uid, then by hero. */
    private static final class Round {
        int no;
        long closes;
        final Map<Integer, Map<Integer, Integer>> stakes = new LinkedHashMap<Integer, Map<Integer, Integer>>();
    }

    private final StubServer server;
    private final Map<Long, Round> rounds = new HashMap<Long, Round>();

    public HeroGame(StubServer server) {
        this.server = server;
    }

    @Override
    public void start(State.Room room) {
        Round last = rounds.get(room.id);
        Round round = new Round();
        round.no = last == null ? 1 : last.no + 1;
        round.closes = System.currentTimeMillis() + betSeconds * 1000L;
        rounds.put(room.id, round);
        push(room, Api.obj("shId", 170, "limit", betSeconds, "betNo", String.valueOf(round.no)));
        Game.later(server, room, betSeconds, () -> result(room, round));
    }

    @Override
    public void handle(State.Room room, SocketHub.Session from, long id, JsonObject body) {
        int shId = body.has("shId") ? body.get("shId").getAsInt() : 0;
        Round round = rounds.get(room.id);
        if (shId == 1 && room.status == 1) {
            server.rooms().start(room);
        } else if (shId == 174 && round != null && round.closes > System.currentTimeMillis()) {
            int choice = body.get("choice").getAsInt(), coin = body.get("stakeCoin").getAsInt();
            State.User me = server.state().user(from.uid());
            if (choice < 1 || choice > 8 || coin <= 0 || coin > me.coin) {
                from.reply(id, TYPE, 1, "金币不足");
                return;
            }
            me.coin -= coin;
            Map<Integer, Integer> mine = round.stakes.computeIfAbsent(me.uid, k -> new HashMap<Integer, Integer>());
            mine.merge(choice, coin, Integer::sum);
        }
    }

    /** The user's stakes of the running round, the round's number and the time left to stake. */
    @Override
    public Map<String, Object> state(State.Room room, int uid, Map<String, Object> state) {
        Round round = rounds.get(room.id);
        List<Object> stakes = new ArrayList<Object>();
        if (round != null && round.stakes.containsKey(uid)) {
            for (Map.Entry<Integer, Integer> stake : round.stakes.get(uid).entrySet()) {
                stakes.add(Api.obj("choice", stake.getKey(), "coin", stake.getValue()));
            }
        }
        state.put("stakes", stakes);
        state.put("betNo", round == null ? "0" : String.valueOf(round.no));
        state.put("nextTime", round == null ? 0 : Math.max(0, round.closes - System.currentTimeMillis()));
        return state;
    }

    private void result(State.Room room, Round round) {
        int lottery = Api.RANDOM.nextInt(9);
        List<Map<String, Object>> heroes = server.state().list("heroes");
        String hero = lottery == 0 ? "大满贯" : String.valueOf(heroes.get(lottery - 1).get("name"));
        List<String[]> winners = new ArrayList<String[]>();
        for (Map.Entry<Integer, Map<Integer, Integer>> stakes : round.stakes.entrySet()) {
            State.User u = server.state().user(stakes.getKey());
            int in = 0, won = 0;
            for (Map.Entry<Integer, Integer> stake : stakes.getValue().entrySet()) {
                in += stake.getValue();
                won += lottery == 0 ? 2 * stake.getValue() : stake.getKey() == lottery ? 8 * stake.getValue() : 0;
            }
            u.coin += won;
            if (won > 0) {
                winners.add(new String[]{u.nickname, String.valueOf(won)});
            }
            server.state().list("heroRecords").add(Api.obj("uid", u.uid, "inning", round.no, "date", Api.today(),
                    "time", System.currentTimeMillis(), "lottery", lottery, "heroName", hero, "inCoin", in, "outCoin", won));
        }
        push(room, Api.obj("shId", 171));
        push(room, Api.obj("shId", 172, "lottery", lottery, "winUserList", winners, "betNo", String.valueOf(round.no)));
        Game.later(server, room, resultSeconds, () -> start(room));
    }

    private void push(State.Room room, Map<String, Object> body) {
        body.put("roomId", room.id);
        server.rooms().push(room, TYPE, body);
    }
}
