package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.service.MainService;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/**
 * A room of a game on the stand-in server for the game tests: the user signed in (MainService
 * logged in on the socket, the user's info cached as the app keeps it) and other players.
 */
final class GameTable {

    final StubServer server;
    final AppHost host = new AppHost();
    final State.User me;
    final List<Player> players = new ArrayList<>();
    final State.Room room = new State.Room();
    private final ServiceController<MainService> service;

    GameTable(int type, int others) throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        server.rooms().countdown = 1;
        me = server.state().addUser("13800000001", "pw", "me");
        String token = server.state().issueToken(me.uid);
        PrefsUtils.getPrefs().edit().putString("access_token_key", token).putInt("game_typeid", type).commit();
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        RequestUtils.fetchUserInfo(RuntimeEnvironment.getApplication(), token);
        for (int i = 0; i < 50 && !(((BaseApplication) RuntimeEnvironment.getApplication()).isLoggedIn()
                && CacheUtils.getDiskCache().contains("UserInfo")); i++) {
            host.next(100);
        }
        for (int i = 0; i < others; i++) {
            State.User user = server.state().addUser("1380000001" + i, "pw", "player" + i);
            players.add(new Player(server, user.uid, server.state().issueToken(user.uid)));
        }
        room.id = 100001;
        room.type = type;
        server.state().rooms.put(room.id, room);
    }

    /** The ready screen as the lobby opens it; all get ready; returns the game screen it opens. */
    Activity start(Class<? extends Activity> game) throws Exception {
        Activity ready = host.open(new Intent(RuntimeEnvironment.getApplication(), GameReady.class)
                .putExtra("roomId", String.valueOf(room.id)));
        host.next(300);
        for (Player p : players) {
            p.send(100, body("shId", 1));
            p.send(room.type, body("shId", 101, "ready", 1));
        }
        ready.findViewById(R.id.gamereadycheck).performClick();
        Intent intent = nextScreen();
        assertEquals(game.getName(), intent.getComponent().getClassName());
        Activity activity = host.open(intent);
        host.next(300);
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

    /** The row of a list whose texts contain the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Lets app time pass until the condition holds (fails after about 6 s of real time). */
    void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.next(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next screen the app opens, waiting up to 10 s of real time (the games' timers run in real time). */
    Intent nextScreen() throws Exception {
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; ) {
            intent = host.next(100);
        }
        return intent;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    void close() throws Exception {
        host.close();
        service.destroy();
        for (Player p : players) {
            p.close();
        }
        server.stop();
    }
}
