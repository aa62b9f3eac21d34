/*
 * Launches the signed-in app against a stub server, pushes level-up, invite and prompt messages
 * through the socket hub, and checks the dialog, the acknowledgements and the posts they cause.
 * The test subscribes to the default greenrobot bus, a different bus from the app's own lib
 * EventBus. Posts land in the posted list in arrival order, so the invite test can assert by
 * index.
 */
package com.caltarix.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.caltarix.AppHost;
import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.activity.LoginActivity;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.config.ChannelConstants.ChannelType;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfo;
import com.caltarix.lib.utils.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/**
 * Job A11, the pushes of the socket session that MainServiceTest leaves out: level-up (its dialog),
 * prompt, invite and forced logout (back to login), with the app launched signed in. The screens that take the
 * prompt and the invite are the rooms'; here a subscriber stands where they subscribe.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPushTest {

    private StubServer server;
    private State.User me;
    private final AppHost host = new AppHost();
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "secret1", "me");
        host.launchSignedIn(server, me);
        // Up to 50 rounds of host.next(100) until the hub sees me online; the loop itself never
        // fails, so a session that never comes up shows only in later assertions.
        for (int i = 0; i < 50 && !server.hub().isOnline(me.uid); i++) {
            host.next(100);
        }
        // Registered only once the session is up, and unregistered first in stop.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        host.close();
        server.stop();
    }

    @Subscribe
    public void onPrompt(GameModels.PromptMessage prompt) {
        posted.add(prompt);
    }

    @Subscribe
    public void onInvite(RoomInfo invite) {
        posted.add(invite);
    }

    @Test
    public void aLevelUpShowsItsDialogAndIsAcknowledged() throws Exception {
        Map<String, Object> level = new HashMap<>();
        level.put("level", 3);
        // After one host.next(1000) the push must be acknowledged, and the level-up dialog must be
        // the latest one showing and close on its dialog_level_up_know button.
        long id = server.hub().push(me.uid, ChannelType.LEVEL.getValue(), level);
        host.next(1000);
        assertTrue(server.hub().isAcked(id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_level_up_know).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anInviteIsPostedAndAcknowledgedAndAPromptPosted() throws Exception {
        Map<String, Object> invite = new HashMap<>();
        invite.put("roomId", 1001);
        invite.put("type", 2);
        invite.put("nickname", "friend");
        // The invite is pushed before the prompt, so posted should hold the RoomInfo at index 0
        // and the PromptMessage at 1; the prompt goes out on channel 18 by number.
        long id = server.hub().push(me.uid, ChannelType.INVITEFRIENDS.getValue(), invite);
        Map<String, Object> prompt = new HashMap<>();
        prompt.put("title", "金币不足");
        server.hub().push(me.uid, 18, prompt);
        host.next(1000);
        assertTrue(server.hub().isAcked(id));
        assertEquals(1001, ((RoomInfo) posted.get(0)).getRoomId());
        assertEquals("金币不足", ((GameModels.PromptMessage) posted.get(1)).getTitle());
    }

    @Test
    public void signingInElsewhereLogsThisDeviceOut() throws Exception {
        // A new Player logs in with a fresh token for the same uid; this device must then start
        // LoginActivity and drop the stored access_token_key.
        new Player(server, me.uid, server.state().issueToken(me.uid));
        Intent login = host.next(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(PrefsUtils.getPrefs().contains("access_token_key"));
    }
}
