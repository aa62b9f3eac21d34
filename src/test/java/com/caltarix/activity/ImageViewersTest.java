/*
 * Checks that each image viewer opens at the tapped image and keeps its "n/total" counter in step
 * as it pages, using the inherited s from SignedInCase. The space and article viewers are paged
 * through their ViewPagers with the page helper. Each chat adapter is bound into a bare
 * RecyclerView on a screen opened only to give it a context, and the viewer Intent that its click
 * starts is read from the application's shadow.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.lib.model.RoomInfoChat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.State;

/** Job S12: the image viewers page through their images with a counter. */
public class ImageViewersTest extends SignedInCase {

    /**
     * Measures and lays out the pager at an exact 1080x1920 first, so it has a size before
     * setCurrentItem. Passing false skips smooth scrolling, so the page, and with it the counter,
     * changes at once.
     */
    private static void page(View pager, int item) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        ((ViewPager) pager).setCurrentItem(item, false);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhotoOfASpaceOpensTheViewerAtItWhichPagesOn() throws Exception {
        // The other user's space gets three photo URLs, a, b and c, served from the server's /img
        // path.
        State.User other = s.user("other", 2);
        for (String name : new String[]{"a", "b", "c"}) {
            other.photos.add(s.server.httpUrl() + "/img/" + name);
        }
        Activity space = s.open(UserZoneActivity.class, "class_id", String.valueOf(other.uid));
        RecyclerView photos = (RecyclerView) space.findViewById(R.id.recyclerView);
        s.rows(photos, 3);
        // Tapping the photo at index 1 starts LookPhotoActivity on that photo.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = s.next(500);
        assertEquals(LookPhotoActivity.class.getName(), intent.getComponent().getClassName());

        AppCompatActivity viewer = (AppCompatActivity) s.host.open(intent);
        // Index 1 of 3 shows as "2/3", and moving to index 2 shows "3/3".
        assertEquals("2/3", text(viewer, R.id.photo_page));
        // The pager to move is the root view of the viewer's photoPagerFragment.
        page(viewer.getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment).getView(), 2);
        assertEquals("3/3", text(viewer, R.id.photo_page));
    }

    @Test
    public void theArticleImageViewerCountsItsPages() throws Exception {
        // Three image URLs with class_posion 1 open the viewer at the second image.
        Intent intent = new Intent(s.app, LookImageActivity.class)
                .putStringArrayListExtra("class_json", new ArrayList<>(Arrays.asList("u1", "u2", "u3")))
                .putExtra("class_posion", 1);
        Activity viewer = s.host.open(intent);
        assertEquals("2/3", text(viewer, R.id.image_size));
        // Going back to index 0 shows "1/3".
        page(viewer.findViewById(R.id.look_image_page), 0);
        assertEquals("1/3", text(viewer, R.id.image_size));
    }

    @Test
    public void anImageInTheGameChatOpensTheViewerOnIt() throws Exception {
        Activity host = s.open(SystemMessageActivity.class);
        ChatMessageAdapter adapter = new ChatMessageAdapter(host);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        RoomInfoChat image = new RoomInfoChat();
        image.setNameText("other");
        image.setFmt("img");
        image.setMsg("http://img/x.png");
        // The adapter gets one "img" message from "other" whose msg is the image URL, with "me"
        // passed as the second argument.
        adapter.addMessages(Collections.singletonList(image), "me");
        s.rows(list, 1);

        list.getChildAt(0).findViewById(R.id.af_chat_image).performClick();
        // The image click starts the viewer with a list that holds only this message's URL.
        Intent viewer = shadowOf(s.app).getNextStartedActivity();
        assertEquals(Collections.singletonList("http://img/x.png"), viewer.getStringArrayListExtra("class_json"));
    }

    @Test
    public void anImageInTheReadyRoomChatOpensTheViewerOnIt() throws Exception {
        Activity host = s.open(SystemMessageActivity.class);
        RoomInfoChat image = new RoomInfoChat();
        image.setNameText("other");
        image.setFmt("img");
        image.setMsg("http://img/x.png");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // This adapter takes its messages in the constructor instead of through addMessages.
        list.setAdapter(new GameReadyChatAdapter(host, Collections.singletonList(image)));
        s.rows(list, 1);

        list.getChildAt(0).findViewById(R.id.chat_img_left).performClick();
        Intent viewer = shadowOf(s.app).getNextStartedActivity();
        assertEquals(Collections.singletonList("http://img/x.png"), viewer.getStringArrayListExtra("class_json"));
    }
}
