/*
 * Drives the signed-in main screen through its tabs and checks the views, badges and started
 * screens behind each one. Every test but the tools-tab one arranges server or preference state,
 * then calls launch so that main holds the screen from s.host.launchSignedIn, and only then looks
 * views up by id. opens pairs a view id with the activity class expected in the Intent that tap
 * starts. Server pushes are sent only after s.await sees the user online on the hub. Two tests
 * attach fragments themselves: one onto the main screen, one onto a bare Robolectric
 * FragmentActivity.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.fragment.MainFragment;
import com.caltarix.fragment.MessageFragmentTwo;
import com.caltarix.lib.storage.SystemMsgDao;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Collections;

import stubserver.State;

/** Jobs M1 (the main screen), M2 (the message tabs), M3 (the me tab) and M4 (the tools tab). */
public class MainTabsTest extends SignedInCase {

    /**
     * Set only by launch and null before it, so any helper or lookup that reads it must run after
     * launch.
     */
    private FragmentActivity main;

    /**
     * The result is cast to FragmentActivity because later steps reach its support fragment
     * manager.
     */
    private void launch() throws Exception {
        main = (FragmentActivity) s.host.launchSignedIn(s.server, s.me);
    }

    /** Taps each view and checks the screen it opens. */
    private void opens(Object... idAndScreen) throws Exception {
        // Reads the varargs as alternating pairs: an Integer view id at even i, the expected
        // activity Class at i + 1. For example, four pairs give i = 0, 2, 4, 6. An odd count
        // throws ArrayIndexOutOfBoundsException on the last id, and a value of the wrong type
        // fails its cast.
        for (int i = 0; i < idAndScreen.length; i += 2) {
            main.findViewById((Integer) idAndScreen[i]).performClick();
            // The tap must start an Intent, which s.next(1000) supplies; its component's class
            // name must equal the name of the paired class.
            assertEquals(((Class<?>) idAndScreen[i + 1]).getName(), s.next(1000).getComponent().getClassName());
        }
    }

