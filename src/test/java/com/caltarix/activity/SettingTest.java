/*
 * Drives the settings flows under Robolectric against a server whose state the tests both seed and
 * read back. The first test clears the cache, follows the group link, and logs out. The second
 * checks the about screen, sends feedback, and reads the login protocol. The last writes a token
 * string by hand and expects the way back to login.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarix.R;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** Job A8: the settings screen (cache, QQ group, logout), About, the protocol and feedback; and a stale token's way back to login. */
public class SettingTest extends AccountCase {

    /**
     * Created before every test. The third test never signs it in, so it only sits in server
     * state.
     */
    private State.User me;

    @Before
    public void addMe() {
        me = server.state().addUser(PHONE, "secret1", "me");
    }

    @Test
    public void theCacheIsClearedTheQqGroupOpensAndLogoutGoesBackToTheStartWithTheAccountGone() throws Exception {
        Activity main = host.launchSignedIn(server, me);
        // A local friend row is stored first, so the logout step can prove the friends table is
        // emptied.
        new FriendsDao(main).insert(new FriendItem("", "friend", 1, 10002, 1));
        Activity settings = host.open(new Intent(main, SettingActivity.class));
        host.next(1000);
        // Written only after the screen has had 1 s to settle, so the clear below is what removes
        // it.
        File cached = new File(settings.getCacheDir(), "image.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1 << 20 = 1,048,576 bytes, one megabyte, giving the cache a known non-zero size
            // before the clear.
            out.write(new byte[1 << 20]);
        }
        settings.findViewById(R.id.rl_cache).performClick();
        assertFalse(cached.exists());
        // After the clear, the size label shows two decimals and the M suffix with nothing left.
        assertEquals("0.00M", text(settings, R.id.tv_cachesize));

        settings.findViewById(R.id.rl_jiaoliuqun).performClick();
        String key = (String) server.state().list("qqGroup").get(0).get("key");
        // The started intent's data must end in the first qqGroup key of server state, preceded by
        // k%3D, which is the URL-encoded form of k=.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("k%3D" + key));

        settings.findViewById(R.id.logout).performClick();
        // Logout only goes ahead after the confirm button of the dialog it shows is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).performClick();
        Intent entry = host.next(100);
        assertOpens(EntryActivity.class, entry);
        // Besides starting the entry screen, logout finishes the main screen, drops the stored
        // token and empties the friends table.
        assertTrue(main.isFinishing());
        assertNull(PrefsUtils.getPrefs().getString("access_token_key", null));
        assertTrue(new FriendsDao(main).findAll().isEmpty());
        host.open(entry);
        // Opening that entry intent again, now with no token, must route to login within 2 s.
        assertOpens(LoginActivity.class, host.next(2000));
    }

    @Test
    public void aboutShowsTheVersionTheProtocolItsTextAndFeedbackIsSent() throws Exception {
        signIn(me);
        Activity settings = host.open(new Intent(app, SettingActivity.class));
        // The about screen is opened from the settings entry and left with back before the next
        // step.
        assertEquals("V 3.07", text(open(settings, R.id.rl_guanyu), R.id.tv_about_version));
        host.back();

        Activity feedback = open(settings, R.id.modification_problemfeedback);
        type(feedback, R.id.problem, "卡顿");
        type(feedback, R.id.connection, "qq 10000");
        feedback.findViewById(R.id.commit).performClick();
        // One second lets the feedback request reach the server and its answer show the toast.
        host.next(1000);
        assertEquals("您的反馈我们已经收到 !", ShadowToast.getTextOfLatestToast());
        // The problem text is what the server stores as the content; the contact text is not
        // checked.
        assertEquals("卡顿", server.state().list("feedback").get(0).get("content"));

        Activity login = host.open(new Intent(app, LoginActivity.class));
        assertEquals("placeholder", text(open(login, R.id.protocol_txt), R.id.protocol).trim());
    }

    @Test
    public void aStaleTokenClearsTheAccountAndOpensLogin() throws Exception {
        // Written straight to preferences with no sign-in, so the settings screen's requests carry
        // a token the server never issued.
        PrefsUtils.getPrefs().edit().putString("access_token_key", "stale").commit();
        host.open(new Intent(app, SettingActivity.class));
        assertOpens(LoginActivity.class, host.next(1000));
        assertNull(PrefsUtils.getPrefs().getString("access_token_key", null));
        // The toast is the app's own token-invalid string, shown while the stored token is
        // removed.
        assertEquals(app.getString(R.string.code_error_token_invalid), ShadowToast.getTextOfLatestToast());
    }
}
