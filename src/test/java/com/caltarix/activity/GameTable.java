package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.lib.utils.PrefsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/**
 * A room of a game on the stand-in server for the game tests: the user signed in and online on
 * the socket (SignedIn), and other players.
 */
final class GameTable {

    private final SignedIn signedIn = new SignedIn();
    final StubServer server = signedIn.server;
    final AppHost host = signedIn.host;
    final State.User me = signedIn.me;
    final List<Player> players = new ArrayList<>();
    final State.Room room = new State.Room();
    private final Queue<Intent> started = new ArrayDeque<>();

    GameTable(int type, int others) throws Exception {
        signedIn.online();
        server.rooms().countdown = 1;
        PrefsUtils.getPrefs().edit().putInt("game_typeid", type).commit();
        for (int i = 0; i < others; i++) {
            State.User user = signedIn.user("player" + i, 1);
            players.add(new Player(server, user.uid, signedIn.token(user)));
        }
        room.id = 100001;
        room.type = type;
        server.state().rooms.put(room.id, room);
    }

    /** The ready screen as the lobby opens it; all get ready; returns the game screen it opens. */
    Activity start(Class<? extends Activity> game) throws Exception {
        Activity ready = host.open(new Intent(RuntimeEnvironment.getApplication(), GameReady.class)
                .putExtra("roomId", String.valueOf(room.id)));
        next(300);
        for (Player p : players) {
            p.send(100, body("shId", 1));
            p.send(room.type, body("shId", 101, "ready", 1));
        }
        ready.findViewById(R.id.gamereadycheck).performClick();
        Intent intent = nextScreen();
        assertEquals(game.getName(), intent.getComponent().getClassName());
        Activity activity = host.open(intent);
        next(300);
        return activity;
    }

    /** A frame body of this room from name, value pairs. */
    JsonObject body(Object... kv) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", room.id);
        for (int i = 0; i < kv.length; i += 2) {
            body.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return body;
    }

    /** The views of a type under root, in order, e.g. the buttons of a dialog. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The texts shown under root, joined by "|". */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (TextView text : views(root, TextView.class)) {
            all.append(text.getText()).append('|');
        }
        return all.toString();
    }

    /** Lets app time pass, keeping the screens the app opens meanwhile for nextScreen. */
    void next(long millis) throws Exception {
        Intent intent = host.next(millis);
        if (intent != null) {
            started.add(intent);
        }
    }

    /** Lets app time pass until the condition holds (fails after about 6 s of real time). */
    void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            next(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next screen the app opens, waiting up to 10 s of real time (the games' timers run in real time). */
    Intent nextScreen() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; started.isEmpty() && System.currentTimeMillis() < end; ) {
            next(100);
        }
        return started.poll();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    void close() throws Exception {
        for (Player p : players) {
            p.close();
        }
        signedIn.close();
    }
}
