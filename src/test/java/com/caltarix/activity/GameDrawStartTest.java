/*
 * Plays draw and guess (game type 131) through GameTable with one other Player, whose frames on
 * channel 131 are both sent and awaited by shId. In these tests a round follows a fixed frame
 * order: 150 names the drawer and word choices, 151 is the drawer's chosen word, 153 gives the
 * word's length, 154 carries a stroke, 155 a guess, 157 reveals the word and 159 clears the
 * canvas. Native graphics mode makes rendered canvases yield real pixels, which pixel and the
 * clear test read. othersTurn plays my drawing turn and passes the pen to the other player for the
 * replay tests.
 */
package com.caltarix.activity;

import static com.caltarix.activity.GameTable.dialog;
import static com.caltarix.activity.GameTable.texts;
import static com.caltarix.activity.GameTable.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.lib.widget.dialog.InputDialog;
import com.caltarix.widget.custmview.MyPaintView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job G8: draw and guess (GameDrawStart) from the ready room to the ranking and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDrawStartTest {

    private GameTable table;
    private Player other;

    @Before
    public void setUp() throws Exception {
        table = new GameTable(131, 1);
        // The table's only other player, used both to send frames and to await mine.
        other = table.players.get(0);
    }

    @After
    public void tearDown() throws Exception {
        table.close();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same moment, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The colour the canvas shows at a point given as fractions of its size. */
    private static int pixel(View canvas, float x, float y) {
        // Draws the view into a fresh ARGB bitmap of its size; fractions map to pixels, e.g. 0.4
        // of a 500-pixel width is column 200, so fractions must stay below 1 to remain inside the
        // bitmap.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        return shot.getPixel((int) (x * canvas.getWidth()), (int) (y * canvas.getHeight()));
    }

    @Test
    public void bothDrawAndGuessThenTheRankingShowsAndTheRoomComesBack() throws Exception {
        GameDrawStart game = (GameDrawStart) table.start(GameDrawStart.class);
        int coins = table.me.coin;
        // I draw first (seat order): a word of the four, then a stroke the other player receives.
        assertEquals(table.me.uid, other.await(131, "shId", 150).get("uid").getAsInt());
        Button first = views(dialog().getWindow().getDecorView(), Button.class).get(0);
        String word = first.getText().toString();
        first.performClick();
        table.next(200);
        // The length frame carries only the chosen word's length, which must match the word's.
        assertEquals(word.length(), other.await(131, "shId", 153).get("count").getAsInt());
        View canvas = game.findViewById(R.id.paintView);
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
        touch(canvas, MotionEvent.ACTION_MOVE, 30, 40);
        touch(canvas, MotionEvent.ACTION_UP, 50, 60);
        JsonArray points = other.await(131, "shId", 154).getAsJsonObject("paint").getAsJsonArray("points");
        // Points go out as fractions of the canvas size: the down at x 10 on a 500-pixel-wide
        // canvas is sent as 0.02.
        assertEquals(10f / canvas.getWidth(), points.get(0).getAsJsonObject().get("x").getAsFloat(), 0.001);

        other.send(131, table.body("shId", 155, "talk", word));
        // A correct guess from the other makes the 157 frame reveal the same word.
        assertEquals(word, other.await(131, "shId", 157).get("word").getAsString());
        // The other one draws: its stroke shows on my canvas; I guess its word.
        String[] words = new Gson().fromJson(other.await(131, "shId", 150).get("words"), String[].class);
        // The other picks its second word, and the answer button must become visible for me as
        // guesser.
        other.send(131, table.body("shId", 151, "word", words[1]));
        table.waitFor(() -> game.findViewById(R.id.gamedrawanser).getVisibility() == View.VISIBLE);
        other.send(131, table.body("shId", 154, "paint", JsonParser.parseString("{\"timestamp\":50,\"color\":\"#ee0a26\",\"size\":3,"
                + "\"points\":[{\"x\":0.2,\"y\":0.5},{\"x\":0.35,\"y\":0.5},{\"x\":0.5,\"y\":0.5},{\"x\":0.65,\"y\":0.5},{\"x\":0.8,\"y\":0.5}]}")));
        // Five points along y 0.5 from 0.2 to 0.8; the pixel at 0.4 lies between points and must
        // take the stroke's colour.
        table.waitFor(() -> pixel(canvas, 0.4f, 0.5f) == Color.parseColor("#ee0a26"));

        game.findViewById(R.id.gamedrawanser).performClick();
        View input = ((InputDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        views(input, EditText.class).get(0).setText(words[1]);
        views(input, Button.class).get(0).performClick();
        // The ranking dialog must list me; the right guess adds 3 coins, then the next screen is
        // the ready room.
        table.waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("|me|"));
        assertEquals(coins + 3, table.me.coin);
        assertEquals(GameReady.class.getName(), table.nextScreen().getComponent().getClassName());
    }

    @Test
    public void theDrawerBuysNewWordsWhileCoinsLastAndClearsTheGuessersCanvas() throws Exception {
        table.me.coin = 10;
        GameDrawStart game = (GameDrawStart) table.start(GameDrawStart.class);
        List<Button> choice = views(dialog().getWindow().getDecorView(), Button.class);
        // The fifth button buys a new batch of words: with 10 coins the first purchase leaves 0,
        // so the second must only show the not-enough-coins toast.
        choice.get(4).performClick();
        table.waitFor(() -> choice.get(4).getText().toString().equals("换一批（10）"));
        assertEquals(0, table.me.coin);
        choice.get(4).performClick();
        table.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));

        choice.get(0).performClick();
        table.waitFor(() -> game.findViewById(R.id.ready_RL).getVisibility() == View.VISIBLE);
        game.findViewById(R.id.ready).performClick();
        // Clearing through the popup and confirming in the dialog must send frame 159 for this
        // room.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deletall).performClick();
        dialog().findViewById(R.id.torechtarge).performClick();
        table.next(200);
        assertEquals(table.room.id, other.await(131, "shId", 159).get("roomId").getAsLong());
    }

    @Test
    public void tappingBesideTheInputWhenNothingHasFocusKeepsTheGame() throws Exception {
        GameDrawStart game = (GameDrawStart) table.start(GameDrawStart.class);
        // With no view focused the tap must not finish the screen.
        game.findViewById(R.id.hide_input_ll).performClick();
        assertFalse(game.isFinishing());
    }

    @Test
    public void aStrokeIsSentWithItsOwnPointsWhenTheNextOneStartsBeforeTheSend() throws Exception {
        GameDrawStart game = (GameDrawStart) table.start(GameDrawStart.class);
        views(dialog().getWindow().getDecorView(), Button.class).get(0).performClick();
        table.next(200);
        View canvas = game.findViewById(R.id.paintView);
        // The send runs on its own thread under the view's lock; holding it lets the next stroke start first.
        synchronized (canvas) {
            touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
            touch(canvas, MotionEvent.ACTION_UP, 50, 60);
            touch(canvas, MotionEvent.ACTION_DOWN, 70, 80);
        }
        // The first stroke's frame must still start at x 10, not at the next stroke's 70, so its
        // points were not replaced by the stroke that started before the send.
        JsonArray points = other.await(131, "shId", 154).getAsJsonObject("paint").getAsJsonArray("points");
        assertEquals(10f / canvas.getWidth(), points.get(0).getAsJsonObject().get("x").getAsFloat(), 0.001);
    }

    /** I draw first and the other guesses my word; then the other draws: returns my canvas. */
    private View othersTurn() throws Exception {
        GameDrawStart game = (GameDrawStart) table.start(GameDrawStart.class);
        // Awaiting frame 150 first ensures the word choice dialog is up; the rest mirrors the
        // first test's opening.
        other.await(131, "shId", 150);
        Button first = views(dialog().getWindow().getDecorView(), Button.class).get(0);
        String word = first.getText().toString();
        first.performClick();
        table.next(200);
        other.send(131, table.body("shId", 155, "talk", word));
        other.await(131, "shId", 157);
        String[] words = new Gson().fromJson(other.await(131, "shId", 150).get("words"), String[].class);
        other.send(131, table.body("shId", 151, "word", words[1]));
        table.waitFor(() -> game.findViewById(R.id.gamedrawanser).getVisibility() == View.VISIBLE);
        return game.findViewById(R.id.paintView);
    }

    @Test
    public void theOtherPlayersStrokeIsReplayedPastItsFirstPoint() throws Exception {
        View canvas = othersTurn();
        // Only two points: the pixel at 0.4 takes the colour only if the replay draws the segment
        // between them.
        other.send(131, table.body("shId", 154, "paint", JsonParser.parseString("{\"timestamp\":50,\"color\":\"#ee0a26\",\"size\":3,"
                + "\"points\":[{\"x\":0.2,\"y\":0.5},{\"x\":0.8,\"y\":0.5}]}")));
        table.waitFor(() -> pixel(canvas, 0.4f, 0.5f) == Color.parseColor("#ee0a26"));
    }

    @Test
    public void aClearStopsTheStrokeThatIsStillBeingReplayed() throws Exception {
        View canvas = othersTurn();
        // A slow stroke (a second a point) and a short one; the drawer clears the canvas while the first is replayed.
        other.send(131, table.body("shId", 154, "paint", JsonParser.parseString("{\"timestamp\":3000,\"color\":\"#ee0a26\",\"size\":3,"
                + "\"points\":[{\"x\":0.2,\"y\":0.5},{\"x\":0.5,\"y\":0.5},{\"x\":0.8,\"y\":0.5}]}")));
        other.send(131, table.body("shId", 154, "paint", JsonParser.parseString("{\"timestamp\":50,\"color\":\"#ee0a26\",\"size\":3,"
                + "\"points\":[{\"x\":0.2,\"y\":0.7},{\"x\":0.8,\"y\":0.7}]}")));
        // Waits until the slow stroke has reached 0.3 before sending the clear, so its replay is
        // still running when the clear arrives.
        table.waitFor(() -> pixel(canvas, 0.3f, 0.5f) == Color.parseColor("#ee0a26"));
        other.send(131, table.body("shId", 159));
        table.waitFor(() -> pixel(canvas, 0.3f, 0.5f) == Color.WHITE);
        // Sleeping 2.5 seconds leaves time for the rest of the slow stroke and the queued short
        // one; every fourth pixel in both directions must still be white, so neither is drawn
        // after the clear.
        Thread.sleep(2500);
        table.next(300);
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x += 4) {
            for (int y = 0; y < shot.getHeight(); y += 4) {
                assertEquals(Color.WHITE, shot.getPixel(x, y));
            }
        }
    }
}
