package com.caltarix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.R;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** The base of the account tests (jobs A1 to A9): a fresh stand-in server, the host, and what the user does on a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountCase {

    static final String PHONE = "13800000001";

    protected StubServer server;
    protected final AppHost host = new AppHost();
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
    }

    @After
    public void stopServer() {
        host.close();
        server.stop();
    }

    /** The token the app keeps, or null. */
    String token() {
        return PrefsUtils.getPrefs().getString("access_token_key", null);
    }

    /** Stores a token of the user where a login leaves it. */
    void signIn(State.User user) {
        PrefsUtils.getPrefs().edit().putString("access_token_key", server.state().issueToken(user.uid)).commit();
    }

    /**
     * The SMS code of the phone. The slider that asks for it (api/dynamicKey, then sendSmsV) cannot
     * work: the app decrypts the dynamic key with blank key and IV literals. So the test hands over
     * the code the SMS would bring.
     */
    String smsFor(String phone) {
        server.state().smsCodes.put(phone, "246810");
        return "246810";
    }

    void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view, opens the screen it starts and lets its requests answer. */
    Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        Activity screen = host.open(host.next(100));
        host.next(1000);
        return screen;
    }

    static void assertOpens(Class<? extends Activity> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** LoginSecondActivity as the bottom bar of LoginActivity opens it, with the protocol ticked. */
    Activity phoneScreen() throws Exception {
        Activity second = open(host.open(new Intent(app, LoginActivity.class)), R.id.login_down_ll);
        second.findViewById(R.id.protocol_checked).performClick();
        return second;
    }

    void login(Activity phoneScreen, String password) {
        type(phoneScreen, R.id.login_user_name, PHONE);
        type(phoneScreen, R.id.login_pass_word, password);
        phoneScreen.findViewById(R.id.login).performClick();
    }
}
