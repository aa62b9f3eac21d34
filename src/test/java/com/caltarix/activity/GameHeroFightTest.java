/*
 * Drives the hero-fight screen end to end against a stub server. Setup registers a HeroGame as
 * game type 133, brings the signed-in user online, asks the API for a room of that type, and
 * stores the room id and the type in prefs. Each test opens GameHeroFightStart through open() with
 * a set coin balance and waits until the balance label shows it. It then acts by clicks while a
 * second socket Player sends and awaits frames in the same room. The first test follows a stake,
 * chat both ways, the round result and quitting; the second checks that a stake is refused at zero
 * coins.
 */
package com.caltarix.activity;

import static com.caltarix.activity.GameCattleTest.find;
import static com.caltarix.activity.GameCattleTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.GameNooneRequest;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.ResponseCallback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.HeroGame;
import stubserver.State;

/** Job G10: the hero fight, entered from the lobby's quick join, with no ready room. */
@RunWith(RobolectricTestRunner.class)
public class GameHeroFightTest {

    /**
     * Shared by setup, both tests and teardown: the stub server, the signed-in user, its token and
     * the app host.
     */
    private SignedIn s;
    /**
     * Only the first test creates the second player, so close() checks it for null.
     */
    private Player p2;
    /**
     * Filled in setup from the API answer; sent in socket frames and passed to the screen as the
     * "roomId" extra.
     */
    private long roomId;

    @Before
    public void inTheRoom() throws Exception {
        s = new SignedIn();
        // The device plays any sound: the tiny clips of the app's res/raw.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        HeroGame hero = new HeroGame(s.server);
        // One round for the whole test: the screen shows a round's result 6 s after it comes,
        // and reads the latest round's winners then.
        hero.betSeconds = 10;
        s.server.rooms().registerGame(133, hero);
        s.online();
        // A one-slot array lets the anonymous callback hand back the id; 0 means no answer yet,
        // which is what the await below polls on.
        final long[] id = {0};
        GameApi.getActivityByType(s.token, 133).enqueue(new ResponseCallback<GameNooneRequest>() {
            @Override
            public void onSuccess(GameNooneRequest response) {
                id[0] = response.getData();
            }
        });
        s.await(() -> id[0] != 0);
        roomId = id[0];
        // commit() writes synchronously, so the type is in prefs before any test opens the screen.
        PrefsUtils.getPrefs().edit().putInt("game_typeid", 133).commit();
    }

    @After
    public void close() throws Exception {
        if (p2 != null) {
            p2.close();
        }
        s.close();
    }

    /** Opens the screen as the lobby does once the user has coins, and waits for the balance. */
    private Activity open(int coins) throws Exception {
        s.me.coin = coins;
        Activity game = s.open(GameHeroFightStart.class, "roomId", String.valueOf(roomId));
        TextView balance = (TextView) game.findViewById(R.id.tv_usercoin);
        // For open(1000) this waits for the label to read "1000", so later clicks happen after the
        // screen has loaded the user's balance.
        s.await(() -> String.valueOf(coins).equals(balance.getText().toString()));
        return game;
    }

    private static boolean shows(RecyclerView list, String text) {
        // Measures and lays out the list in a fixed 1080 by 8000 box so the RecyclerView creates
        // and binds its rows before find searches them for the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return find(list, text) != null;
    }

    @Test
    public void aStakeWinsOrLosesItsCoinsTheChatReachesTheRoomAndQuitLeavesIt() throws Exception {
        Activity game = open(1000);
        State.User other = s.user("p2", 2);
        p2 = new Player(s.server, other.uid, s.token(other));
        p2.send(100, frame("shId", 1, "roomId", roomId));
        // The answer to the join (101, same shId) carries betNo, the round id later used to pick
        // this round's result frame.
        String round = p2.await(101, "shId", 1).get("betNo").getAsString();
        s.host.next(100);
        game.findViewById(R.id.user1_bg).performClick();
        // The stake on seat 1 costs 100 coins: 1000 becomes 900 on the server.
        s.await(() -> s.me.coin == 900);

        ((EditText) game.findViewById(R.id.chat_edit)).setText("加油");
        game.findViewById(R.id.send_message).performClick();
        // My message reaches the other player as a shId 4 frame on channel 100.
        assertEquals("加油", p2.await(100, "shId", 4).get("msg").getAsString());
        JsonObject chat = frame("shId", 4, "roomId", roomId);
        chat.addProperty("fmt", "txt");
        chat.addProperty("msg", "好运");
        p2.send(100, chat);
        RecyclerView lines = (RecyclerView) game.findViewById(R.id.gameherofight_chatinfo_recyclerview);
        // An incoming chat line shows as the sender's nickname, a full-width colon, then the text.
        s.await(() -> shows(lines, "p2 ：好运"));
        View chatBar = game.findViewById(R.id.gameherofight_chat_buttom);
        chatBar.findViewById(R.id.expression_collect).performClick();
        // The favourites button switches the chat bar's pager to page 1.
        assertEquals("the favourites page", 1, ((ViewPager) chatBar.findViewById(R.id.view_pager)).getCurrentItem());

        int lottery = p2.await(133, "betNo", round).get("lottery").getAsInt();
        // Seat 1 holds the stake: lottery 1 pays 800 (900 becomes 1700), lottery 0 pays 200
        // (1100), any other seat pays nothing (900).
        int coins = 900 + (lottery == 1 ? 800 : lottery == 0 ? 200 : 0);
        assertEquals(coins, s.me.coin);
        // For a numbered seat the hero name comes from the server's heroes list at index lottery -
        // 1, and the longer ending only when seat 1 won.
        String result = lottery == 0 ? "主宰 ：本回合为大满贯" : "主宰 ：本回合MVP：" + lottery + "号-英雄"
                + s.server.state().list("heroes").get(lottery - 1).get("name") + (lottery == 1 ? "。恭喜以下玩家获得奖励：" : "。");
        // Polls up to 300 times at 100 ms, about 30 s, since the result line appears some seconds
        // after the round ends.
        for (int i = 0; i < 300 && !shows(lines, result); i++) {
            s.host.next(100);
        }
        assertTrue(shows(lines, result));
        assertEquals(String.valueOf(coins), ((TextView) game.findViewById(R.id.tv_usercoin)).getText().toString());

        game.findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_room_rl).performClick();
        assertTrue(game.isFinishing());
        // Quitting through the settings dialog finishes the screen and the server drops my uid
        // from the room.
        s.await(() -> !s.server.state().rooms.get(roomId).players.contains(s.me.uid));
    }

    @Test
    public void withoutCoinsAStakeIsRefusedAndTheRechargeScreenOffered() throws Exception {
        Activity game = open(0);
        game.findViewById(R.id.user1_bg).performClick();
        assertEquals("金币不足,请先充值后再开始游戏！", ShadowToast.getTextOfLatestToast());
        // The stake marker on seat 1 stays hidden, so no stake was placed.
        assertEquals(View.GONE, game.findViewById(R.id.user_xiazhu1).getVisibility());
        game.findViewById(R.id.coin_add).performClick();
        // The add-coins button starts RechargeActivity, read from the next intent the host
        // records.
        assertEquals(RechargeActivity.class.getName(), s.host.next(100).getComponent().getClassName());
    }
}
