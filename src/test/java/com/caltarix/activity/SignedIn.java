package com.caltarix.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.service.MainService;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.UserIdUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/**
 * Test support of the social jobs: a fresh stand-in server and its user "me", signed in on the
 * device as a login leaves it (the token stored, the own info fetched and cached by the app).
 */
final class SignedIn {

    final StubServer server;
    final State.User me;
    final String token;
    final AppHost host = new AppHost();
    final Application app = RuntimeEnvironment.getApplication();
    private final Queue<Intent> started = new ArrayDeque<>();
    private int phones;

    SignedIn() throws Exception {
        // A fresh process: the app's event bus starts without the listeners of earlier tests' screens.
        Constructor<EventBus> bus = EventBus.class.getDeclaredConstructor();
        bus.setAccessible(true);
        Field instance = EventBus.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, bus.newInstance());
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = user("me", 1);
        token = token(me);
        PrefsUtils.getPrefs().edit().putString("access_token_key", token).commit();
        RequestUtils.fetchUserInfo(app, token);
        await(() -> UserIdUtils.getUserId() == me.uid);
    }

    /** A new user of the server with the given sex (1 man, 2 woman). */
    State.User user(String nickname, int sex) {
        State.User u = server.state().addUser("1380000" + String.format("%04d", ++phones), "pw", nickname);
        u.sex = sex;
        return u;
    }

    String token(State.User u) {
        return server.state().issueToken(u.uid);
    }

    static void befriend(State.User a, State.User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
    }

    /** Opens a screen of the app with string extras given as name, value pairs. */
    Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return host.open(intent);
    }

    /** Starts the socket service as the start does and waits for its login. */
    void online() throws Exception {
        app.startService(new Intent(app, MainService.class));
        await(() -> server.hub().isOnline(me.uid) && ((BaseApplication) app).isLoggedIn());
    }

    /** The next screen of the app that the app starts in up to the given time, or null. */
    Intent next(long millis) throws Exception {
        return started.isEmpty() ? host.next(millis) : started.remove();
    }

    /** Lets time pass (up to 5 s) until the condition holds; fails if it never does. */
    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            Intent intent = host.next(100);
            if (intent != null) {
                started.add(intent);
            }
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The view of the latest dialog on screen that has it; waits for one. */
    View inDialog(int id) throws Exception {
        await(() -> dialogView(id) != null);
        return dialogView(id);
    }

    private static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** Waits for a list to show n rows, then lays them all out. */
    void rows(RecyclerView list, int n) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** The row of a laid-out list that shows the text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    void close() throws Exception {
        host.next(300);   // the answers still under way arrive in this test, not in the next one
        host.close();
        server.stop();
    }
}
