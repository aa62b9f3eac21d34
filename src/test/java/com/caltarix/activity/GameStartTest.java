/*
 * Tests the undercover game screen, GameStart, through a GameTable built with a game type and a
 * count of other socket players (table.players) beside me. Each test starts the screen, waits for
 * the VotePicker dialog, types a description, then has the other players send describe (131), vote
 * (133), re-describe (136), re-vote (138) and dice (140) frames on channel 130. Checks cover seat
 * buttons, dialogs, chat rows, coins and which screen opens next. The words map collects every
 * uid's word so the first test can tell the undercover by the word only one player has. The last
 * test checks row recycling in GameStartAdapter with no server.
 */
package com.caltarix.activity;

import static com.caltarix.activity.GameTable.dialog;
import static com.caltarix.activity.SignedIn.row;
import static com.caltarix.activity.GameTable.texts;
import static com.caltarix.activity.GameTable.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.adapter.GameStartAdapter;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.widget.DrawTitleBar;
import com.caltarix.lib.widget.dialog.MultiPlayerDialog;
import com.caltarix.lib.widget.dialog.TwoPlayerDialog;
import com.caltarix.lib.widget.dialog.VotePicker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Job G7: undercover (GameStart) from the ready room to the after-game screen (GameOver) and back. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * Created by each test that needs a game and closed in tearDown when set; the adapter test
     * never sets it.
     */
    private GameTable table;
    /**
     * Uid to word for everyone at the table, filled by startAndFindUndercover.
     */
    private final Map<Integer, String> words = new HashMap<>();

    @After
    public void tearDown() throws Exception {
        if (table != null) {
            table.close();
        }
    }

    /** Opens the game; the picker shows my word; returns the undercover, told by the odd word. */
    private int startAndFindUndercover() throws Exception {
        // My word is the picker text after the first full-width colon and before the first '|';
        // each other player's word is in its shId 130 start frame.
        picker();
        View picker = dialog().getWindow().getDecorView();
        words.put(table.me.uid, texts(picker).split("：")[1].split("\\|")[0]);
        for (Player p : table.players) {
            words.put(p.uid, p.await(130, "shId", 130).get("word").getAsString());
        }
        for (int uid : words.keySet()) {
            // The undercover is the one uid whose word occurs once: words A, A, B give the uid
            // holding B. If no word is unique, the map is shown in the error.
            if (Collections.frequency(words.values(), words.get(uid)) == 1) {
                return uid;
            }
        }
        throw new AssertionError(words.toString());
    }

    private String name(int uid) {
        return table.server.state().user(uid).nickname;
    }

    /** Waits for the description picker. */
    private void picker() throws Exception {
        // GameStart sets the word from a worker thread after the picker shows.
        table.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VotePicker && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("："));
        table.next(300);
    }

    private void describe(String text) throws Exception {
        View picker = dialog().getWindow().getDecorView();
        // The picker's first EditText takes the description and its first Button sends it.
        views(picker, EditText.class).get(0).setText(text);
        views(picker, Button.class).get(0).performClick();
        table.next(200);
    }

    @Test
    public void theUndercoverIsVotedOutAndTheAfterGameScreenLeadsBackToTheRoom() throws Exception {
        table = new GameTable(130, 2);
        GameStart game = (GameStart) table.start(GameStart.class);
        int undercover = startAndFindUndercover();
        int coins = table.me.coin;
        describe("圆的");
        // My description reaches player 0 with my uid, as a string.
        assertEquals(String.valueOf(table.me.uid), table.players.get(0).await(130, "txt", "圆的").get("uid").getAsString());
        for (Player p : table.players) {
            p.send(130, table.body("shId", 131, "txt", "好吃"));
        }
        table.next(500);

        RecyclerView seats = game.findViewById(R.id.personintorecyclerview);
        int civilian = undercover == table.me.uid ? table.players.get(0).uid : table.me.uid;
        int mine = undercover == table.me.uid ? civilian : undercover;
        row(seats, name(mine)).findViewById(R.id.gamestartthrow).performClick();
        table.next(200);
        assertEquals(mine, table.players.get(1).await(130, "frUid", table.me.uid).get("toUid").getAsInt());
        for (Player p : table.players) {
            // Each other player votes for the undercover, and the undercover votes for the
            // civilian, so the undercover gets two of the three votes in either case.
            p.send(130, table.body("shId", 133, "toUid", p.uid == undercover ? civilian : undercover));
        }
        table.next(1000);
        // The result dialog shows the civilians' word.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("平民词汇：" + words.get(civilian)));
        // The undercover loses 20 coins and a civilian gains 10.
        assertEquals(coins + (undercover == table.me.uid ? -20 : 10), table.me.coin);

        Intent over = table.nextScreen();
        assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
        Activity after = table.host.open(over);
        table.next(300);
        RecyclerView chat = after.findViewById(R.id.chatrecyclerView);
        assertTrue(texts(chat).contains(name(undercover) + "就是卧底，平民胜利！"));
        int rows = chat.getAdapter().getItemCount();
        after.findViewById(R.id.throwdice).performClick();
        // The dice button on the after-game screen adds exactly one chat row, and the room screen
        // opens next.
        table.waitFor(() -> chat.getAdapter().getItemCount() == rows + 1);
        Intent back = table.nextScreen();
        assertEquals(GameReady.class.getName(), back.getComponent().getClassName());
    }

    /** Sends a frame of the undercover channel from each player in turn, with the key set to a value each. */
    private void all(int shId, String key, Object... values) throws Exception {
        // values[i] is sent by players[i], so the count of values must not exceed the count of
        // players.
        for (int i = 0; i < values.length; i++) {
            table.players.get(i).send(130, table.body("shId", shId, key, values[i]));
        }
    }

    @Test
    public void aTieGoesToAPkAndATieThereToTheDice() throws Exception {
        table = new GameTable(130, 3);
        GameStart game = (GameStart) table.start(GameStart.class);
        Player p0 = table.players.get(0), p1 = table.players.get(1), p2 = table.players.get(2);
        picker();
        describe("a");
        all(131, "txt", "b", "c", "d");
        table.next(500);
        RecyclerView seats = game.findViewById(R.id.personintorecyclerview);
        row(seats, name(p0.uid)).findViewById(R.id.gamestartthrow).performClick();
        // With my vote for p0, p0 and p2 vote for me and p1 for p0: two votes each for me and p0.
        all(133, "toUid", table.me.uid, p0.uid, table.me.uid);
        // Two votes each for me and p0: we two describe again, everyone votes between us.
        table.next(500);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("重新描述"));
        picker();
        describe("again");
        // A re-description goes out as shId 136.
        assertEquals(136, p2.await(130, "txt", "again").get("shId").getAsInt());
        p0.send(130, table.body("shId", 136, "txt", "e"));
        table.next(500);
        assertEquals(View.VISIBLE, row(seats, name(p0.uid)).findViewById(R.id.gamestartthrow).getVisibility());
        assertEquals(View.GONE, row(seats, name(p1.uid)).findViewById(R.id.gamestartthrow).getVisibility());
        assertEquals(View.GONE, row(seats, name(table.me.uid)).findViewById(R.id.gamestartthrow).getVisibility());
        row(seats, name(p0.uid)).findViewById(R.id.gamestartthrow).performClick();
        // The re-vote splits the same way, two and two.
        all(138, "toUid", table.me.uid, p0.uid, table.me.uid);
        // A tie again: we two throw the dice until one is lower; that one is out.
        Map<Integer, Integer> dice = new HashMap<>();
        do {
            table.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoPlayerDialog && ShadowDialog.getLatestDialog().isShowing());
            ((TwoPlayerDialog) ShadowDialog.getLatestDialog()).getDiceView().performClick();
            table.next(200);
            p0.send(130, table.body("shId", 140));
            for (int i = 0; i < 2; i++) {
                JsonObject die = p1.await(130, "shId", 140);
                dice.put(die.get("uid").getAsInt(), die.get("number").getAsInt());
            }
        } while (dice.get(table.me.uid).equals(dice.get(p0.uid)));
        // The lower number is out, announced to p1 as a shId 134 frame and shown in the chat.
        int out = dice.get(table.me.uid) < dice.get(p0.uid) ? table.me.uid : p0.uid;
        assertEquals(out, p1.await(130, "shId", 134).get("uid").getAsInt());
        table.next(500);
        assertTrue(texts(game.findViewById(R.id.masegerecyclerview)).contains(name(out) + "冤死"));
    }

    @Test
    public void inATieOfThreeThatTiesAgainIThrowMyDie() throws Exception {
        table = new GameTable(130, 2);
        GameStart game = (GameStart) table.start(GameStart.class);
        Player p0 = table.players.get(0), p1 = table.players.get(1);
        picker();
        describe("a");
        all(131, "txt", "b", "c");
        table.next(500);
        RecyclerView seats = game.findViewById(R.id.personintorecyclerview);
        row(seats, name(p0.uid)).findViewById(R.id.gamestartthrow).performClick();
        // With my vote for p0, p0 votes for p1 and p1 for me: one vote each, a tie of three, and
        // the re-vote repeats it.
        all(133, "toUid", p1.uid, table.me.uid);
        picker();
        describe("again");
        all(136, "txt", "e", "f");
        table.next(500);
        row(seats, name(p0.uid)).findViewById(R.id.gamestartthrow).performClick();
        all(138, "toUid", p1.uid, table.me.uid);
        table.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MultiPlayerDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MultiPlayerDialog) ShadowDialog.getLatestDialog()).getDiceView().performClick();
        table.next(200);
        // My click on the die in the many-player dialog sends a shId 140 frame with my uid.
        assertEquals(table.me.uid, p0.await(130, "shId", 140).get("uid").getAsInt());
    }

    @Test
    public void theWordStaysInTheTitleWhenTheCountdownEnds() throws Exception {
        table = new GameTable(130, 2);
        GameStart game = (GameStart) table.start(GameStart.class);
        DrawTitleBar bar = game.findViewById(R.id.gamestarttitle);
        // Runs the main looper 31 seconds ahead, past the description countdown; the title still
        // holds the word from the intent and shows "--|".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(game.getIntent().getStringExtra("word"), bar.getTitle());
        assertTrue(texts(bar).contains("--|"));
    }

    @Test
    public void theAudienceGoesBackToTheRoomWhenTheGameIsOver() throws Exception {
        table = new GameTable(130, 0);
        table.room.status = 2;
        table.host.open(new Intent(RuntimeEnvironment.getApplication(), GameStart.class)
                .putExtra("roomId", String.valueOf(table.room.id)).putExtra("audience", "true"));
        table.next(500);
        // A shId 7 frame pushed to me on channel 130 ends the game for the audience and opens the
        // room screen.
        table.server.hub().push(table.me.uid, 130, table.body("shId", 7));
        assertEquals(GameReady.class.getName(), table.nextScreen().getComponent().getClassName());
    }

    @Test
    public void aLivingPlayerOnARowThatShowedADeadOneIsNotShownDead() {
        GameInfo dead = new GameInfo(), living = new GameInfo();
        dead.setDied("die");
        GameStartAdapter seats = new GameStartAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(dead, living), 0, 132, 0, null, false);
        RecyclerView.ViewHolder row = seats.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound first to the dead row and then to the living one; both the row
        // and its vote button must then have no background.
        seats.bindViewHolder(row, 0);
        seats.bindViewHolder(row, 1);
        assertNull(row.itemView.getBackground());
        assertNull(row.itemView.findViewById(R.id.gamestartthrow).getBackground());
    }
}
