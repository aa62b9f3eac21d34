/*
 * Drives app-wide behaviour from a signed-in state: the update dialog, push messages that open
 * screens, room invite links and the share sheets. Each test first sets server state such as the
 * update kind, rooms or counters. It then launches or opens a screen and asserts on the next
 * started intent, the dialogs still showing, the latest toast or a server-side counter. The push
 * tests send the same broadcast the push receiver listens for, and the link tests resolve the
 * invite through the package manager so the manifest's browsable filter chooses the entry
 * activity.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.MiddleActivity;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VersionUtils;
import com.caltarix.lib.widget.dialog.StandardDialog;
import com.caltarix.lib.widget.dialog.UpdateDialog;
import com.caltarix.widget.share.QqSharePopup;
import com.caltarix.widget.share.ShareDialog;
import com.caltarix.widget.share.WeChatSharePopup;
import com.caltarix.wxapi.WXEntryActivity;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Jobs M5 (the update check), M6 (push), M7 (the deep-linked room) and M8 (share). */
public class AppWideTest extends SignedInCase {

    /**
     * The roomId 100001 in this link matches the id that room() stores, so the deep-link tests can
     * expect GameReady to receive "100001".
     */
    private static final String INVITE = "http://m.partyhost.example/activity/inviteFriends?nickname=a&gameName=b&roomId=100001&type=gameinvite";

    /** The latest dialog of the type on screen, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Walks every dialog Robolectric has recorded and keeps the last one that is both of the
        // type and still showing, so an earlier dismissed dialog never masks a newer one; returns
        // null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : found;
        }
        return found;
    }

    @Test
    public void anOfferedUpdateShowsItsDialogOnTheMainScreen() throws Exception {
        // Update kind 2 is expected to give an optional offer: the dialog carries the server's
        // text and can be cancelled without finishing the main screen.
        s.server.state().update = 2;
        s.server.state().updateText = "faster rooms";
        Activity main = s.host.launchSignedIn(s.server, s.me);
        StandardDialog offer = shown(StandardDialog.class);
        assertEquals("faster rooms", ((TextView) offer.findViewById(R.id.txt_dialog_vice_content_text)).getText().toString());
        offer.findViewById(R.id.txt_standard_dialog_cancel).performClick();
        assertFalse(offer.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theUpdateTypesDecideTheDialog() throws Exception {
        Activity screen = s.open(InviteFriendsActivity.class);
        // With no update kind set, a check is expected to show no dialog; the half-second run lets
        // the request answer before the null assertion.
        VersionUtils.checkUpdate(screen);
        s.host.next(500);
        assertNull(shown(StandardDialog.class));

        // Kind 3 is the forced case: no cancel button, not cancelable, and confirming keeps the
        // dialog up while an UpdateDialog appears as well.
        s.server.state().update = 3;
        VersionUtils.checkUpdate(screen);
        s.await(() -> shown(StandardDialog.class) != null);
        StandardDialog forced = shown(StandardDialog.class);
        assertEquals(View.GONE, forced.findViewById(R.id.txt_standard_dialog_cancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        assertTrue(forced.isShowing());
        assertTrue(shown(UpdateDialog.class) != null);
    }

    /**
     * Set only by onPushEvent from the event bus; stays null until a matching event arrives.
     */
    private String clientId;

    @Subscribe
    public void onPushEvent(EventBusData data) {
        // Only code-2 events with data carry the client id; any other event keeps the previous
        // value.
        clientId = data.getCode() == 2 && data.getData() != null ? data.getData() : clientId;
    }

    private void push(String op, String opId) {
        // Restricted to the app's package so only its own receiver gets it; the payload bytes are
        // a JSON object whose op chooses the screen and whose opId is that screen's id.
        Intent intent = new Intent(PushManager.ACTION_PUSH).setPackage(s.app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", ("{\"op\":\"" + op + "\",\"opId\":\"" + opId + "\"}").getBytes());
        s.app.sendBroadcast(intent);
    }

