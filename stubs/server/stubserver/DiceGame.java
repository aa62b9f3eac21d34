package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Liar's dice (吹牛, type 132) on the stand-in game server (not the real one), pushed on channel
 * 132 as GameCattleStart reads it. 160: the round starts (actors, limit = seconds to roll). Each
 * player rolls five dice (161, or 162 again; answered to the roller) and skips (163, to the room).
 * When all have skipped, the bids go round in seat order: 164 names the turn (uid the last bidder,
 * newuid the next, quantity, dot, inning = bids so far). A bid (165) must rise: more dice, or as
 * many of a higher face; faces 2 to 6, 1s are wild; at first at least 3 dice. Instead of bidding,
 * the player whose turn it is may open (166) the last bid: all dice are shown, and the bidder
 * loses if fewer dice than bid show its face or 1, else the opener loses. The loser pays the
 * stake to the winner. 167: the result to each (status 1 won, 3 lost, 2 neither; list rows
 * [rank, uid, coins]). A public room then gets the loser's punishment (168: uids, punish, limit)
 * and after it shId 7, back to the ready room; a private room goes back after 167.
 */
public final class DiceGame implements Game {

    static final int TYPE = 132, STAKE = 10;
    static final String[] PUNISH = {"唱一首歌", "做十个俯卧撑", "学一种动物叫"};

    /** Seconds to roll, per bid, for the result and for the punishment. */
    public int rollSeconds = 15, turnSeconds = 15, resultSeconds = 3, punishSeconds = 10;

    /** A round: its players in seat order, their dice, who skipped, the last bid and the turn. */
    private static final class Round {
        final List<Integer> seats = new ArrayList<Integer>();
        final Map<Integer, int[]> dice = new LinkedHashMap<Integer, int[]>();
        final Set<Integer> skipped = new LinkedHashSet<Integer>();
        int bidder, turn, quantity, dot, inning, coin = STAKE;
    }

    private final StubServer server;
    private final Map<Long, Round> rounds = new HashMap<Long, Round>();

    public DiceGame(StubServer server) {
        this.server = server;
    }

    @Override
    public void start(State.Room room) {
        Round round = new Round();
        round.seats.addAll(room.players);
        rounds.put(room.id, round);
        push(room, Api.obj("shId", 160, "limit", rollSeconds, "inning", 0, "actors", server.rooms().actors(room)));
    }

    @Override
    public void handle(State.Room room, SocketHub.Session from, long id, JsonObject body) {
        Round round = rounds.get(room.id);
        int uid = from.uid(), shId = body.has("shId") ? body.get("shId").getAsInt() : 0;
        if (round == null || !round.seats.contains(uid)) {
            return;
        }
        if (shId == 2) {
            leave(room, round, uid);
        } else if (shId == 161 || shId == 162) {
            roll(room, round, uid, shId);
        } else if (shId == 163 && round.turn == 0 && round.skipped.add(uid)) {
            if (!round.dice.containsKey(uid)) {
                roll(room, round, uid, 161);
            }
            push(room, Api.obj("shId", 163, "uid", uid));
            if (round.skipped.containsAll(round.seats)) {
                turn(room, round, round.seats.get(0));
            }
        } else if (shId == 165 && uid == round.turn) {
            bid(room, round, from, id, body);
        } else if (shId == 166 && uid == round.turn && round.inning > 0) {
            open(room, round, uid);
        }
    }

    private void roll(State.Room room, Round round, int uid, int shId) {
        int[] dice = new int[5];
        for (int i = 0; i < dice.length; i++) {
            dice[i] = 1 + Api.RANDOM.nextInt(6);
        }
        round.dice.put(uid, dice);
        server.hub().push(uid, TYPE, Api.obj("shId", shId, "roomId", room.id, "uid", uid, "dices", dice));
    }

