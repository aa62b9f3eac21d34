/*
 * Exercises the chat-composer tools and the test screens with the signed-in user that SignedInCase
 * keeps in s. Screens are chained through next, which opens whatever intent the previous click
 * started and then lets 1 s pass. answer feeds a result to a screen's pending
 * startActivityForResult request. addContact combines both to walk through picking a photo,
 * cropping it, uploading it and naming the contact. Sub-screens are judged either by the views
 * they set on the chat screen or by the EventBus events they post.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.util.StringPair;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.widget.custmview.DrawImageView;
import com.caltarix.widget.custmview.DrawRedioButton;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Jobs W1 (the fake WeChat chat tool with its contact pickers) and W2 (the test screens). */
public class ToolsTest extends SignedInCase {

    /**
     * s.next hands back an intent collected during an earlier await before asking the host, so no
     * started screen is lost.
     */
    private Activity next() throws Exception {
        Activity activity = s.host.open(s.next(1000));
        // The extra second lets the opened screen's own requests and answers complete before it is
        // used.
        s.host.next(1000);
        return activity;
    }

    /** Answers the screen's latest request for a result, as the screen it started would. */
    private static void answer(Activity activity, Intent data) {
        // Each call takes the next pending request from the shadow's queue, so two calls answer
        // two requests in the order they were made.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Adds an own contact on the contact picker: a photo picked, cropped and uploaded, and a name. */
    private void addContact(Activity contacts, String name) throws Exception {
        // The contact picker's image action leads to the add screen, whose head click starts the
        // photo picker within 100 ms.
        contacts.findViewById(R.id.action_setting_image).performClick();
        Activity add = next();
        add.findViewById(R.id.add_contact_head).performClick();
        assertEquals(PhotoPickerActivity.class.getName(), s.next(100).getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        // The first result is the picker's answer: the temp file's path under SELECTED_PHOTOS.
        answer(add, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The second result stands for the crop step: a 150 by 150 bitmap under data.
        answer(add, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // Waits until the server holds an uploaded file, then lets 1 s more pass so the upload's
        // answer reaches the screen before the name is typed.
        s.await(() -> !s.server.state().files.isEmpty());
        s.host.next(1000);
        ((EditText) add.findViewById(R.id.add_contact_name)).setText(name);
        add.findViewById(R.id.add_contact_confirm).performClick();
        s.host.next(1000);
        // Confirming with a name saves the contact and finishes the add screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void bothChatUsersArePickedThroughTheContactPickers() throws Exception {
        Activity chat = s.open(WeiXinDuiHua.class);
        // The own side starts with the signed-in user's nickname, me.
        assertEquals("me", ((TextView) chat.findViewById(R.id.m_nick_name)).getText().toString());
        chat.findViewById(R.id.u_user_setting).performClick();
        Activity contacts = next();
        addContact(contacts, "Alice");
        GridView own = (GridView) contacts.findViewById(R.id.contact_head_gridview);
        assertEquals(1, own.getCount());
        // The new contact is at index 4, the fifth entry, since the list holds four before it; the
        // delete test's count of 4 shows the same.
        Map<String, Object> alice = s.server.state().list("contacts").get(4);
        // The contact's headPic is a URL served by this server under /files/, which is where the
        // upload went.
        assertTrue(((String) alice.get("headPic")).startsWith(s.server.httpUrl() + "/files/"));
        // Picking position 0 of the own grid sets the other side of the chat after half a second.
        own.performItemClick(null, 0, 0);
        s.host.next(500);
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.u_nick_name)).getText().toString());

        chat.findViewById(R.id.m_user_setting).performClick();
        ListView groups = (ListView) next().findViewById(R.id.id_list);
        // The own side is picked through two steps: a list of two groups, then a grid of entries
        // for the chosen group.
        assertEquals(2, groups.getCount());
        groups.performItemClick(null, 0, 0);
        Activity stars = next();
        ((GridView) stars.findViewById(R.id.id_gridview)).performItemClick(null, 1, 1);
        s.host.next(500);
        assertEquals("明星2", ((TextView) chat.findViewById(R.id.m_nick_name)).getText().toString());
        chat.findViewById(R.id.action_setting_txt).performClick();
        // Once both users are set, the text action no longer shows the prompt to set chat users.
        assertNotEquals("请设置聊天用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCachedUserInfoMySideIsStillPicked() throws Exception {
        // Removing the cached UserInfo leaves the chat screen with no cached own info, yet the
        // pick still has to work.
        CacheUtils.getDiskCache().delete("UserInfo");
        Activity chat = s.open(WeiXinDuiHua.class);
        chat.findViewById(R.id.m_user_setting).performClick();
        ((ListView) next().findViewById(R.id.id_list)).performItemClick(null, 0, 0);
        ((GridView) next().findViewById(R.id.id_gridview)).performItemClick(null, 1, 1);
        s.host.next(500);
        assertEquals("明星2", ((TextView) chat.findViewById(R.id.m_nick_name)).getText().toString());
    }

    @Test
    public void anOwnContactIsDeletedByALongPress() throws Exception {
        Activity contacts = s.open(ContactActivity.class);
        s.host.next(1000);
        addContact(contacts, "Bob");
        GridView own = (GridView) contacts.findViewById(R.id.contact_head_gridview);
        // The long-press listener is called directly, with a null view, for position 0.
        own.getOnItemLongClickListener().onItemLongClick(own, null, 0, 0);
        s.inDialog(R.id.txt_standard_dialog_confirm).performClick();
        s.host.next(1000);
        // Deleting brings the server's contact list back to four, and the own grid empties.
        assertEquals(4, s.server.state().list("contacts").size());
        assertEquals(0, own.getCount());
    }

    /** The brush previews of the drawing game take a colour before they have ever been drawn. */
    @Test
    public void aBrushPreviewTakesItsColourBeforeItIsFirstDrawn() throws Exception {
        DrawImageView dot = new DrawImageView(s.app, null);
        // The colour and size are set before the view has ever been laid out or drawn.
        dot.setColorSize(R.color.gamedraw_red, 10);
        // The radio button is only built and given a colour; this must not fail before its first
        // draw.
        new DrawRedioButton(s.app, null).setColorSize(R.color.gamedraw_blue);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        dot.layout(0, 0, 200, 50);
        dot.draw(canvas);
        // The first circle drawn on the canvas carries the colour that was set, and a radius equal
        // to the size of 10.
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(Color.parseColor("#ee0a26"), circle.paint.getColor());
        assertEquals(10f, circle.radius, 0f);
    }

    @Test
    public void eachSubScreenSendsItsItem() throws Exception {
        Activity redPack = s.open(WechatRedPackActivity.class);
        final Map<EventType, Object> sent = new HashMap<>();
        // Keeps only the latest payload per event type, so each sub-screen is expected to post its
        // type once.
        DataListener listener = new DataListener() {
            @Override
            public void onDataChanged(EventType type, Object data) {
                sent.put(type, data);
            }
        };
        for (EventType type : new EventType[]{EventType.WECHAT_REDPACK_MSG, EventType.WECHAT_MSG_TIME, EventType.WECHAT_VIC_MSG,
                EventType.WECHAT_ZHUAN_ZHANG_INFO, EventType.SELECT_CHAT_USER}) {
            EventBus.getInstance().register(type, listener);
        }
        // Confirming with no input posts the default greeting text.
        redPack.findViewById(R.id.confirm).performClick();

        // The class_posion extra of 3 reappears as the first element of the posted time pair.
        Activity time = s.host.open(new Intent(s.app, WechatTimeActivity.class).putExtra("class_posion", 3));
        ((EditText) time.findViewById(R.id.wechat_time)).setText("21:05");
        time.findViewById(R.id.confirm).performClick();

        Activity voice = s.open(WechatVicActivity.class);
        voice.findViewById(R.id.send).performClick();
        // An empty send shows a toast; only the second send, after 5 is typed, posts an event.
        assertEquals("发送不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) voice.findViewById(R.id.wechat_vic)).setText("5");
        voice.findViewById(R.id.send).performClick();

        Activity transfer = s.host.open(new Intent(s.app, WechatZhzActivity.class).putExtra("class_name", "Alice")
                .putExtra("is_me_send_zhz", true));
        ((EditText) transfer.findViewById(R.id.wechat_zhz_money)).setText("8.5");
        transfer.findViewById(R.id.confirm).performClick();

        StringPair a = new StringPair(), b = new StringPair();
        a.setValues("", "me");
        b.setValues("", "Alice");
        Activity select = s.host.open(new Intent(s.app, WechatUserSelectActivity.class)
                .putExtra("wechat_object", new ArrayList<>(Arrays.asList(a, b))).putExtra("class_id", 0));
        ((GridView) select.findViewById(R.id.chat_user_grid)).performItemClick(null, 1, 1);

        assertEquals("恭喜发财 , 大吉大利 !", sent.get(EventType.WECHAT_REDPACK_MSG));
        assertEquals(Arrays.asList("3", "21:05"), sent.get(EventType.WECHAT_MSG_TIME));
        assertEquals("5", sent.get(EventType.WECHAT_VIC_MSG));
        assertEquals(Arrays.asList("8.50", "转帐给Alice"), sent.get(EventType.WECHAT_ZHUAN_ZHANG_INFO));
        assertEquals(1, sent.get(EventType.SELECT_CHAT_USER));
    }

    @Test
    public void theTestScreensOpen() throws Exception {
        s.open(TestActivity.class);
        // Opening TestActivity shows its toast at once.
        assertEquals("aaaaa", ShadowToast.getTextOfLatestToast());
        String logo = "http://pic14.nipic.com/20110615/1347158_233357498344_2.jpg";
        // A small PNG is written to the cache path that ImageUtils derives for this URL, so
        // TestActivityV1 can load the image from disk.
        try (FileOutputStream cached = new FileOutputStream(ImageUtils.getCachePath(logo, null))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cached);
        }
        Activity v1 = s.open(TestActivityV1.class);
        s.host.next(500);
        // After half a second the image view holds a bitmap drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) v1.findViewById(R.id.image)).getDrawable()).getBitmap());
        Activity pages = s.open(TestTest.class);
        // The pager screen's adapter has two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) pages.findViewById(R.id.view_pa)).getAdapter().getCount());
    }
}
