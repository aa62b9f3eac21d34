/*
 * Covers three message paths: text and images on the socket chat screen, messages on the
 * chat-service screen and its conversation list, and system notices stored in SystemMsgDao and
 * handled on their own screen. The socket test pairs the app with a Player signed in as another
 * user. The Player awaits what the app sends and answers, and the history check reopens the chat
 * and counts the rows again. The system-message test reads the store through status, so each
 * action is checked in the database as well as on screen.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.easechat.ui.ConversationListFragment;
import com.caltarix.fragment.MessageFragment;
import com.caltarix.lib.storage.ChatDao;
import com.caltarix.lib.storage.SystemMsgDao;
import com.caltarix.lib.util.SystemMessage;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Collections;

import stubserver.State;

/** Jobs S8 (socket chat), S9 (chat-service chat) and S10 (system messages). */
public class MessagesTest extends SignedInCase {

    @Test
    public void socketChatReachesTheOtherAndKeepsTheHistory() throws Exception {
        // The app goes online before the chat opens; the Player then joins as other with other's
        // own token.
        s.online();
        State.User other = s.user("other", 2);
        Player player = new Player(s.server, other.uid, s.token(other));
        ChatMessageActivity chat = (ChatMessageActivity) s.open(ChatMessageActivity.class, "class_id", String.valueOf(other.uid));
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.swipe_target);
        // The adapter appears once the screen has loaded; the contact's nickname in the title is
        // checked after that.
        s.await(() -> list.getAdapter() != null);
        assertEquals("other", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.chat_edit)).setText("hi");
        chat.findViewById(R.id.send_message).performClick();
        // player.await matches a kind-11 message whose msg is hi and returns it, and its fmt must
        // be txt. sendImage with e_1 must then arrive with fmt img.
        assertEquals("txt", player.await(11, "msg", "hi").get("fmt").getAsString());
        chat.sendImage("e_1");
        player.await(11, "fmt", "img");
        // The answer is addressed to me as a string uid. With hi, the image and hello, the list
        // must reach three items.
        JsonObject answer = new JsonObject();
        answer.addProperty("to", String.valueOf(s.me.uid));
        answer.addProperty("fmt", "txt");
        answer.addProperty("msg", "hello");
        player.send(11, answer);
        s.await(() -> list.getAdapter().getItemCount() == 3);

        // A new ChatMessageActivity for the same contact must show the same three rows, so the
        // history outlives the first screen.
        RecyclerView again = (RecyclerView) s.open(ChatMessageActivity.class, "class_id", String.valueOf(other.uid)).findViewById(R.id.swipe_target);
        s.rows(again, 3);
        player.close();
    }

    @Test
    public void aMessageSentBeforeTheContactsProfileArrivesIsKept() throws Exception {
        State.User other = s.user("other", 2);
        // The profile request for other is answered by only closing the exchange, so no profile
        // arrives. s.next(300) lets the screen proceed before hi is sent.
        s.server.serve("user/" + other.uid, exchange -> exchange.close());
        ChatMessageActivity chat = (ChatMessageActivity) s.open(ChatMessageActivity.class, "class_id", String.valueOf(other.uid));
        s.next(300);
        chat.sendText("hi");
        // loadMessages for other's uid with 1 must return hi first, so the text is stored even
        // though the profile never came.
        assertEquals("hi", new ChatDao(s.app).loadMessages(String.valueOf(other.uid), 1).get(0).getMsg());
    }

    @Test
    public void chatServiceMessagesShowInTheChatAndTheConversationList() throws Exception {
        State.User other = s.user("other", 2);
        // The main screen is launched first because the conversation list is later looked up among
        // its fragments.
        FragmentActivity main = (FragmentActivity) s.host.launchSignedIn(s.server, s.me);
        Activity chat = s.open(ChatActivity.class, "userId", String.valueOf(other.uid));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("hi");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // The chat list's first adapter item must equal the plain text hi.
        assertEquals("hi", messages.getAdapter().getItem(0));

        s.host.back();
        ListView conversations = null;
        // Searches the main screen's fragments for MessageFragment, then its child fragments for
        // ConversationListFragment, whose root view is the ListView. The last match wins; with no
        // match, conversations stays null and the assertion below throws NullPointerException.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab instanceof MessageFragment ? tab.getChildFragmentManager().getFragments() : Collections.<Fragment>emptyList()) {
                conversations = child instanceof ConversationListFragment ? (ListView) child.getView() : conversations;
            }
        }
        // An item reads as the contact's uid, a colon and the last message. Clicking item 0 must
        // open ChatActivity with that contact's userId.
        assertEquals(other.uid + ": hi", conversations.getAdapter().getItem(0));
        conversations.performItemClick(null, 0, 0);
        Intent open = s.next(500);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(other.uid), open.getStringExtra("userId"));
    }

    @Test
    public void systemMessagesAreReadRoutedMarkedAndDeleted() throws Exception {
        s.online();
        State.User other = s.user("other", 2);
        // Three kind-16 notices with op userSpace point at other's uid. The store must hold all
        // three before the screen opens.
        for (String content : new String[]{"c1", "c2", "c3"}) {
            JsonObject notice = new JsonObject();
            notice.addProperty("op", "userSpace");
            notice.addProperty("opId", String.valueOf(other.uid));
            notice.addProperty("content", content);
            s.server.hub().push(s.me.uid, 16, notice);
        }
        SystemMsgDao store = new SystemMsgDao(s.app);
        s.await(() -> store.findAll().size() == 3);
        Activity screen = s.open(SystemMessageActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.swipe_target);
        s.rows(list, 3);

        // Clicking the c1 row must route to UserZoneActivity for other and mark only c1 read:
        // status 1 for c1, while c3 stays 0.
        SignedIn.row(list, "c1").performClick();
        Intent route = s.next(500);
        assertEquals(UserZoneActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(String.valueOf(other.uid), route.getStringExtra("class_id"));
        assertEquals(1, status(store, "c1"));
        assertEquals(0, status(store, "c3"));

        // action_setting_txt switches the list to its checkbox mode, and the three rows are
        // checked again. Ticking c2 and tapping tag marks c2 read (1) and leaves c3 at 0.
        screen.findViewById(R.id.action_setting_txt).performClick();
        s.rows(list, 3);
        SignedIn.row(list, "c2").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.tag).performClick();
        assertEquals(1, status(store, "c2"));
        assertEquals(0, status(store, "c3"));

        // In checkbox mode again, ticking c2 and tapping delete removes c2 from the store: two
        // rows remain, and status gives -1 for c2.
        screen.findViewById(R.id.action_setting_txt).performClick();
        s.rows(list, 3);
        SignedIn.row(list, "c2").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.delete).performClick();
        assertEquals(2, store.findAll().size());
        assertEquals(-1, status(store, "c2"));
    }

    /** The stored read status of the message with that content; -1 when there is none. */
    private static int status(SystemMsgDao store, String content) {
        // Scans the stored messages in order and returns the first exact content match. -1 serves
        // as "absent" because the statuses checked here are 0 and 1; a stored message with null
        // content would throw in equals.
        for (SystemMessage message : store.findAll()) {
            if (message.getContent().equals(content)) {
                return message.getStatus();
            }
        }
        return -1;
    }
}