    private void bid(State.Room room, Round round, SocketHub.Session from, long id, JsonObject body) {
        int quantity = body.get("quantity").getAsInt(), dot = body.get("dot").getAsInt();
        if (dot < 2 || dot > 6 || quantity > 5 * round.seats.size()
                || quantity <= Math.max(round.quantity, 2) && !(quantity == round.quantity && dot > round.dot)) {
            from.reply(id, TYPE, 1, "叫的要比上家大");
            return;
        }
        round.quantity = quantity;
        round.dot = dot;
        round.bidder = from.uid();
        round.inning++;
        round.coin += body.has("addCoin") ? body.get("addCoin").getAsInt() : 0;
        push(room, Api.obj("shId", 165, "uid", round.bidder, "quantity", quantity, "dot", dot, "coin", round.coin));
        turn(room, round, next(round, round.bidder));
    }

    private void turn(State.Room room, Round round, int uid) {
        round.turn = uid;
        push(room, Api.obj("shId", 164, "uid", round.bidder, "newuid", uid, "quantity", round.quantity,
                "dot", round.dot, "limit", turnSeconds, "inning", round.inning));
    }

    private static int next(Round round, int uid) {
        return round.seats.get((round.seats.indexOf(uid) + 1) % round.seats.size());
    }

    /** The opener challenges the last bid: the dice are shown, the loser pays, the round ends. */
    private void open(final State.Room room, Round round, int opener) {
        int shown = 0;
        for (int[] dice : round.dice.values()) {
            for (int face : dice) {
                shown += face == round.dot || face == 1 ? 1 : 0;
            }
        }
        final int loser = shown >= round.quantity ? opener : round.bidder, winner = loser == opener ? round.bidder : opener;
        State.User lost = server.state().user(loser);
        final int paid = Math.min(round.coin, lost.coin);
        lost.coin -= paid;
        server.state().user(winner).coin += paid;
        rounds.remove(room.id);
        push(room, Api.obj("shId", 166, "uid", opener, "allDices", round.dice, "winner", winner, "loser", loser,
                "quantity", round.quantity, "dot", round.dot));
        final List<String[]> list = new ArrayList<String[]>();
        list.add(new String[]{"1", String.valueOf(winner), "+" + paid});
        for (int uid : round.seats) {
            if (uid != winner && uid != loser) {
                list.add(new String[]{String.valueOf(list.size() + 1), String.valueOf(uid), "0"});
            }
        }
        list.add(new String[]{String.valueOf(list.size() + 1), String.valueOf(loser), "-" + paid});
        // The result waits for the screens to show the dice one player a second.
        Game.later(server, room, round.seats.size() + 1, () -> {
            for (Map<String, Object> actor : server.rooms().actors(room)) {
                int uid = (Integer) actor.get("uid");
                server.hub().push(uid, TYPE, Api.obj("shId", 167, "roomId", room.id, "uid", uid, "list", list,
                        "status", uid == winner ? 1 : uid == loser ? 3 : 2, "coin", uid == winner ? paid : uid == loser ? -paid : 0,
                        "limit", resultSeconds));
            }
            if (room.owner != 0) {
                server.rooms().end(room);
                return;
            }
            Game.later(server, room, resultSeconds, () -> {
                push(room, Api.obj("shId", 168, "uids", new int[]{loser}, "punish", PUNISH, "winner", winner,
                        "loser", loser, "limit", punishSeconds));
                Game.later(server, room, punishSeconds, () -> {
                    server.rooms().end(room);
                    push(room, Api.obj("shId", 7));
                });
            });
        });
    }

    /** A player left: the round goes on without them, or ends (back to the ready room) under two. */
    private void leave(State.Room room, Round round, int uid) {
        round.seats.remove(Integer.valueOf(uid));
        round.dice.remove(uid);
        if (round.seats.size() < 2) {
            rounds.remove(room.id);
            server.rooms().end(room);
            server.rooms().push(room, RoomHub.STATE, server.rooms().state(room));
        } else if (round.turn == uid || round.turn == 0 && round.skipped.containsAll(round.seats)) {
            turn(room, round, round.seats.get(0));
        }
    }

    private void push(State.Room room, Map<String, Object> body) {
        body.put("roomId", room.id);
        server.rooms().push(room, TYPE, body);
    }
}
