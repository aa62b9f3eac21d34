/*
 * Checks that the register guide and the user centre save profile fields to the server's user
 * record and show them again. Each test starts from me, a new server user added before it, then
 * signs in. The helpers drive the dialogs and the interest tag screen, finding the newest dialog
 * through ShadowDialog. The guide test answers the photo picker and crop request itself through
 * the activity's shadow.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.State;
import stubserver.StubServer;

/** Jobs A6 (the new user's profile guide) and A7 (editing my profile and interests). */
public class ProfileTest extends AccountCase {

    private State.User me;

    @Before
    public void addMe() {
        // The user starts with nickname 玩家, which the edits below replace.
        me = server.state().addUser(PHONE, "secret1", "玩家");
    }

    /** Types into the dialog the view opens and confirms it. */
    private void editInDialog(Activity screen, int row, int field, String text, int confirm) {
        // Takes the newest dialog after the click as the one the row opened, then sets the field
        // and confirms.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(confirm).performClick();
    }

    private void pickSex(Activity screen, int position) {
        // The sex row opens a dialog with a list; the chosen position is also passed as the item
        // id.
        screen.findViewById(R.id.user_sex).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview)).performItemClick(null, position, position);
    }

    /** Opens the interest tags from the screen, taps the first tag of the row and goes back. */
    private void chooseFirstInterestOf(Activity screen, int opener, int row) throws Exception {
        // The tag is hit with a bare ACTION_UP event at 0,0 rather than performClick. The tag
        // screen's back button and host.back then leave it, followed by host.next(1000).
        Activity tags = open(screen, opener);
        ((ViewGroup) tags.findViewById(row)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tags.findViewById(R.id.userzone_back).performClick();
        host.back();
        host.next(1000);
    }

    @Test
    public void theGuideSavesAvatarNicknameSexSignatureAndInterestsThenOpensTheMainScreen() throws Exception {
        signIn(me);
        // user_id is written to prefs with me's uid before the guide opens, because the guide is
        // opened directly here.
        PrefsUtils.getPrefs().edit().putLong("user_id", me.uid).commit();
        Activity guide = host.open(new Intent(app, RegisterGuidePageActivity.class));
        host.next(1000);

        guide.findViewById(R.id.user_head).performClick();
        // The avatar tap starts a picker, answered with one path under SELECTED_PHOTOS. The guide
        // must then start the crop action, answered with a 150 by 150 bitmap as data.
        Intent picker = host.next(100);
        shadowOf(guide).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList("/sdcard/me.jpg"))));
        Intent crop = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(guide).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        host.next(1000);

        // Nickname 小明, sex position 1, signature 你好 and the first interest tag are set; nothing is
        // checked until the login button opens MainActivity.
        editInDialog(guide, R.id.user_nickname, R.id.editText_nickname, "小明", R.id.nickname_confirm);
        pickSex(guide, 1);
        editInDialog(guide, R.id.user_qianming, R.id.editText_qianming, "你好", R.id.qianming_confirm);
        chooseFirstInterestOf(guide, R.id.userregister_interest, R.id.flowlayout_view_interest);

        guide.findViewById(R.id.register_guide_login).performClick();
        assertOpens(MainActivity.class, host.next(2000));
        // Position 1 is saved as sex 2. The avatar must be a server URL other than the default,
        // and the interest is stored as 游戏=2.
        assertEquals("小明", me.nickname);
        assertEquals(2, me.sex);
        assertEquals("你好", me.personLabel);
        assertTrue(me.avatar, me.avatar.startsWith(server.httpUrl()) && !me.avatar.equals(server.state().defaultAvatar));
        assertEquals(Collections.singletonList("游戏=2"), me.interests);
    }

    @Test
    public void interestTagsThatDidNotLoadShowWhyAndLeavingThemKeepsTheStoredInterests() throws Exception {
        signIn(me);
        // 篮球=3 is both stored and passed as mInterests. The interest request is answered with code
        // 10002 and message busy, which must appear as a toast.
        me.interests.add("篮球=3");
        server.route("user/userSpace/interest", params -> new StubServer.Reply(10002, "busy", null));
        ActivityController<UserSpaceInterActivity> tags = Robolectric.buildActivity(UserSpaceInterActivity.class,
                new Intent().putExtra("mInterests", new String[]{"篮球=3"})).setup();
        host.next(500);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // Pausing the screen after the failed load must leave the stored interests at 篮球=3.
        tags.pause();
        host.next(1000);
        assertEquals(Collections.singletonList("篮球=3"), me.interests);
    }

    private Activity userCenter() throws Exception {
        // The user centre is reached through SettingActivity's user_center row.
        return open(host.open(new Intent(app, SettingActivity.class)), R.id.user_center);
    }

    @Test
    public void profileEditsAreSavedAndShownAgainWhenReopened() throws Exception {
        host.launchSignedIn(server, me);
        Activity center = userCenter();
        // Name and signature are typed, position 0 is picked and action_setting_txt saves. The
        // sport row's first interest is chosen after that, then both screens are left.
        type(center, R.id.nick_name, "新名字");
        type(center, R.id.user_text_name_ru, "签名");
        pickSex(center, 0);
        center.findViewById(R.id.action_setting_txt).performClick();
        host.next(1000);
        chooseFirstInterestOf(center, R.id.usercenter_interest, R.id.flowlayout_view_sport);
        host.back();
        host.back();

        // A new user centre must show the saved values: position 0 reads 男, and the interest list
        // holds one tag, 篮球.
        center = userCenter();
        assertEquals("新名字", text(center, R.id.nick_name));
        assertEquals("男", text(center, R.id.sex));
        assertEquals("签名", text(center, R.id.user_text_name_ru));
        ViewGroup interests = (ViewGroup) center.findViewById(R.id.userzone_flowlayout);
        assertEquals(1, interests.getChildCount());
        assertEquals("篮球", ((TextView) interests.getChildAt(0)).getText().toString());
    }
}
