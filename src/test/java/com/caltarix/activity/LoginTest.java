/*
 * Runs the sign-in, registration and password-reset screens against AccountCase's server, then
 * checks what ends up in the server state and in the app's preferences. Tests open screens with
 * host.open and drive them through clicks and AccountCase's type, login, phoneScreen and smsFor
 * helpers. Then host.next returns the next screen started, which assertOpens checks. The signed-in
 * account is found by passing token() through the server state's uidOf.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.SeekBar;

import com.caltarix.R;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.InstallId;
import stubserver.State;
import stubserver.StubServer;

/** Jobs A1 (the debug server picker), A2 (QQ and Weibo sign-in), A3 (phone login), A4 and A5 (register, reset). */
public class LoginTest extends AccountCase {

    /**
     * Sets the environment back to 1 after each test, because the first test has the app pick a
     * different server.
     */
    @After
    public void formalServer() {
        AppConfig.setEnvironment(1);
    }

    @Test
    public void aDebugBuildAsksForTheServerFirstAndAnotherServerWipesTheAccount() throws Exception {
        // Marks the app debuggable, so the entry screen asks which server to use.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getSharedPreferences("for_the_first", 0).edit().putBoolean("FIRST", false).commit();
        // A stale token "old" is stored so that wiping the account can be seen.
        PrefsUtils.getPrefs().edit().putString("access_token_key", "old").commit();
        host.open(new Intent(app, EntryActivity.class));
        // No screen starts within 1.5 s, because the entry screen waits on the picker, which
        // offers two servers.
        assertNull(host.next(1500));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getCount());

