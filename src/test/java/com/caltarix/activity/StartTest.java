/*
 * Covers the launch path: the entry screen's routing, the main screen's tabs, a server push
 * reaching the message tab, and a sign-in answer through WXEntryActivity. Before each test a fresh
 * server is started and its HTTP URL is set as the app's API base. After each test the host is
 * closed before the server is stopped. launch opens EntryActivity with nothing stored, while
 * launchSignedIn first adds the user me and expects MainActivity.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.caltarix.AppHost;
import com.caltarix.R;
import com.caltarix.fragment.GameFragment;
import com.caltarix.fragment.MessageFragment;
import com.caltarix.fragment.MyFragment;
import com.caltarix.fragment.QuanZiFragment;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Jobs A1 (the start and its routing), A2 (WeChat sign-in) and M1 (the main screen). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;
    /**
     * Set only by launchSignedIn, so it stays null in tests that never sign in.
     */
    private State.User me;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // This must precede every screen opened in the test, so that all of the app's requests go
        // to this server.
        AppConfig.setApiUrl(server.httpUrl());
    }

    @After
    public void stop() {
        // Screens close before the server stops, so none of them is left talking to a stopped
        // server.
        host.close();
        server.stop();
    }

    private Intent launch() throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class));
        // Waits up to 2 s for the first screen the entry screen starts, returning its intent.
        return host.next(2000);
    }

    @Test
    public void aFirstLaunchReachesLogin() throws Exception {
        // With no stored token, that first screen is login.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** A launch on a device where me signed in before: it must reach the main screen. */
    private FragmentActivity launchSignedIn() throws Exception {
        me = server.state().addUser("13800000001", "pw", "me");
        Activity main = host.launchSignedIn(server, me);
        assertEquals(MainActivity.class, main.getClass());
        return (FragmentActivity) main;
    }

    @Test
    public void aStoredTokenReachesTheMainScreenWithItsFourTabs() throws Exception {
        List<Class<?>> tabs = new ArrayList<>();
        // The fragment manager's list is taken in its own order, so the assert checks both which
        // tabs exist and their order.
        for (Fragment fragment : launchSignedIn().getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertEquals(Arrays.asList(GameFragment.class, MessageFragment.class, QuanZiFragment.class, MyFragment.class), tabs);
    }

    @Test
    public void aFriendRequestPushReachesTheMessageTab() throws Exception {
        // Clears the add flag in the add_friend preferences before launch, so the badge starts
        // hidden and the GONE check holds.
        RuntimeEnvironment.getApplication().getSharedPreferences("add_friend", 0).edit().putBoolean("add", false).commit();
        Activity main = launchSignedIn();
        View badge = main.findViewById(R.id.friends_badge_view);
        assertEquals(View.GONE, badge.getVisibility());
        State.User friend = server.state().addUser("13800000002", "pw", "friend");
        // Lets time pass in 100 ms steps, up to 30 steps or 3 s, until the server hub reports me
        // online, so the push below has a connected session to go to.
        for (int i = 0; i < 30 && !server.hub().isOnline(me.uid); i++) {
            host.next(100);
        }
        // Push type 14 carries the new user's uid as a string under rid.
        server.hub().push(me.uid, 14, Collections.singletonMap("rid", String.valueOf(friend.uid)));
        // One second lets the push be handled before the badge is read.
        host.next(1000);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void weChatsSignInAnswerLogsTheUserIn() throws Exception {
        Activity login = host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.login_wechat).performClick();
        // Clicking login_wechat starts WXEntryActivity within 100 ms, and this intent is then
        // opened as the answer.
        Intent answer = host.next(100);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        host.open(answer);
        // Handling the answer signs in and reaches the main screen within 3 s.
        Intent main = host.next(3000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String token = PrefsUtils.getPrefs().getString("access_token_key", null);
        // The token stored by that sign-in maps on the server to a user whose thirds map now has
        // an entry under key 3.
        assertNotNull(server.state().user(server.state().uidOf(token)).thirds.get(3));
    }
}
