/*
 * Plays liar's dice (game type 132) between the signed-in user and a second Player connection
 * against the stub server. The Before step gives both users 100 coins, shortens the room countdown
 * to 1, goes online and quick-joins a room whose id every test then uses. start must run before
 * roll or myTurn: it registers a DiceGame, opens the ready room, seats the second player through
 * its own frames and follows the countdown into GameCattleStart. The audience tests skip start and
 * push frames straight to the signed-in user through the hub or EventBus. frame, find and click
 * are static helpers that build frame bodies and locate views by exact text.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.CountResult;
import com.caltarix.lib.model.GameInfoCattleMessage;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.DiceGame;
import stubserver.State;

/** Job G9: liar's dice from a public ready room to the punishment screen and back; its bid and leave rules. */
@RunWith(RobolectricTestRunner.class)
public class GameCattleTest {

    private SignedIn s;
    private State.User other;
    /**
     * Set only in start, so it stays null in tests that never seat the second player; close checks
     * for that.
     */
    private Player p2;
    private long roomId;

    @Before
    public void inARoom() throws Exception {
        s = new SignedIn();
        other = s.user("p2", 2);
        s.me.coin = other.coin = 100;
        // A one-second countdown keeps the wait for the game screen short.
        s.server.rooms().countdown = 1;
        s.online();
        roomId = quickJoin(132);
        // commit rather than apply writes the game type before the test goes on.
        PrefsUtils.getPrefs().edit().putInt("game_typeid", 132).commit();
    }

    @After
    public void close() throws Exception {
        if (p2 != null) {
            p2.close();
        }
        s.close();
    }

    /** The room number the lobby's quick join gets for the game type. */
    private long quickJoin(int type) throws Exception {
        // A one-element array lets the anonymous callback store the id; the wait treats 0 as not
        // yet answered, so a room id of 0 would never be accepted.
        final long[] id = {0};
        GameApi.getActivity(s.token, type).enqueue(new ResponseCallback<CountResult>() {
            @Override
            public void onSuccess(CountResult response) {
                id[0] = response.getData();
            }
        });
        s.await(() -> id[0] != 0);
        return id[0];
    }

