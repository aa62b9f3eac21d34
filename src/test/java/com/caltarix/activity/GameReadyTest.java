/*
 * Tests the ready-room screen, GameReady, against a StubServer started anew for each test. Setup
 * makes two users, puts a public room of type 130 with id 100001 into server state, seats the
 * other user there over the socket through a Player, and launches the app signed in as me. Tests
 * reach the room through the lobby list, the lobby's private-room dialog or GameRoomNavigator,
 * then act by clicks while the other player sends and awaits frames. Static helpers build JSON
 * frames, read recycler rows, and find or click views in the newest shown dialogs. host.next(ms)
 * waits up to that time and returns the next started screen's Intent, or null when none starts.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.fragment.GameFragment;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.emoji.EmojiGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Game;
import stubserver.SocketHub;
import stubserver.State;
import stubserver.StubServer;

/** Jobs G5, G6 and G12: the ready rooms and their chat bar. */
@RunWith(RobolectricTestRunner.class)
public class GameReadyTest {

    /**
     * Started in setup and stopped in teardown, so no test sees another's rooms or users.
     */
    private StubServer server;
    private State.User me;
    /**
     * The second player's socket session; closed in teardown.
     */
    private Player other;
    /**
     * The public room of type 130; tests change its type, status, privacy or owner before entering
     * it.
     */
    private State.Room room;
    private final AppHost host = new AppHost();
    /**
     * The signed-in main screen that holds the lobby fragment.
     */
    private FragmentActivity main;

