/*
 * Covers the account-safety screen, reached through userSafe, which signs in the given user, opens
 * the settings, waits 1 s and clicks the safety entry. Each test creates its own user, with or
 * without a phone as the case needs, and then binds an account or changes the password. The
 * results are checked on the user object kept in server state. InstallId gives the open ids that
 * the binding flows are expected to send. One test replaces the api/dynamicKey route to record
 * which number the slider asks an SMS for.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.caltarix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallId;
import stubserver.State;
import stubserver.StubServer;

/** Job A9: account safety, opened from the settings. */
public class UserSafeTest extends AccountCase {

    private Activity userSafe(State.User me) throws Exception {
        signIn(me);
        Activity settings = host.open(new Intent(app, SettingActivity.class));
        // The wait lets the settings screen's requests finish before the safety entry is clicked.
        host.next(1000);
        return open(settings, R.id.act_setting_user_safe);
    }

    @Test
    public void aQqAccountIsBoundAndShownAsBound() throws Exception {
        State.User me = server.state().addUser(PHONE, "secret1", "me");
        Activity safe = userSafe(me);
        safe.findViewById(R.id.rl_bindqq).performClick();
        host.next(1000);
        // The rl_bindqq flow stores the install's qq_openid under key 2 of the user's thirds.
        assertEquals(InstallId.get(safe, "qq_openid"), me.thirds.get(2));
        assertEquals(View.VISIBLE, safe.findViewById(R.id.tv_bindqq).getVisibility());
        // After binding, tv_bindqq is shown and rl_bindweibo stays hidden.
        assertEquals(View.GONE, safe.findViewById(R.id.rl_bindweibo).getVisibility());
    }

    @Test
    public void aWeChatAccountIsBoundThroughWeChatsAnswer() throws Exception {
        State.User me = server.state().addUser(PHONE, "secret1", "me");
        Activity safe = userSafe(me);
        open(safe, R.id.rl_bindweixin);
        // Opening rl_bindweixin's screen is enough to store wechat_openid under thirds key 3, the
        // same key the sign-in test in StartTest checks.
        assertEquals(InstallId.get(safe, "wechat_openid"), me.thirds.get(3));
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCode() throws Exception {
        // A user with no phone and no password, so binding a phone is meaningful.
        State.User me = server.state().addUser(null, null, "qq user");
        Activity bind = open(userSafe(me), R.id.act_setting_user_safe_bang_phone);
        type(bind, R.id.act_user_safe_icon_bang_phone_edit_text, PHONE);
        bind.findViewById(R.id.act_user_safe_bang_phone_next).performClick();
        // The SMS code for PHONE goes into act_replace_psd_edit_phone, a field id that this bind
        // screen also uses.
        type(bind, R.id.act_replace_psd_edit_phone, smsFor(PHONE));
        bind.findViewById(R.id.act_replace_psd_next).performClick();
        host.next(1000);
        assertEquals(PHONE, me.phone);
        // The server now holds PHONE for the user, and the bind screen finishes.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aChangedPasswordOfEightOrMoreLogsInAfterwards() throws Exception {
        State.User me = server.state().addUser(PHONE, "secret1", "me");
        Activity replace = open(userSafe(me), R.id.act_setting_user_safe_mima);
        type(replace, R.id.act_replace_psd_edit_phone, smsFor(PHONE));
        Activity modify = open(replace, R.id.act_replace_psd_next);

        // short77 has seven characters, so it is rejected with a toast and no request.
        type(modify, R.id.old_pass_word, "short77");
        type(modify, R.id.new_pass_word, "short77");
        modify.findViewById(R.id.modification_ok).performClick();
        assertEquals("初次输入密码长度不足8位", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.old_pass_word, "newpass88");
        type(modify, R.id.new_pass_word, "newpass88");
        modify.findViewById(R.id.modification_ok).performClick();
        // An accepted change sends the user to login and updates the password the server keeps.
        assertOpens(LoginActivity.class, host.next(1000));
        assertEquals("newpass88", me.password);

        login(phoneScreen(), "newpass88");
        // Logging in with the new password from the phone screen reaches the main screen within 3
        // s.
        assertOpens(MainActivity.class, host.next(3000));
    }

    @Test
    public void theChangePasswordSliderAsksForTheSmsOfTheUsersNumber() throws Exception {
        State.User me = server.state().addUser(PHONE, "secret1", "me");
        List<String> asked = new ArrayList<>();
        // Every dynamicKey request is recorded by its reqKey and answered with an error reply, so
        // the flow stops after that request.
        server.route("api/dynamicKey", params -> {
            asked.add(params.get("reqKey"));
            return new StubServer.Reply(10001, "签名错误", null);
        });
        Activity replace = open(userSafe(me), R.id.act_setting_user_safe_mima);
        SeekBar slider = replace.findViewById(R.id.act_replace_psd_seek_bar);
        // Calls the stop-tracking listener directly, as a finger lifting off the slider would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        host.next(1000);
        // Exactly one request was made, and it was for the user's own number.
        assertEquals(Collections.singletonList(PHONE), asked);
    }
}