    /** A frame's body from name, number pairs. */
    static JsonObject frame(Object... kv) {
        // Pairs run name then number: frame("shId", 1, "roomId", 5) gives {"shId":1,"roomId":5}.
        // An odd count throws ArrayIndexOutOfBoundsException; a non-String name or non-Number
        // value throws ClassCastException.
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            body.addProperty((String) kv[i], (Number) kv[i + 1]);
        }
        return body;
    }

    /** The view under root that shows the text. */
    static View find(View root, String text) {
        // Depth-first, parent before children, returning the first TextView whose text equals the
        // given one exactly; null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, String text) {
        // Throws NullPointerException when no view in the dialog shows the text.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** A button of the seat of the player named, once the seats are laid out. */
    private View button(RecyclerView seats, String name, int id) throws Exception {
        // Both seats must be laid out before a row can be found by name.
        s.rows(seats, 2);
        return SignedIn.row(seats, name).findViewById(id);
    }

    /** Both ready up in the ready room; its countdown opens the game screen. */
    private Activity start() throws Exception {
        DiceGame dice = new DiceGame(s.server);
        dice.punishSeconds = 3;
        s.server.rooms().registerGame(132, dice);
        Activity ready = s.open(GameReady.class, "roomId", String.valueOf(roomId));
        // The second player joins only after the server lists me in the room.
        s.await(() -> s.server.state().rooms.get(roomId).players.contains(s.me.uid));
        p2 = new Player(s.server, other.uid, s.token(other));
        p2.send(100, frame("shId", 1, "roomId", roomId));
        p2.send(132, frame("shId", 101, "roomId", roomId));
        // Checking ready with both seated starts the countdown; the next Intent within 20000 must
        // be the game screen.
        ready.findViewById(R.id.gamereadycheck).performClick();
        Intent game = s.host.next(20000);
        assertEquals(GameCattleStart.class.getName(), game.getComponent().getClassName());
        return s.host.open(game);
    }

    /** Rolls my dice from the action panel; the panel shows again with them. */
    private Dialog roll() throws Exception {
        Dialog actions = ShadowDialog.getLatestDialog();
        // Presses the roll button on the latest dialog; the same dialog must show again
        // afterwards.
        click(actions, "摇骰子");
        s.await(actions::isShowing);
        return actions;
    }

    @Test
    public void aBidThatIsOpenedEndsInTheLosersPunishmentAndThePlayAgain() throws Exception {
        Activity game = start();
        Dialog actions = roll();
        // Passes, then the other player's frames 161 and 163 hand the turn to me, seen as newuid
        // equal to my uid.
        click(actions, "过");
        p2.send(132, frame("shId", 161, "roomId", roomId));
        p2.send(132, frame("shId", 163, "roomId", roomId));
        p2.await(132, "newuid", s.me.uid);

        RecyclerView seats = (RecyclerView) game.findViewById(R.id.personintorecyclerview);
        s.await(() -> button(seats, "me", R.id.user_cattle_item_cattle_cup_noopen_have).getVisibility() == View.VISIBLE);
        button(seats, "me", R.id.user_cattle_item_cattle_cup_noopen_have).performClick();
        // The bid panel opens at the lowest first bid, 3 dice of 2, which the other player must
        // receive in frame 165.
        click(ShadowDialog.getLatestDialog(), "叫");
        s.host.next(1000);
        JsonObject bid = p2.await(132, "shId", 165);
        assertEquals(3, bid.get("quantity").getAsInt());
        assertEquals(2, bid.get("dot").getAsInt());

        p2.await(132, "newuid", other.uid);
        // Outbids with 3 of 4 and hands the turn back; opening that bid sends frame 166 with every
        // seat's dice and the loser.
        p2.send(132, frame("shId", 165, "roomId", roomId, "quantity", 3, "dot", 4));
        p2.await(132, "newuid", s.me.uid);
        s.await(() -> button(seats, "p2", R.id.user_cattle_item_cattle_cup_openyes).getVisibility() == View.VISIBLE);
        button(seats, "p2", R.id.user_cattle_item_cattle_cup_openyes).performClick();
        JsonObject open = p2.await(132, "shId", 166);
        int shown = 0;
        // Counts dice showing 4 or 1 across all seats, 1 counting as wild for this check. Example:
        // faces [4,1,6] and [2,4,5] give 3, so the bid of 3 holds and I, the opener, lose; a count
        // of 2 would make the other lose.
        for (Map.Entry<String, JsonElement> dice : open.getAsJsonObject("allDices").entrySet()) {
            for (JsonElement face : dice.getValue().getAsJsonArray()) {
                shown += face.getAsInt() == 4 || face.getAsInt() == 1 ? 1 : 0;
            }
        }
        int loser = shown >= 3 ? s.me.uid : other.uid;
        assertEquals(loser, open.get("loser").getAsInt());
        // The loser drops from 100 to 90 while the two still hold 200 together, so the 10 coins
        // went to the winner.
        assertEquals(90, s.server.state().user(loser).coin);
        assertEquals(200, s.me.coin + other.coin);

        Intent punishment = s.host.next(60000);
        assertEquals(GameCattleOver.class.getName(), punishment.getComponent().getClassName());
        Activity over = s.host.open(punishment);
        // The punishment screen shows the penalty text; throwing the dice adds one chat line, then
        // the screen returns to the same ready room without meIsRoom and with the room's status at
        // 1.
        assertNotNull(find(over.findViewById(R.id.gamepenalty), "唱一首歌"));
        over.findViewById(R.id.throwdice).performClick();
        RecyclerView chat = (RecyclerView) over.findViewById(R.id.chatrecyclerView);
        s.await(() -> chat.getAdapter().getItemCount() == 1);
        Intent again = s.host.next(30000);
        assertEquals(GameReady.class.getName(), again.getComponent().getClassName());
        assertEquals(String.valueOf(roomId), again.getStringExtra("roomId"));
        assertFalse(again.hasExtra("meIsRoom"));
        assertEquals(1, s.server.state().rooms.get(roomId).status);
    }

    /** Pushes a bid turn to me after the other's bid of quantity dice of the face; opens my bid panel. */
    private Dialog myTurn(Activity game, int quantity, int dot) throws Exception {
        // inning is 0 only for the first bid of a round, when quantity is 0; limit 15 goes with
        // the turn.
        s.server.hub().push(s.me.uid, 132, frame("shId", 164, "roomId", roomId, "uid", other.uid, "newuid", s.me.uid,
                "quantity", quantity, "dot", dot, "inning", quantity == 0 ? 0 : 1, "limit", 15));
        RecyclerView seats = (RecyclerView) game.findViewById(R.id.personintorecyclerview);
        // For a first bid it waits for my cup button; otherwise for the other's seat to show the
        // pushed quantity, such as "4个" for 4, so the panel is opened only after the turn is on
        // screen.
        s.await(() -> quantity == 0 ? button(seats, "me", R.id.user_cattle_item_cattle_cup_noopen_have).getVisibility() == View.VISIBLE
                : (quantity + "个").equals(((TextView) button(seats, "p2", R.id.user_cattle_item_catnum_one)).getText().toString()));
        button(seats, "me", R.id.user_cattle_item_cattle_cup_noopen_have).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The panel's row of the text: its "-" and "+" buttons around it. */
    private static void step(Dialog panel, String text, int side) {
        // The text sits between its buttons in one parent: child 0 is "-" and child 2 is "+".
        View shown = find(panel.getWindow().getDecorView(), text);
        ((ViewGroup) shown.getParent()).getChildAt(side).performClick();
    }

    @Test
    public void aTurnsBidPanelStartsAtTheLowestBidAboveTheLastOne() throws Exception {
        Activity game = start();
        roll();
        // With no earlier bid the panel starts at 3 dice of 2.
        Dialog first = myTurn(game, 0, 0);
        assertNotNull(find(first.getWindow().getDecorView(), "3个"));
        assertNotNull(find(first.getWindow().getDecorView(), "2点"));
        first.dismiss();

        Dialog afterSixes = myTurn(game, 4, 6);
        // After 4 of 6 the lowest higher bid is 5 of 2; "-" on the quantity must not go below 5.
        step(afterSixes, "5个", 0);
        assertNotNull(find(afterSixes.getWindow().getDecorView(), "5个"));
        assertNotNull(find(afterSixes.getWindow().getDecorView(), "2点"));
        afterSixes.dismiss();

        Dialog panel = myTurn(game, 5, 3);
        // After 5 of 3 the panel starts at 5 of 4 and "-" on the face keeps 4; once the quantity
        // goes to 6 the face may go down through 3 to 2, ending at 6 of 2.
        step(panel, "4点", 0);
        assertNotNull(find(panel.getWindow().getDecorView(), "4点"));
        step(panel, "5个", 2);
        step(panel, "4点", 0);
        step(panel, "3点", 0);
        step(panel, "2点", 0);
        assertNotNull(find(panel.getWindow().getDecorView(), "6个"));
        assertNotNull(find(panel.getWindow().getDecorView(), "2点"));
    }

    @Test
    public void theAudienceWithNoSeatsYetFollowsABidTurn() throws Exception {
        Activity game = s.open(GameCattleStart.class, "roomId", String.valueOf(roomId), "audience", "true");
        // A past bid of 3 of 2, then the other's turn with limit 15; the title must show a count
        // of 10 to 19 seconds between "|" separators, such as |15s|.
        s.server.hub().push(s.me.uid, 132, frame("shId", 165, "roomId", roomId, "uid", other.uid, "quantity", 3, "dot", 2, "coin", 10));
        s.server.hub().push(s.me.uid, 132, frame("shId", 164, "roomId", roomId, "uid", other.uid, "newuid", other.uid,
                "quantity", 3, "dot", 2, "inning", 1, "limit", 15));
        s.await(() -> GameTable.texts(game.findViewById(R.id.gamereadytitle)).matches(".*\\|1\\ds\\|.*"));
    }

    @Test
    public void aRoomChatLinePostedAsTheNarrowMessageTypeShowsInTheChat() throws Exception {
        Activity game = s.open(GameCattleStart.class, "roomId", String.valueOf(roomId), "audience", "true");
        // A chat frame with shId 4 and format txt is decoded into GameInfoCattleMessage and posted
        // on the default EventBus; the game screen must add one line.
        EventBus.getDefault().post(new Gson().fromJson("{\"shId\":4,\"roomId\":" + roomId + ",\"uid\":" + other.uid
                + ",\"fmt\":\"txt\",\"msg\":\"hi\"}", GameInfoCattleMessage.class));
        RecyclerView chat = (RecyclerView) game.findViewById(R.id.massagecattlerecyclerview);
        s.await(() -> chat.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aResyncFromTheSocketShowsTheServersSeatsAndTheSyncInTheTitle() throws Exception {
        Activity game = s.open(GameCattleStart.class, "roomId", String.valueOf(roomId), "audience", "true");
        State.Room room = s.server.state().rooms.get(roomId);
        // Status 2 with the other seated; frame 101 carries the server's state of the room, after
        // which the title shows the sync text and the seats include p2.
        room.status = 2;
        room.players.add(other.uid);
        s.server.hub().push(s.me.uid, 101, s.server.rooms().state(room));
        s.await(() -> GameTable.texts(game.findViewById(R.id.gamereadytitle)).contains("数据同步中"));
        RecyclerView seats = (RecyclerView) game.findViewById(R.id.personintorecyclerview);
        s.await(() -> SignedIn.row(seats, "p2") != null);
    }

    @Test
    public void whenTheOtherLeavesTheRoundEndsAndTheScreenGoesBackToTheReadyRoom() throws Exception {
        start();
        // The other leaving, frame 2 on channel 100 with the game type, ends the round; back in
        // the ready room only my seat remains.
        p2.send(100, frame("shId", 2, "roomId", roomId, "type", 132));
        Intent ready = s.host.next(20000);
        assertEquals(GameReady.class.getName(), ready.getComponent().getClassName());
        Activity room = s.host.open(ready);
        RecyclerView players = (RecyclerView) room.findViewById(R.id.personintorecyclerview);
        s.rows(players, 1);
        assertNotNull(SignedIn.row(players, "me"));
    }
}
