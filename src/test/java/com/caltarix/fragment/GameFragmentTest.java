/*
 * Exercises the game lobby fragment of the signed-in main screen: its game list, banners, sign dot
 * and recommended users, quick join from a game row, private room creation and joining by room
 * number. Each test starts a fresh stub server with two accounts, launches the app signed in as
 * the first, and finds the GameFragment among the main activity's fragments. Tests then tap rows
 * and buttons, change the server state and reload through pull, and check toasts, started intents
 * and the rooms the server records.
 */
package com.caltarix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.caltarix.activity.GameReadyTest.inDialog;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.R;
import com.caltarix.activity.GameReady;
import com.caltarix.activity.GameReadyPrivate;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.State;
import stubserver.StubServer;

/** Jobs G1 to G4: the lobby, quick join, private rooms and joining by number. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    private StubServer server;
    private State.User me;
    private final AppHost host = new AppHost();
    private GameFragment lobby;
    /**
     * The lobby's ListView; its adapter counts two rows beyond the games, which the first test
     * relies on.
     */
    private ListView list;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "pw", "me");
        server.state().addUser("13800000002", "pw", "other");
        FragmentActivity main = (FragmentActivity) host.launchSignedIn(server, me);
        // Keeps the last GameFragment among the fragments; if there were none, lobby would stay
        // null and the getView below would throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            lobby = f instanceof GameFragment ? (GameFragment) f : lobby;
        }
        list = (ListView) lobby.getView().findViewById(R.id.swipe_target);
    }

    @After
    public void stop() {
        host.close();
        server.stop();
    }

    /**
     * Game indexes are one lower than list positions: game 0 sits at position 1, as the quick join
     * tap shows. A fresh row view is built on each call, with a null convertView, and the text of
     * the view with the given id is returned.
     */
    private String row(int game, int id) {
        return ((TextView) list.getAdapter().getView(game + 1, null, list).findViewById(id)).getText().toString();
    }

    /** The user pulls the list down. */
    private void pull() throws Exception {
        // mListener is the private refresh listener declared in SwipeRefreshLayout; calling its
        // onRefresh directly does what a finished pull gesture would. If that field were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) lobby.getView().findViewById(R.id.gmaerecyclerviewswipeToLoadLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        host.next(1000);
    }

    private int signDot() {
        // Returns the resource id the sign button's background was created from, which tells
        // frg_game_top_bg_btn_sign_num from frg_game_top_bg_btn_sign.
        return shadowOf(lobby.getView().findViewById(R.id.frg_game_head_button_sign_bg).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theLobbyShowsTheGamesBannersDotsAndUsersAndAPullRefreshesThem() throws Exception {
        // Five games plus the two extra rows; game 0 is checked by its type text and its
        // player-count text before any room exists.
        assertEquals(5, list.getAdapter().getCount() - 2);
        assertEquals("谁是卧底", row(0, R.id.gametype));
        assertEquals("0人在玩", row(0, R.id.playpepole));
        assertEquals(View.VISIBLE, lobby.getView().findViewById(R.id.linniorgone).getVisibility());
        assertEquals(R.drawable.frg_game_top_bg_btn_sign_num, signDot());
        RecyclerView users = (RecyclerView) lobby.getView().findViewById(R.id.Recommend_RecyclerView);
        // With two accounts on the server and one of them signed in, the recommended list is
        // expected to hold exactly one user.
        assertEquals(1, users.getAdapter().getItemCount());

        // A room of type 130 with one player moves game 0's count text from 0 to 1 after the pull,
        // which ties game 0 to type 130, the type the quick join test also expects.
        State.Room room = new State.Room();
        room.id = 7;
        room.type = 130;
        room.players.add(me.uid + 1);
        server.state().rooms.put(room.id, room);
        // Clearing the banners hides linniorgone, and marking today as signed swaps the sign
        // drawable; both changes show only after pull reloads.
        server.state().list("banners").clear();
        me.signed.add(LocalDate.now().toString());
        pull();
        assertEquals("1人在玩", row(0, R.id.playpepole));
        assertEquals(View.GONE, lobby.getView().findViewById(R.id.linniorgone).getVisibility());
        assertEquals(R.drawable.frg_game_top_bg_btn_sign, signDot());
    }

    @Test
    public void aClosedLobbyNoLongerReloadsOnANameChange() throws Exception {
        // The lobby is closed before the name change is dispatched; a lobby still listening would
        // reload and call getRedPoint, which the counter would record.
        host.close();
        AtomicInteger asked = new AtomicInteger();
        server.route("user/sign/getRedPoint", params -> asked.incrementAndGet());
        EventBus.getInstance().dispatch(EventType.USENAME_Change, "neu");
        host.next(500);
        assertEquals(0, asked.get());
    }

    @Test
    public void aTapOnAGameQuickJoinsAPublicRoom() throws Exception {
        // Position 1 is game 0, so the tap should start GameReady with a room id the server knows
        // and whose type is 130.
        list.performItemClick(null, 1, 0);
        Intent ready = host.next(1000);
        assertEquals(GameReady.class.getName(), ready.getComponent().getClassName());
        host.open(ready);
        host.next(1000);
        State.Room room = server.state().rooms.get(Long.valueOf(ready.getStringExtra("roomId")));
        assertEquals(130, room.type);
        assertTrue(room.players.contains(me.uid));
    }

    @Test
    public void aGameAboveTheUsersLevelOrVipIsNotEntered() throws Exception {
        // Game 1 now needs vip 1 and game 2 needs point 2, and pull reloads the games; the taps at
        // positions 2 and 3 hit games 1 and 2, and each must show its refusal toast with the
        // required number.
        server.state().list("games").get(1).put("vip", 1);
        server.state().list("games").get(2).put("point", 2);
        pull();
        list.performItemClick(null, 2, 0);
        assertEquals("vip等级不足1级,无法进入游戏", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 3, 0);
        assertEquals("等级不足2级,无法进入游戏", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may start any screen within the wait.
        assertNull(host.next(500));
    }

    @Test
    public void aPrivateRoomOpensAsItsOwner() throws Exception {
        // The pay button opens a dialog of game choices; taking shuishiwodi_ll should start
        // GameReadyPrivate for a room the server already holds.
        lobby.getView().findViewById(R.id.frg_game_head_bg_btn_pay).performClick();
        inDialog(R.id.shuishiwodi_ll).performClick();
        Intent ready = host.next(1000);
        assertEquals(GameReadyPrivate.class.getName(), ready.getComponent().getClassName());
        State.Room room = server.state().rooms.get(Long.valueOf(ready.getStringExtra("roomId")));
        // Ownership is already recorded before GameReadyPrivate opens; my place among the players
        // is checked only after host.open.
        assertEquals(me.uid, room.owner);
        host.open(ready);
        host.next(1000);
        assertTrue(room.players.contains(me.uid));
    }

    @Test
    public void anOfflineTapOnAPrivateRoomLeavesNoLoadingDialogUp() throws Exception {
        lobby.getView().findViewById(R.id.frg_game_head_bg_btn_pay).performClick();
        View option = inDialog(R.id.shuishiwodi_ll);
        // Network info is cleared after the dialog is up but before the option is tapped, so the
        // tap meets an offline device and must not leave the latest dialog showing.
        shadowOf((ConnectivityManager) lobby.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        option.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRoomNumberJoinsThatRoomUnlessItIsWrongOrADiceGameInPlay() throws Exception {
        lobby.getView().findViewById(R.id.frg_game_head_bg_btn_room).performClick();
        // The room-number dialog's root view is kept and reused for all three attempts, so each
        // refused number must leave that dialog open for the next.
        View dialog = inDialog(R.id.gamefragmentedittext).getRootView();
        ((TextView) dialog.findViewById(R.id.gamefragmentedittext)).setText("999999");
        // 999999 matches no room on the server.
        dialog.findViewById(R.id.gamefragmentchecked).performClick();
        host.next(500);
        assertEquals("房间号不存在请重新输入", ShadowToast.getTextOfLatestToast());

        // A room of type 132 with status 2 is refused by number with its own toast.
        State.Room dice = new State.Room();
        dice.id = 654321;
        dice.type = 132;
        dice.status = 2;
        server.state().rooms.put(dice.id, dice);
        ((TextView) dialog.findViewById(R.id.gamefragmentedittext)).setText("654321");
        dialog.findViewById(R.id.gamefragmentchecked).performClick();
        host.next(500);
        assertEquals("吹牛游戏已开局,中途不能进入哦！", ShadowToast.getTextOfLatestToast());

        // A private room of type 131 owned by the other user: its number must start
        // GameReadyPrivate with roomId "123456" and store 131 as game_typeid in the prefs.
        State.Room room = new State.Room();
        room.id = 123456;
        room.type = 131;
        room.owner = me.uid + 1;
        server.state().rooms.put(room.id, room);
        ((TextView) dialog.findViewById(R.id.gamefragmentedittext)).setText("123456");
        dialog.findViewById(R.id.gamefragmentchecked).performClick();
        Intent ready = host.next(1000);
        assertEquals(GameReadyPrivate.class.getName(), ready.getComponent().getClassName());
        assertEquals("123456", ready.getStringExtra("roomId"));
        assertEquals(131, PrefsUtils.getPrefs().getInt("game_typeid", 0));
    }
}
