/*
 * Drives the friend screens end to end under Robolectric. Each test seeds users and relationships
 * in the stub server's State, opens a screen and clicks rows found by their text, then waits on
 * server state or checks the next started Intent. Friend requests go through GameApi under the
 * sender's token and reach the signed-in side once it is online. The invitation tests read back a
 * disk-cached map from invited uid to a stored long, which is how the once-a-minute rule is
 * observed. The Contacts provider's static rows feed the device contact list for the upload test.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.State;

/** Jobs S2 to S7: friends, friend requests, room invites, adding friends, contacts and nearby people. */
public class FriendsTest extends SignedInCase {

    /**
     * Looks the RecyclerView up by id and hands it, with the expected row count, to s.rows before
     * returning it, so callers get the list only after that check.
     */
    private RecyclerView list(Activity screen, int id, int rows) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        s.rows(list, rows);
        return list;
    }

    /**
     * Takes the next Intent within 1000 and compares both the class name and the extra as strings;
     * String.valueOf turns a numeric uid such as 2 into "2", which is how it matches the string
     * extra.
     */
    private void assertOpens(Class<?> screen, String extra, Object value) throws Exception {
        Intent intent = s.next(1000);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(value), intent.getStringExtra(extra));
    }

    @Test
    public void aFriendOfTheListOpensTheChat() throws Exception {
        State.User friend = s.user("friend", 2);
        SignedIn.befriend(s.me, friend);
        RecyclerView friends = list(s.open(FriendsActivity.class), R.id.friends_recycler, 1);
        // Rows are matched by their displayed text, here the friend's name.
        SignedIn.row(friends, "friend").performClick();
        assertOpens(ChatActivity.class, "userId", friend.uid);
    }

    /**
     * Gives the sender 10 coins, then sends a friend request to the signed-in user under the
     * sender's token; the empty callback ignores the reply, so tests see the effect only through
     * later waits.
     */
    private void ask(State.User from) {
        from.coin = 10;
        GameApi.addRelationship(s.token(from), String.valueOf(s.me.uid)).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    @Test
    public void requestsArriveBySocketAndAreAcceptedOrRefused() throws Exception {
        // Goes online before the requests are sent; the wait on FriendsDao counts both stored
        // locally before the request list is opened.
        s.online();
        State.User a = s.user("a", 1), b = s.user("b", 2);
        ask(a);
        ask(b);
        s.await(() -> new FriendsDao(s.app).findAll().size() == 2);
        RecyclerView requests = list(s.open(FriendsRequestActivity.class), R.id.swipe_target, 2);

        // Agreeing must add a to the server's friend set and then open the chat with a's uid;
        // refusing b is checked in the server's refused set.
        SignedIn.row(requests, "a").findViewById(R.id.agree).performClick();
        s.await(() -> s.me.friends.contains(a.uid));
        assertOpens(ChatActivity.class, "userId", a.uid);
        SignedIn.row(requests, "b").findViewById(R.id.refuse).performClick();
        s.await(() -> s.me.refused.contains(b.uid));
        // Rows are recounted on each poll because the list rebinds after the refusal; b's row
        // stays, now showing the refusal notice text instead of the request.
        s.await(() -> {
            s.rows(requests, 2);
            return SignedIn.row(requests, "您已经拒绝对方的好友请求！") != null;
        });
    }

    /**
     * Same extras on each call: type "1", the room id as a string and hasOwner true; each call
     * opens a new screen on the same room.
     */
    private Activity invitation(long roomId) throws Exception {
        Intent intent = new Intent(s.app, FriendsInvitationActivity.class)
                .putExtra("type", "1").putExtra("roomId", String.valueOf(roomId)).putExtra("hasOwner", true);
        return s.host.open(intent);
    }

    @SuppressWarnings("unchecked")
    private Map<Long, Long> invited() {
        return (Map<Long, Long>) CacheUtils.getDiskCache().get("invitation_friend", null);
    }

    @Test
    public void chosenFriendsAreInvitedOnceAMinute() throws Exception {
        State.Room room = new State.Room();
        room.id = 5001;
        room.owner = s.me.uid;
        s.server.state().rooms.put(room.id, room);
        State.User a = s.user("a", 1), b = s.user("b", 2);
        SignedIn.befriend(s.me, a);
        SignedIn.befriend(s.me, b);
        Player pa = new Player(s.server, a.uid, s.token(a)), pb = new Player(s.server, b.uid, s.token(b));

        Activity screen = invitation(room.id);
        RecyclerView friends = list(screen, R.id.invitationfriends_recycler, 2);
        SignedIn.row(friends, "a").findViewById(R.id.recycler_inviation_chackbox).performClick();
        screen.findViewById(R.id.readybutton).performClick();
        // Waits until a's own connection gets a frame of type 19 carrying the room id, i.e. the
        // invite was delivered.
        pa.await(19, "roomId", room.id);
        long first = invited().get((long) a.uid);

        // The second round ticks a again and b; the asserts below expect a's stored value
        // untouched and b's greater than a's first one, so a is not invited twice within the
        // minute while b is.
        screen = invitation(room.id);
        friends = list(screen, R.id.invitationfriends_recycler, 2);
        SignedIn.row(friends, "a").findViewById(R.id.recycler_inviation_chackbox).performClick();
        SignedIn.row(friends, "b").findViewById(R.id.recycler_inviation_chackbox).performClick();
        s.host.next(100);
        screen.findViewById(R.id.readybutton).performClick();
        pb.await(19, "roomId", room.id);
        assertEquals(first, (long) invited().get((long) a.uid));
        assertTrue(invited().get((long) b.uid) > first);
        pa.close();
        pb.close();
    }

    @Test
    public void aRandomCallPicksSixOfTheFriends() throws Exception {
        State.Room room = new State.Room();
        room.id = 5002;
        s.server.state().rooms.put(room.id, room);
        // Eight friends, two more than the six the random choice must pick; the cache map then
        // holds exactly six uids.
        for (int i = 0; i < 8; i++) {
            SignedIn.befriend(s.me, s.user("f" + i, 1));
        }
        Activity screen = invitation(room.id);
        list(screen, R.id.invitationfriends_recycler, 8);
        screen.findViewById(R.id.action_setting_txt).performClick();
        screen.findViewById(R.id.readybutton).performClick();
        assertEquals(6, invited().size());
    }

    @Test
    public void addFriendsShowsBatchesFindsByIdAndInvitesByShare() throws Exception {
        // Four users with sex code 1 and four with code 2; the first batch shows six rows, m0 but
        // not m3, and the refresh must bring m3 in.
        for (int i = 0; i < 4; i++) {
            s.user("m" + i, 1);
            s.user("w" + i, 2);
        }
        Activity add = s.open(AddFriendActivity.class);
        RecyclerView recommended = list(add, R.id.swipe_target, 6);
        assertNotNull(SignedIn.row(recommended, "m0"));
        assertNull(SignedIn.row(recommended, "m3"));
        add.findViewById(R.id.refresh_commend_friends).performClick();
        s.await(() -> {
            s.rows(recommended, 6);
            return SignedIn.row(recommended, "m3") != null;
        });

        State.User found = s.user("found", 2);
        ((EditText) add.findViewById(R.id.act_add_friend__name)).setText(String.valueOf(found.uid));
        add.findViewById(R.id.act_add_friend_close).performClick();
        assertOpens(UserZoneActivity.class, "class_id", found.uid);

        add.findViewById(R.id.share_icon_weixin_go).performClick();
        // Each share tap raises the server's share counter: the first creates it, the second, from
        // the invite screen, brings it to 2.
        s.await(() -> s.me.counters.get("share") != null);
        Activity invite = s.open(InviteFriendsActivity.class);
        invite.findViewById(R.id.share_icon_qq_go).performClick();
        s.await(() -> s.me.counters.get("share") == 2);
    }

    /** The device's contacts: a name and a number each. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it outlives a single test and is read by every query; the test clears it
         * before filling it.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row gives name, number, 0 and 1 in that order whatever the projection's column
            // names are, so the projection must have exactly four columns or MatrixCursor.addRow
            // throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                cursor.addRow(new Object[]{row[0], row[1], 0, 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadedContactsAreAddedOrInvited() throws Exception {
        State.User known = s.user("known", 2);  // registered without a picture
        Contacts.ROWS.clear();
        Contacts.ROWS.add(new String[]{"Known", known.phone});
        Contacts.ROWS.add(new String[]{"Stranger", "139 0000 0000"});
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        s.me.coin = 10;
        s.host.launchSignedIn(s.server, s.me);

        Activity phones = s.open(AddPhoneFriendsActivity.class);
        // Waits until the server holds both uploaded numbers before the list is checked.
        s.await(() -> s.me.contacts.size() == 2);
        ((SwipeToLoadLayout) phones.findViewById(R.id.swipeToLoadLayoutAddPhones)).setRefreshing(true);
        RecyclerView contacts = list(phones, R.id.swipe_target, 2);
        // Each header text and the contact under it resolve to the same row view: Known under the
        // to-add header, Stranger under the can-invite header.
        assertSame(SignedIn.row(contacts, "1位好友待添加"), SignedIn.row(contacts, "Known"));
        assertSame(SignedIn.row(contacts, "1位好友可邀请"), SignedIn.row(contacts, "Stranger"));

        SignedIn.row(contacts, "Known").findViewById(R.id.act_add_phone_friends_is_regs_phone_add).performClick();
        // Confirming in the dialog sends the request; known then lists my uid among its requests.
        s.inDialog(R.id.dialog_game_ready_share_to_world_sure).performClick();
        s.await(() -> known.requests.contains(s.me.uid));

        SignedIn.row(contacts, "Stranger").findViewById(R.id.act_add_friend_sms_welcome).performClick();
        Intent sms = shadowOf(s.app).getNextStartedActivity();
        // Skips any other started activities until the SENDTO one; the number's spaces are
        // dropped, so "139 0000 0000" becomes smsto:13900000000.
        while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction())) {
            sms = shadowOf(s.app).getNextStartedActivity();
        }
        assertEquals("smsto:13900000000", sms.getDataString());
    }

    @Test
    public void nearbyPeoplePageAndFilterByGender() throws Exception {
        // Twenty-five users, u0 to u2 with code 1; the first page holds 20, loading more adds the
        // other 5, and the man filter leaves 3 rows including u2.
        for (int i = 0; i < 25; i++) {
            s.user("u" + i, i < 3 ? 1 : 2);
        }
        Activity near = s.open(NearPeopleActivity.class);
        RecyclerView people = list(near, R.id.swipe_target, 20);
        ((SwipeToLoadLayout) near.findViewById(R.id.swipeToLoadLayoutNearBy)).setLoadingMore(true);
        s.rows(people, 25);

        near.findViewById(R.id.action_setting_image_near).performClick();
        shadowOf(s.app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_window_near_people_man).performClick();
        s.rows(people, 3);
        assertNotNull(SignedIn.row(people, "u2"));
    }
}
