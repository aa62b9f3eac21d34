/*
 * Drives the user space screen for one's own profile and for another user's, checking each action
 * against the stubserver State records rather than only the screen. Every test opens the screen
 * through space, then clicks views and dialog buttons and awaits the expected change. The
 * own-space tests reorder, delete and upload photos and save the nickname, the qianming field and
 * the avatar. The other-space tests accept and send friend requests, send flowers, open the chat,
 * report and blacklist, and check that a failed load or upload still closes the loading dialog.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.caltarix.R;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.State;

/** Job S1: the user space, one's own (photos, fields) and another's (friendship, flowers, report). */
public class UserSpaceTest extends SignedInCase {

    /**
     * The uid goes in as a string under the "class_id" extra, so the same method opens one's own
     * space or another's depending only on the user passed; s.host.next(500) runs before the
     * return, so tests only see the screen after that pause.
     */
    private Activity space(State.User u) throws Exception {
        Activity space = s.open(UserZoneActivity.class, "class_id", String.valueOf(u.uid));
        s.host.next(500);
        return space;
    }

    @Test
    public void ownSpaceReordersAndRemovesPhotosAndSavesFields() throws Exception {
        String a = s.server.httpUrl() + "/img/a", b = s.server.httpUrl() + "/img/b", c = s.server.httpUrl() + "/img/c";
        s.me.photos.addAll(Arrays.asList(a, b, c));
        UserZoneActivity space = (UserZoneActivity) space(s.me);
        RecyclerView photos = (RecyclerView) space.findViewById(R.id.recyclerView);
        // Four rows for three photos, so the row after the last photo is not a photo: in the
        // upload test one photo gives two rows and tapping row 1 starts the picker. Positions 0 to
        // 2 are a, b and c.
        s.rows(photos, 4);

        // Moving 0 to 1 turns a, b, c into b, a, c, and the tap at position 2 then picks c for
        // deletion, leaving b, a as the awaited list. Deleting before the move would change which
        // photo sits at each position.
        space.onItemMoved(0, 1);
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(s.app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_delete).performClick();
        s.await(() -> s.me.photos.equals(Arrays.asList(b, a)));

        // Each field is saved by opening its dialog, typing and confirming; one await covers both
        // saves, so a timeout there does not say which of the two was lost.
        space.findViewById(R.id.userzone_nickName_LL).performClick();
        ((EditText) s.inDialog(R.id.editText_nickname)).setText("neu");
        s.inDialog(R.id.nickname_confirm).performClick();
        space.findViewById(R.id.qianming_Rl).performClick();
        ((EditText) s.inDialog(R.id.editText_qianming)).setText("hello");
        s.inDialog(R.id.qianming_confirm).performClick();
        s.await(() -> s.me.nickname.equals("neu") && s.me.personLabel.equals("hello"));

        // What an avatar upload answers (GameApi hands the uploaded file's URL on) is saved as the avatar.
        EventBus.getInstance().dispatch(EventType.POST_HEAD_OK, a);
        s.await(() -> s.me.avatar.equals(a));
    }

    @Test
    public void anothersRequestIsAcceptedThenFlowersGoAndTheChatOpens() throws Exception {
        State.User other = s.user("other", 2);
        // Putting other's uid in my requests is what makes the agree panel show, where the next
        // test, with no request, sees the add-friend button; the 100 coins are what the flower
        // send spends from.
        s.me.requests.add(other.uid);
        s.me.coin = 100;
        Activity space = space(other);
        assertEquals(View.VISIBLE, space.findViewById(R.id.userzone_agree_LL).getVisibility());

        space.findViewById(R.id.userzone_agree_Rl).performClick();
        s.await(() -> space.findViewById(R.id.userzone_haoyou).getVisibility() == View.VISIBLE);
        assertTrue(s.me.friends.contains(other.uid));

        space.findViewById(R.id.user_sendflower).performClick();
        // The third option of the flower dialog is expected to deliver 5 flowers for 50 coins:
        // other.flower reaches 5 while my coin falls from 100 to 50.
        s.inDialog(R.id.dialog_tv3).performClick();
        s.inDialog(R.id.dialog_fasong).performClick();
        s.await(() -> other.flower == 5);
        assertEquals(50, s.me.coin);

        space.findViewById(R.id.userzone_chatRl).performClick();
        // The chat is reached by an intent carrying the other user's uid as a string under
        // "userId".
        Intent chat = s.next(500);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(other.uid), chat.getStringExtra("userId"));
    }

    @Test
    public void anotherIsAskedReportedAndBlacklisted() throws Exception {
        State.User other = s.user("other", 2);
        s.me.coin = 100;
        Activity space = space(other);
        assertEquals(View.VISIBLE, space.findViewById(R.id.userzone_addfriend).getVisibility());

        // Confirming the add-friend dialog must both put my uid among other's requests and lead on
        // to the chat screen.
        space.findViewById(R.id.userzone_addfriend).performClick();
        s.inDialog(R.id.dialog_game_ready_share_to_world_sure).performClick();
        s.await(() -> other.requests.contains(s.me.uid));
        assertEquals(ChatActivity.class.getName(), s.next(500).getComponent().getClassName());

        // The space is reopened after befriend so the screen is built from the friendship now in
        // place, not from the state it first loaded.
        SignedIn.befriend(s.me, other);
        space = space(other);
        space.findViewById(R.id.userzone_jubao).performClick();
        s.inDialog(R.id.popup_jubao).performClick();
        // The report lands as one entry in the server's "tipoffs" list whose "id" is other's uid
        // as a string.
        s.await(() -> s.server.state().list("tipoffs").size() == 1);
        assertEquals(String.valueOf(other.uid), s.server.state().list("tipoffs").get(0).get("id"));

        // Blacklisting is reached from the same button as reporting; it must add other to my
        // blocked list and also remove the friendship made above.
        space.findViewById(R.id.userzone_jubao).performClick();
        s.inDialog(R.id.popup_pull_black).performClick();
        s.await(() -> s.me.blocked.contains(other.uid));
        assertFalse(s.me.friends.contains(other.uid));
    }

    /** The uploads get no answer here (their address is blank): the wait ends and the stored photos stay shown. */
    @Test
    public void aPhotoThatFailsToUploadEndsTheLoadingAndIsNotKept() throws Exception {
        String a = s.server.httpUrl() + "/img/a";
        s.me.photos.add(a);
        UserZoneActivity space = (UserZoneActivity) space(s.me);
        RecyclerView photos = (RecyclerView) space.findViewById(R.id.recyclerView);
        s.rows(photos, 2);
        // A real 40 by 40 PNG is written to the cache directory so the picker result points at an
        // existing image file.
        File picture = new File(s.app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Row 1, the one after the single photo, starts the picker; its intent is answered with
        // RESULT_OK and the file path under "SELECTED_PHOTOS".
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(space).receiveResult(s.next(100), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // The await needs both the toast and the row count back at 2, so the failed picture must
        // not stay as an extra row; after it the loading dialog must be closed and only a still
        // stored.
        s.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()) && photos.getAdapter().getItemCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.singletonList(a), s.me.photos);
    }

    /** Nothing answers at the server's address: the user's info does not come, and the loading ends all the same. */
    @Test
    public void aFailedLoadOfTheUserEndsTheLoading() throws Exception {
        // The address is changed before space opens the screen, so the screen's first request
        // already fails; the test passes only when the loading dialog closes on that failure.
        AppConfig.setApiUrl("http://127.0.0.1:1");
        space(s.me);
        s.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