        // Picking item 0 lets the app go on. The old token is gone, and the last server type is
        // stored as 0. The default of 1 in getInt means the 0 must really have been written.
        shadowOf(picker).clickOnItem(0);
        assertNotNull(host.next(1500));
        assertNull(token());
        assertEquals(0, PrefsUtils.getPrefs().getInt("last_connect_server_type_key", 1));
    }

    /** Signs in with the third-party button: the account the server made for its answer is the app's. */
    private void signInWith(int button, int loginType, String installId) throws Exception {
        Activity login = host.open(new Intent(app, LoginActivity.class));
        login.findViewById(button).performClick();
        assertOpens(MainActivity.class, host.next(3000));
        // The server state maps the stored token to a uid, and that uid finds the account the
        // server made for the third-party answer.
        State.User user = server.state().user(server.state().uidOf(token()));
        // The account's thirds map, keyed by loginType, holds the id that InstallId returns for
        // the given key.
        assertEquals(InstallId.get(login, installId), user.thirds.get(loginType));
        assertEquals(user.uid, PrefsUtils.getPrefs().getLong("user_id", 0));
        assertEquals(InstallId.get(login, "getui_clientid"), user.pushChannel);
    }

    @Test
    public void qqSignInLogsTheUserIn() throws Exception {
        // QQ uses loginType 2 and its install id key.
        signInWith(R.id.login_tencent, 2, "qq_openid");
    }

    @Test
    public void weiboSignInLogsTheUserIn() throws Exception {
        signInWith(R.id.login_weibo, 4, "weibo_uid");
    }

    @Test
    public void phoneLoginWithTheRightPasswordReachesTheMainScreen() throws Exception {
        State.User me = server.state().addUser(PHONE, "secret1", "me");
        // Logs the chat client out first with a no-op callback, so that the getCurrentUser check
        // below can only come from this login.
        EMClient.getInstance().logout(true, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        login(phoneScreen(), "secret1");
        assertOpens(MainActivity.class, host.next(3000));
        assertEquals(me.uid, server.state().uidOf(token()));
        // The chat client is signed in under the user's uid as a String.
        assertEquals(String.valueOf(me.uid), EMClient.getInstance().getCurrentUser());
        assertEquals(PHONE, PrefsUtils.getPrefs().getString("login_username", null));
        assertFalse("the password is not kept", PrefsUtils.getPrefs().contains("login_pwd"));
    }

    @Test
    public void wrongPasswordsShowTheServersMessageThenTheCaptchaWhichLetsTheLoginThrough() throws Exception {
        server.state().addUser(PHONE, "secret1", "me");
        Activity screen = phoneScreen();
        // Each of three wrong logins shows the server's own message as a toast.
        for (int i = 0; i < 3; i++) {
            login(screen, "wrong1");
            host.next(1000);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        View captcha = screen.findViewById(R.id.auth_code);
        // After three failures the captcha is still hidden.
        assertEquals(View.GONE, captcha.getVisibility());
        login(screen, "secret1");
        // The fourth attempt starts no screen even with the right password. Instead the captcha
        // appears, and its image URL is stored as the image view's tag.
        assertNull(host.next(1000));
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertEquals(server.httpUrl() + "/api/authcode?authKey=YOUR_AUTH_KEY", screen.findViewById(R.id.auth_img).getTag());

        // Typing the captcha from the server state lets the same password through.
        type(screen, R.id.auth_key, server.state().captcha);
        login(screen, "secret1");
        assertOpens(MainActivity.class, host.next(3000));
    }

    @Test
    public void aPasswordShorterThanSixIsNotSent() throws Exception {
        server.state().addUser(PHONE, "secret1", "me");
        // "wrong" has five characters. The server has no failure record for the phone afterwards,
        // so no login request was sent.
        login(phoneScreen(), "wrong");
        host.next(1000);
        assertFalse(server.state().loginFailures.containsKey(PHONE));
    }

    @Test
    public void registeringWithTheSmsCodeLeadsToTheProfileGuide() throws Exception {
        Activity screen = phoneScreen();
        screen.findViewById(R.id.register).performClick();
        type(screen, R.id.register_user_name, PHONE);
        type(screen, R.id.register_pass_word, "secret1");
        // smsFor supplies the SMS code that the register form needs.
        type(screen, R.id.register_get_msg_word, smsFor(PHONE));
        screen.findViewById(R.id.register_activity_go).performClick();
        assertOpens(RegisterGuidePageActivity.class, host.next(3000));
        State.User me = server.state().user(server.state().uidOf(token()));
        assertEquals(PHONE, me.phone);
        // The server stores the password exactly as typed on the form.
        assertEquals("secret1", me.password);
    }

    @Test
    public void theOlderRegisterScreenRegistersWithTheSmsItAskedFor() throws Exception {
        // The login screen is opened first, so the register screen sits on top of it.
        host.open(new Intent(app, LoginActivity.class));
        Activity screen = host.open(new Intent(app, RegisterActivity.class));
        type(screen, R.id.register_phone, PHONE);
        screen.findViewById(R.id.register_authcode).performClick();
        host.next(1000);
        // Tapping for an SMS code makes the server record one for the phone, and it is typed back
        // after 1 s.
        type(screen, R.id.register_authcode_put, server.state().smsCodes.get(PHONE));
        type(screen, R.id.register_password, "secret1");
        // Ticks the protocol box before registering.
        screen.findViewById(R.id.protocol_checked).performClick();
        screen.findViewById(R.id.register_button).performClick();
        assertOpens(MainActivity.class, host.next(3000));
        assertEquals(PHONE, server.state().user(server.state().uidOf(token())).phone);
    }

    @Test
    public void aPasswordResetBySmsLetsTheNewPasswordLogIn() throws Exception {
        server.state().addUser(PHONE, "secret1", "me");
        Activity screen = phoneScreen();
        screen.findViewById(R.id.forget_pass_word).performClick();
        type(screen, R.id.forget_user_phone_number, PHONE);
        type(screen, R.id.forget_get_msg_word, smsFor(PHONE));
        type(screen, R.id.forget_new_pass_word, "secret2");
        screen.findViewById(R.id.forget_xml_to_resert).performClick();
        host.next(1000);
        // After the reset, the login form is shown again on the same screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_xml).getVisibility());
        login(screen, "secret2");
        assertOpens(MainActivity.class, host.next(3000));

        // The separate ForgetActivity still opens with its phone field.
        Activity forget = host.open(new Intent(app, ForgetActivity.class));
        assertNotNull(forget.findViewById(R.id.forget_phone));
    }

    @Test
    public void theForgotPasswordSliderAsksForTheSmsOfARegisteredNumber() throws Exception {
        server.state().addUser(PHONE, "secret1", "me");
        List<String> asked = new ArrayList<>();
        // dynamicKey replies with error 10001 and records each reqKey it receives.
        server.route("api/dynamicKey", params -> {
            asked.add(params.get("reqKey"));
            return new StubServer.Reply(10001, "签名错误", null);
        });
        Activity screen = phoneScreen();
        screen.findViewById(R.id.forget_pass_word).performClick();
        type(screen, R.id.forget_user_phone_number, PHONE);
        SeekBar slider = screen.findViewById(R.id.forget_seek_bar);
        // Calling the slider's stop-tracking listener acts as the user letting go of it. That asks
        // for exactly one key, with the registered phone as reqKey.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        host.next(1000);
        assertEquals(Collections.singletonList(PHONE), asked);
    }
}