    @Test
    public void aUrlPushOpensItsPageAndTheClientIdIsHandedOn() throws Exception {
        // Registering before initialize makes sure the client-id event is not missed, and
        // unregistering in finally keeps this test object off the bus for later tests.
        EventBus.getDefault().register(this);
        try {
            PushManager.getInstance().initialize(s.app);
            s.await(() -> PushManager.getInstance().getClientid(s.app).equals(clientId));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        String url = s.server.httpUrl() + "/h5/page?title=news";
        push("url", url);
        // The url op is expected to open GeTuiWebView and load exactly the pushed address.
        Activity page = s.host.open(s.next(1000));
        assertEquals(GeTuiWebView.class, page.getClass());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.returnwebView)).getLastLoadedUrl());
    }

    @Test
    public void eachPushOpOpensItsScreen() throws Exception {
        // ops and screens are parallel arrays, so ops[i] must open screens[i]; the unknown op
        // "what" is expected to fall back to EntryActivity.
        String[] ops = {"topic", "article", "userSpace", "chat", "add_friend", "third_login", "tool", "what"};
        Class<?>[] screens = {TopicArticleActivity.class, ArticlesActivity.class, UserZoneActivity.class, ChatActivity.class,
                FriendsRequestActivity.class, indianaWebView.class, WeiXinDuiHua.class, EntryActivity.class};
        for (int i = 0; i < ops.length; i++) {
            push(ops[i], "1");
            Intent opened = s.next(2000);
            assertEquals(ops[i], screens[i].getName(), opened.getComponent().getClassName());
            // Only the first three ops (topic, article, userSpace) are checked for the opId
            // arriving as class_id.
            if (i < 3) {
                assertEquals("1", opened.getStringExtra("class_id"));
            }
        }
        // chats and friend requests wait for a signed-in user
        PrefsUtils.getPrefs().edit().remove("access_token_key").commit();
        push("chat", "1");
        push("add_friend", "1");
        // With the token removed, neither push may start any screen within half a second.
        assertNull(s.next(500));
    }

    /**
     * Stores room 100001, the id the invite link names, so the join can find it.
     */
    private State.Room room() {
        State.Room room = new State.Room();
        room.id = 100001;
        room.type = 130;
        s.server.state().rooms.put(room.id, room);
        return room;
    }

    @Test
    public void aSharedRoomInviteOpensTheAppIntoTheRoom() throws Exception {
        room();
        // Sets the FIRST flag to false before the link is opened; the test then expects
        // MainActivity to be started next.
        s.app.getSharedPreferences("for_the_first", 0).edit().putBoolean("FIRST", false).commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(INVITE)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Asks the package manager which activity claims the browsable VIEW intent and makes that
        // the explicit target, as a tapped link would reach it.
        s.host.open(link.setClassName(s.app, s.app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        Intent main = s.next(2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        s.host.open(main);
        // Once the main screen runs, it is expected to pass the link on to GameReady with the room
        // id.
        Intent room = s.next(2000);
        assertEquals(GameReady.class.getName(), room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("roomId"));
    }

    /** MiddleActivity is LinkedME's handle activity: the SDK (not the app) starts it with the link. */
    @Test
    public void aLinkHandedOnWhileTheAppRunsIsJoinedOnReturn() throws Exception {
        room();
        s.host.launchSignedIn(s.server, s.me);
        // The handler opens over the running main screen; going back resumes the main screen,
        // which is expected to start the room.
        s.host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(INVITE)).setClass(s.app, MiddleActivity.class));
        s.host.back();
        assertEquals(GameReady.class.getName(), s.next(2000).getComponent().getClassName());
    }

    @Test
    public void invitingFriendsSharesToEachAppAndCreditsTheShareTask() throws Exception {
        Activity invite = s.open(InviteFriendsActivity.class);
        // Each of the three share buttons is checked by its own trace: the first starts
        // WXEntryActivity, the second ends in a ret 0 toast, and after the third the user's share
        // counter is expected to reach 3.
        invite.findViewById(R.id.share_icon_weixin_go).performClick();
        assertEquals(WXEntryActivity.class.getName(), s.next(500).getComponent().getClassName());
        invite.findViewById(R.id.share_icon_qq_go).performClick();
        s.await(() -> "{\"ret\":0}".equals(ShadowToast.getTextOfLatestToast()));
        invite.findViewById(R.id.share_icon_weibo_go).performClick();
        s.await(() -> Integer.valueOf(3).equals(s.me.counters.get("share")));
    }

    /** The share sheets of the game and VIP screens, each to its app. */
    @Test
    public void eachShareSheetReachesItsApp() throws Exception {
        Activity screen = s.open(InviteFriendsActivity.class);
        // One blank 200x200 bitmap serves as both picture and thumbnail; the decor view is only
        // the anchor for the popups.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        View anchor = screen.getWindow().getDecorView();
        new WeChatSharePopup(screen, picture, "", picture).show(anchor, 0);
        // Popup windows are not dialogs, so the latest one is fetched from the shadow application
        // rather than ShadowDialog.
        shadowOf(s.app).getLatestPopupWindow().getContentView().findViewById(R.id.share_pyq).performClick();
        assertEquals(WXEntryActivity.class.getName(), s.next(500).getComponent().getClassName());
        new QqSharePopup(screen, picture, "/tmp/p.png", picture).show(anchor, 0);
        shadowOf(s.app).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq_friends).performClick();
        s.await(() -> "{\"ret\":0}".equals(ShadowToast.getTextOfLatestToast()));

        // ShareDialog is a dialog, so its buttons are found on it directly; the last share counts
        // as done once a weibo_token is stored in prefs.
        ShareDialog sheet = new ShareDialog(screen, picture, "/tmp/p.png");
        sheet.show();
        sheet.findViewById(R.id.share_wechat).performClick();
        assertEquals(WXEntryActivity.class.getName(), s.next(500).getComponent().getClassName());
        sheet.findViewById(R.id.share_weibo).performClick();
        s.await(() -> PrefsUtils.getPrefs().getString("weibo_token", null) != null);
    }
}