    @Test
    public void tabsSwitchAndTheMessageTabFollowsTheServicesNotices() throws Exception {
        // Written before launch so the main screen reads it when it starts; the system badge is
        // then expected GONE until a notice arrives.
        s.app.getSharedPreferences("sys_prompt", 0).edit().putBoolean("sys", false).commit();
        launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Tapping main_tab_quanzi must move the pager to page 2 and leave that tab view selected.
        main.findViewById(R.id.main_tab_quanzi).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_quanzi).isSelected());

        View badge = main.findViewById(R.id.system_badge_view);
        assertEquals(View.GONE, badge.getVisibility());
        // The push below goes through the hub, so the test first waits for the user's connection
        // there.
        s.await(() -> s.server.hub().isOnline(s.me.uid));
        JsonObject notice = new JsonObject();
        notice.addProperty("op", "article");
        notice.addProperty("opId", "1");
        notice.addProperty("content", "hello");
        // A push of kind 16 with op, opId and content must both show the system badge and be
        // stored, so the first SystemMsgDao row carries the content hello.
        s.server.hub().push(s.me.uid, 16, notice);
        s.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("hello", new SystemMsgDao(s.app).findAll().get(0).getContent());

        // a task that sends the user to the message tab leaves "mainmsg" for the main screen
        SharedPreferencesUtils.put(main, "mainbutton", "mainmsg");
        // Leaving and returning makes the main screen read mainbutton again; the value mainmsg
        // must land the pager on page 1, the message tab.
        s.host.leaveAndReturn();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theMessageTabKeepsTheFriendsNamesAndOpensEachEntry() throws Exception {
        // The friend is made before launch, so the message tab loads that friend when it first
        // opens.
        State.User friend = s.user("friend", 2);
        SignedIn.befriend(s.me, friend);
        launch();
        main.findViewById(R.id.main_tab_message).performClick();
        // The tab caches each friend's nickname in shared preferences, keyed by the friend's uid;
        // waiting for that entry shows the friend list has loaded.
        s.await(() -> "friend".equals(SharedPreferencesUtils.get(main, String.valueOf(friend.uid), null)));
        // Four pairs; by this mapping system_message must open NearPeopleActivity and
        // friends_message must open SystemMessageActivity.
        opens(R.id.friends, FriendsActivity.class, R.id.frg_add_friend, AddFriendActivity.class,
                R.id.system_message, NearPeopleActivity.class, R.id.friends_message, SystemMessageActivity.class);
        // No friend request or notice arrives in this test, so both badges stay GONE after the
        // taps.
        assertEquals(View.GONE, main.findViewById(R.id.friends_badge_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.system_badge_view).getVisibility());
    }

    @Test
    public void aFriendsRoomInvitationAsksAndYesJoinsTheRoom() throws Exception {
        // Room 100001 of type 130 goes straight into the server's room map, so the invitation
        // names an existing room.
        State.Room room = new State.Room();
        room.id = 100001;
        room.type = 130;
        s.server.state().rooms.put(room.id, room);
        State.User friend = s.user("friend", 2);
        launch();
        s.await(() -> s.server.hub().isOnline(s.me.uid));
        // Sends the invitation over HTTP as the friend, with the friend's token and me in uids;
        // openStream issues the request, and the stream is closed unread.
        new URL(s.server.httpUrl() + "/api/activity/inviteFriends?roomId=100001&uids=" + s.me.uid
                + "&token=" + s.token(friend)).openStream().close();
        // The invitation must raise a dialog whose text starts with the inviter's nickname and
        // ends with the room id.
        TextView question = (TextView) s.inDialog(R.id.txt_dialog_main_content_text);
        assertTrue(question.getText().toString().startsWith("friend"));
        assertTrue(question.getText().toString().endsWith("100001"));
        // Confirming must start GameReady with roomId set to the string 100001; s.next is given
        // 2000 here instead of 1000.
        s.inDialog(R.id.txt_standard_dialog_confirm).performClick();
        Intent ready = s.next(2000);
        assertEquals(GameReady.class.getName(), ready.getComponent().getClassName());
        assertEquals("100001", ready.getStringExtra("roomId"));
    }

    /** The older message tab has no caller: it is shown here on the main screen, the host it is written for. */
    @Test
    public void theOlderMessageTabTakesFriendRequestsAndOpensThem() throws Exception {
        // add=false in add_friend is written before launch, so the friends badge starts GONE.
        s.app.getSharedPreferences("add_friend", 0).edit().putBoolean("add", false).commit();
        State.User asker = s.user("asker", 2);
        launch();
        // MessageFragmentTwo is added over the main screen's content with commitNow, so its view
        // exists for the lookups that follow at once.
        MessageFragmentTwo tab = new MessageFragmentTwo();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View badge = tab.getView().findViewById(R.id.friends_badge_view);
        assertEquals(View.GONE, badge.getVisibility());
        s.await(() -> s.server.hub().isOnline(s.me.uid));
        // A push of kind 14 carries the asker's uid as rid. It must show the tab's friends badge
        // and also the main screen's main_unread_address marker.
        s.server.hub().push(s.me.uid, 14, Collections.singletonMap("rid", String.valueOf(asker.uid)));
        s.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_unread_address).getVisibility());
        // In this tab friends_message opens FriendsRequestActivity, while system_message opens
        // SystemMessageActivity.
        tab.getView().findViewById(R.id.friends_message).performClick();
        assertEquals(FriendsRequestActivity.class.getName(), s.next(1000).getComponent().getClassName());
        tab.getView().findViewById(R.id.system_message).performClick();
        assertEquals(SystemMessageActivity.class.getName(), s.next(1000).getComponent().getClassName());
    }

    @Test
    public void theMeTabShowsTheUsersDataAndOpensItsEntries() throws Exception {
        // Set before launch: coin 300 must read 300金币, flower 5 must read 5, and recharge 3000
        // must make vip_iv visible.
        s.me.coin = 300;
        s.me.flower = 5;
        s.me.recharge = 3000;
        // Exactly one friend, so friend_numger must read 1.
        SignedIn.befriend(s.me, s.user("friend", 2));
        launch();
        main.findViewById(R.id.main_tab_my).performClick();
        TextView coins = (TextView) main.findViewById(R.id.coin_tv);
        // Only the coin text is awaited; once it is set, the name, id and counts are asserted
        // directly.
        s.await(() -> "300金币".equals(coins.getText().toString()));
        assertEquals("me", ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("ID:" + s.me.uid, ((TextView) main.findViewById(R.id.user_id)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.friend_numger)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.flower_numger)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_iv).getVisibility());

        // The user info row must start an Intent whose class_id is "my" followed by the uid; the
        // nine pairs in opens follow.
        main.findViewById(R.id.user_info_myfragment).performClick();
        assertEquals("my" + s.me.uid, s.next(1000).getStringExtra("class_id"));
        opens(R.id.friend_number_myframent, FriendsActivity.class, R.id.flower_number_myframent, FlowersListActivity.class,
                R.id.vip_myfragement, SelfVipActivity.class, R.id.coin_myfragement, RechargeActivity.class,
                R.id.quanzi_myfragement, MyArticlesTwoActivity.class, R.id.yaoqing_myfragement, InviteFriendsActivity.class,
                R.id.gongxian_myfragement, GiveAnswerActivity.class, R.id.set_feek_myfragement, ProblemFeedbackActivity.class,
                R.id.shezhi_myfragement, SettingActivity.class);
        // This entry opens a dialog rather than a screen; the check is looking up the dialog's
        // number field.
        main.findViewById(R.id.my_flower_to_coins_myfragement).performClick();
        s.inDialog(R.id.dialog_flowers_exchange_coins_edittext_nums);
    }

    /** The tools tab has no caller: it is shown here in a plain host. */
    @Test
    public void theToolsTabShowsItsTwoPages() throws Exception {
        // A bare Robolectric FragmentActivity serves as host; commitNow attaches MainFragment at
        // once, so its views can be found straight away.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_pager);
        // dt_radio must turn the pager to page 1; the test then waits until that page's collect
        // view exists.
        host.findViewById(R.id.dt_radio).performClick();
        assertEquals(1, pager.getCurrentItem());
        s.await(() -> host.findViewById(R.id.collect) != null);
        // Turning the pager back to page 0 must check zb_radio, the link from page to radio; page
        // 0's swipeToLoadTaskLayout must then appear.
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) host.findViewById(R.id.zb_radio)).isChecked());
        s.await(() -> host.findViewById(R.id.swipeToLoadTaskLayout) != null);
    }
}
