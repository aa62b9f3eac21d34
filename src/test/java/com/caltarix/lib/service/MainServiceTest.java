/*
 * Runs MainService under Robolectric against a stub server's socket hub and checks the session it
 * keeps: login with the stored token, refusal of an unknown one, chat and friend-request pushes,
 * notices queued while offline, and heartbeats. A test writes a token to the prefs, starts the
 * service and polls with waitFor while the main looper is advanced. The hub then reports who is
 * online and which pushes were acknowledged, and the DAOs show what the service stored. Each test
 * gets its own server, and stop destroys the service if one was started.
 */
package com.caltarix.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.config.ChannelConstants.ChannelType;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.ChatMessage;
import com.caltarix.lib.socket.SocketClient;
import com.caltarix.lib.storage.ChatDao;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.storage.SystemMsgDao;
import com.caltarix.lib.util.SystemMessage;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/** Job A11: the background socket session that MainService keeps with the game server. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private StubServer server;
    private State.User me;
    private State.User friend;
    private BaseApplication app;
    /**
     * Null until startService runs, which is why stop checks it before destroying.
     */
    private ServiceController<MainService> service;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "pw", "me");
        friend = server.state().addUser("13800000002", "pw", "friend");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    private void startService(String token) {
        // commit writes the token synchronously, so it is in the prefs before the service is
        // created and started.
        PrefsUtils.getPrefs().edit().putString("access_token_key", token).commit();
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
    }

    /** Runs the main looper (ticks included) until the condition holds, for up to 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms of real time for work off the main looper and then runs 100 ms
        // of looper time; the final assertion fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private void loggedIn() throws Exception {
        // The token is issued by the server for me, so login should succeed and isLoggedIn turn
        // true.
        startService(server.state().issueToken(me.uid));
        waitFor(() -> app.isLoggedIn());
    }

    @Test
    public void loginWithTheStoredTokenIsAccepted() throws Exception {
        loggedIn();
        assertTrue(server.hub().isOnline(me.uid));
    }

    @Test
    public void anUnknownTokenIsRefused() throws Exception {
        startService("stale");
        // A refusal gives no event to wait for, so a fixed 20 rounds run, each running 500 ms of
        // looper time, before both sides are checked for no login.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertFalse(app.isLoggedIn());
        assertFalse(server.hub().isOnline(me.uid));
    }

    @Test
    public void aChatPushIsStoredAndDispatched() throws Exception {
        loggedIn();
        final List<Object> dispatched = new ArrayList<>();
        DataListener listener = (event, data) -> dispatched.add(data);
        EventBus.getInstance().register(EventType.CHAT_MESSAGE, listener);
        try {
            // A second socket client logs in as friend and sends a chat message addressed to my
            // uid, so the message reaches the service as from a real sender.
            SocketClient other = new SocketClient("127.0.0.1", server.socketPort());
            other.connect();
            GameEventSender.send(other.getConnection(), ChannelType.LOGIN.getValue(), app,
                    MessageBuilder.loginPayload(server.state().issueToken(friend.uid), "1", "dev"));
            GameEventSender.send(other.getConnection(), ChannelType.CHAT.getValue(), app,
                    MessageBuilder.formattedMessage("txt", "hello", String.valueOf(me.uid)));
            waitFor(() -> !dispatched.isEmpty());
        } finally {
            EventBus.getInstance().unregister(listener);
        }
        assertEquals("hello", ((ChatMessage) dispatched.get(0)).getMsg());
        // Stored messages are keyed by the sender's uid as a string, and page 1 holds the one
        // message with friend as fm.
        List<ChatMessage> stored = new ChatDao(app).loadMessages(String.valueOf(friend.uid), 1);
        assertEquals(1, stored.size());
        assertEquals("hello", stored.get(0).getMsg());
        assertEquals(friend.uid, stored.get(0).getFm());
    }

    @Test
    public void aFriendRequestIsStoredAndAcknowledged() throws Exception {
        loggedIn();
        // An ADD_FRIENDS push whose rid is friend's uid; the test waits for the hub's ack and then
        // for the stored request row, whose name is the one the server holds.
        long id = server.hub().push(me.uid, ChannelType.ADD_FRIENDS.getValue(),
                Collections.singletonMap("rid", String.valueOf(friend.uid)));
        waitFor(() -> server.hub().isAcked(id));
        FriendsDao friends = new FriendsDao(app);
        waitFor(() -> friends.findByUid(friend.uid).getUid() == friend.uid);
        assertEquals("friend", friends.findByUid(friend.uid).getName());
    }

    @Test
    public void aNoticePushedWhileOfflineComesWithTheSyncAndIsStored() throws Exception {
        Map<String, String> notice = new HashMap<>();
        notice.put("op", "article");
        notice.put("opId", "7");
        notice.put("content", "new reply");
        // The notice is pushed before the service starts, so it can only arrive with the sync
        // after login; the ack and the stored content and opId show it did.
        long id = server.hub().push(me.uid, ChannelType.NOTICE.getValue(), notice);
        loggedIn();
        waitFor(() -> server.hub().isAcked(id));
        List<SystemMessage> stored = new SystemMsgDao(app).findAll();
        assertEquals(1, stored.size());
        assertEquals("new reply", stored.get(0).getContent());
        assertEquals("7", stored.get(0).getOpId());
    }

    @Test
    public void aHeartbeatRequestIsAnswered() throws Exception {
        loggedIn();
        // The hub asks for a heartbeat, and the test waits until it has recorded an answer time
        // above zero for my uid.
        server.hub().heartbeat();
        waitFor(() -> server.hub().lastHeartbeat(me.uid) > 0);
    }
}