    @Before
    public void aRoomWithAnotherPlayer() throws Exception {
        server = StubServer.start();
        // The API must point at the stub server before the app is launched.
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "pw", "me");
        State.User o = server.state().addUser("13800000002", "pw", "other");
        room = new State.Room();
        room.id = 100001;
        room.type = 130;
        server.state().rooms.put(room.id, room);
        other = new Player(server, o.uid, server.state().issueToken(o.uid));
        other.send(100, body("shId", 1, "roomId", room.id));
        other.await(101, "code", 0);
        main = (FragmentActivity) host.launchSignedIn(server, me);
    }

    @After
    public void stop() throws Exception {
        other.close();
        host.close();
        server.stop();
    }

    /**
     * Takes key, value pairs: a Number value is added as a number, anything else is cast to
     * String, so another type throws ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException. body("shId", 1, "roomId", 100001L) gives
     * {"shId":1,"roomId":100001}.
     */
    static JsonObject body(Object... kv) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                body.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                body.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return body;
    }

    /** The text of a view in row i of a recycler. */
    static String text(RecyclerView list, int i, int id) {
        // A fresh holder is created and bound to row i, so the row is read whether or not the list
        // has been laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Clicks the view whose text is label in the newest dialog shown that has one. */
    static void tapDialog(String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back and stops at the first where a click succeeds;
        // throws when none does.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (tap(shown.get(i).getWindow().getDecorView(), label)) {
                return;
            }
        }
        throw new AssertionError("no dialog shows " + label);
    }

    /** The view of the id in the newest dialog shown that has one. */
    public static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog has the view " + id);
    }

    /** Clicks the view under root whose text is label. */
    static boolean tap(View root, String label) {
        // Depth-first; the result is performClick's, which is false when the matching view has no
        // click listener, so the search then goes on to later siblings.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /** The first view under root of the type. */
    static <T extends View> T find(View root, Class<T> type) {
        // Pre-order, depth-first, the root included; null when no view of the type is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private GameFragment lobby() {
        GameFragment lobby = null;
        // Keeps the last GameFragment in the manager's list; null when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            lobby = f instanceof GameFragment ? (GameFragment) f : lobby;
        }
        return lobby;
    }

    private Activity quickJoin() throws Exception {
        ((ListView) lobby().getView().findViewById(R.id.swipe_target)).performItemClick(null, 1, 0);
        Activity ready = host.open(host.next(1000));
        host.next(1000);
        return ready;
    }

    @Test
    public void inAPublicRoomPlayersChatInviteGetReadyAndTheGameOpens() throws Exception {
        GameReady ready = (GameReady) quickJoin();
        RecyclerView seats = (RecyclerView) ready.findViewById(R.id.personintorecyclerview);
        // Two seats: the other player and me.
        assertEquals(2, seats.getAdapter().getItemCount());
        // The other player is told of my arrival as a shId 1 frame on channel 100 carrying my uid.
        assertEquals(1, other.await(100, "uid", me.uid).get("shId").getAsInt());

        other.send(100, body("shId", 4, "roomId", room.id, "fmt", "txt", "msg", "hello"));
        host.next(500);
        RecyclerView chat = (RecyclerView) ready.findViewById(R.id.masegerecyclerview);
        // The newest chat row reads nickname, colon, two spaces, then the message.
        assertEquals("other:  hello", text(chat, chat.getAdapter().getItemCount() - 1, R.id.gamereadychatmessage));
        ((TextView) ready.findViewById(R.id.chat_edit)).setText("hi there");
        ready.findViewById(R.id.send_message).performClick();
        assertEquals(me.uid, other.await(100, "msg", "hi there").get("uid").getAsInt());

        // Set on the server before the settings dialog opens, which must then show 77.
        me.coin = 77;
        ready.findViewById(R.id.invitationfrie).performClick();
        tapDialog("世界邀请");
        tapDialog("邀请");
        host.next(500);
        // The world invite goes out as a channel 134 horn frame of type 1 with the room id as a
        // string.
        assertEquals(String.valueOf(room.id), other.await(134, "hornType", 1).get("roomId").getAsString());
        ready.findViewById(R.id.invitationfrie).performClick();
        tapDialog("微信好友");
        host.next(500);
        // The share option raises the server's "share" counter once.
        assertEquals(Integer.valueOf(1), me.counters.get("share"));
        ready.findViewById(R.id.invitationfrie).performClick();
        tapDialog("邀请好友");
        assertEquals(FriendsInvitationActivity.class.getName(), host.next(100).getComponent().getClassName());
        ready.findViewById(R.id.setting_setting).performClick();
        assertEquals("77", ((TextView) inDialog(R.id.user_coin_setting)).getText().toString());

        // A one-second countdown and a stub game that, on start, pushes a shId 130 frame with the
        // room's actors to the room; frames sent to it are ignored.
        server.rooms().countdown = 1;
        server.rooms().registerGame(130, new Game() {
            @Override
            public void start(State.Room r) {
                Map<String, Object> begin = new HashMap<>();
                begin.put("shId", 130);
                begin.put("actors", server.rooms().actors(r));
                server.rooms().push(r, 130, begin);
            }

            @Override
            public void handle(State.Room r, SocketHub.Session from, long id, JsonObject b) {
            }
        });
        ready.findViewById(R.id.gamereadycheck).performClick();
        other.send(130, body("shId", 101, "roomId", room.id));
        host.next(500);
        assertTrue(((TextView) ready.findViewById(R.id.gamereadytitle).findViewById(R.id.time_setting)).getText().toString().endsWith("s"));
        Intent game = host.next(10000);
        assertEquals(GameStart.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void theChatBarSendsEmojiAndExpressionsToTheRoom() throws Exception {
        // One saved favourite, so the first item of the favourites grid is ex_12.
        PrefsUtils.getPrefs().edit().putStringSet("expression_collect", Collections.singleton("ex_12")).commit();
        Activity ready = quickJoin();
        ready.findViewById(R.id.emoji_open).performClick();
        host.next(300);
        EmojiGridView emoji = find(ready.findViewById(R.id.view_pager), EmojiGridView.class);
        // The first emoji goes into the edit box and is sent by the send button as a text frame.
        emoji.performItemClick(null, 0, 0);
        ready.findViewById(R.id.send_message).performClick();
        assertEquals("txt", other.await(100, "msg", "[微笑]").get("fmt").getAsString());

        ready.findViewById(R.id.expression_collect).performClick();
        host.next(300);
        ExpressionGridView expressions = find(ready.findViewById(R.id.view_pager), ExpressionGridView.class);
        // A favourite is sent at once, without the send button, as an image frame whose msg is its
        // name.
        expressions.performItemClick(null, 0, 0);
        assertEquals("img", other.await(100, "msg", "ex_12").get("fmt").getAsString());
    }

    @Test
    public void theOwnerOfAPrivateRoomSetsTheSoundAndKicksAPlayer() throws Exception {
        GameFragment lobby = lobby();
        lobby.getView().findViewById(R.id.frg_game_head_bg_btn_pay).performClick();
        inDialog(R.id.shuishiwodi_ll).performClick();
        Intent intent = host.next(1000);
        Activity ready = host.open(intent);
        host.next(1000);
        // The new room is looked up in server state by the id the ready screen was opened with.
        State.Room mine = server.state().rooms.get(Long.valueOf(intent.getStringExtra("roomId")));
        other.send(100, body("shId", 1, "roomId", mine.id));
        host.next(500);
        RecyclerView seats = (RecyclerView) ready.findViewById(R.id.personintorecyclerview);
        assertEquals(2, seats.getAdapter().getItemCount());

        ready.findViewById(R.id.setting_setting).performClick();
        ((CompoundButton) inDialog(R.id.gamereadysound)).setChecked(false);
        // Unchecking the sound switch stores false under "game" in the "game_mediaplayer" prefs.
        assertFalse(ready.getSharedPreferences("game_mediaplayer", 0).getBoolean("game", true));

        RecyclerView.ViewHolder seat = seats.getAdapter().createViewHolder(seats, 0);
        // The row position is the other player's index in the server's player list for the room.
        seats.getAdapter().bindViewHolder(seat, mine.players.indexOf(other.uid));
        // A long press on the seat's head opens the popup with the kick option.
        seat.itemView.findViewById(R.id.gamepersoninfohead).performLongClick();
        inDialog(R.id.popup_kick_people).performClick();
        host.next(500);
        // The kicked player gets a shId 11 frame on channel 18 naming me as the kicker, and the
        // seat list shrinks to one.
        assertEquals("me", other.await(18, "shId", 11).get("nickname").getAsString());
        assertEquals(1, seats.getAdapter().getItemCount());
    }

    @Test
    public void aRoomThatPlaysIsJoinedAsAudienceOfItsGame() throws Exception {
        room.type = 131;
        // Status 2 with type 131 makes the navigator go through the ready screen straight on to
        // GameDrawStart with the "audience" extra set to "true".
        room.status = 2;
        GameRoomNavigator.enterRoomById(main, String.valueOf(room.id));
        host.open(host.next(1000));
        Intent game = host.next(1000);
        assertEquals(GameDrawStart.class.getName(), game.getComponent().getClassName());
        assertEquals("true", game.getStringExtra("audience"));
    }

    @Test
    public void aRoomThatIsGoneClosesTheReadyScreen() throws Exception {
        // Room 4242 is not in server state, so the ready screen finishes by itself.
        Activity ready = host.open(new Intent(main, GameReady.class).putExtra("roomId", "4242"));
        host.next(500);
        assertTrue(ready.isFinishing());
    }

    @Test
    public void aPlayerKickedFromAPrivateRoomIsToldAndLeaves() throws Exception {
        room.priv = true;
        // The other player owns this private room, so only it can kick me.
        room.owner = other.uid;
        GameRoomNavigator.enterRoomById(main, String.valueOf(room.id));
        Activity ready = host.open(host.next(1000));
        host.next(500);
        // The kick is made over the HTTP API with the owner's token; the screen then shows a toast
        // naming the kicker and finishes.
        new URL(server.httpUrl() + "/api/kickUser?roomId=" + room.id + "&kickUid=" + me.uid + "&token="
                + server.state().issueToken(other.uid)).openStream().close();
        host.next(500);
        assertEquals("你被 other 踢出房间", ShadowToast.getTextOfLatestToast());
        assertTrue(ready.isFinishing());
    }

    @Test
    public void whoIsNotReadyWhenTheCountdownEndsIsLeftOut() throws Exception {
        State.User t = server.state().addUser("13800000003", "pw", "third");
        Player third = new Player(server, t.uid, server.state().issueToken(t.uid));
        third.send(100, body("shId", 1, "roomId", room.id));
        Activity ready = quickJoin();
        server.rooms().countdown = 1;
        other.send(130, body("shId", 101, "roomId", room.id));
        third.send(130, body("shId", 101, "roomId", room.id));
        // Sleeps past the one-second countdown with me never ready: no game screen opens, the
        // ready screen finishes, and the server removes me from the room.
        Thread.sleep(1500);
        assertNull(host.next(500));
        assertTrue(ready.isFinishing());
        assertFalse(room.players.contains(me.uid));
        third.close();
    }
}
