/*
 * Stores rows through ChatDao, FriendsDao, UserDao and SystemMsgDao and reads them back, checking
 * paging, ordering, count updates and deletes. The tests run under a plain Application rather than
 * the app's own. The asserts fix the constructor orders: ChatMessage's second to seventh arguments
 * read back as time, fm, crypto, fmt, msg and isCome; FriendItem takes img, name, level, uid,
 * count; SystemMessage takes id, op, opId, content, time, status.
 */
package com.caltarix.lib.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.caltarix.lib.model.ChatMessage;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.util.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** What the service stores and the chat, message and request screens read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chatPagesHoldTheNewestMessagesOldestFirstPerConversation() {
        ChatDao dao = new ChatDao(context);
        // Twelve messages in conversation 7 with times 1001 to 1012, and one in conversation 8
        // that must not mix in.
        for (int i = 1; i <= 12; i++) {
            dao.insertMessage("7", new ChatMessage(i, 1000 + i, 7, 0, "txt", "m" + i, 1));
        }
        dao.insertMessage("8", new ChatMessage(99, 5, 8, 0, "img", "http://127.0.0.1/a.png", 0));

        // Page 1 gives the newest 10, oldest first: m3 to m12. Page 2 returns all 12 rather than
        // the two older ones, so pages grow from the newest end instead of splitting the history.
        List<ChatMessage> page = dao.loadMessages("7", 1);
        assertEquals(10, page.size());
        assertEquals("m3", page.get(0).getMsg());
        ChatMessage last = page.get(9);
        assertEquals("m12", last.getMsg());
        assertEquals(1012, last.getTime());
        assertEquals(7, last.getFm());
        assertEquals(1, last.getIsCome());
        assertEquals(12, dao.loadMessages("7", 2).size());
        assertEquals("img", dao.loadMessages("8", 1).get(0).getFmt());
    }

    @Test
    public void aLoadedMessageKeepsItsStoredCryptoFlag() {
        ChatDao dao = new ChatDao(context);
        dao.insertMessage("9", new ChatMessage(1, 1001, 9, 1, "txt", "m1", 1));
        assertEquals(1, dao.loadMessages("9", 1).get(0).getCrypto());
    }

    @Test
    public void friendRequestsAndChatPartnersKeepTheirCounts() {
        FriendsDao requests = new FriendsDao(context);
        requests.insert(new FriendItem("a.png", "Ann", 3, 5, 0));
        requests.insert(new FriendItem("b.png", "Bob", 1, 6, 0));
        // updateCount sets the count of the row with uid 5 from 0 to 1; delete with a uid removes
        // that row, and delete with no argument clears them all.
        requests.updateCount(5, 1);
        assertEquals(1, requests.findByUid(5).getCount());
        assertEquals(2, requests.findAll().size());
        requests.delete(6);
        assertEquals("Ann", requests.findAll().get(0).getName());
        requests.delete();
        assertTrue(requests.findAll().isEmpty());

        UserDao partners = new UserDao(context);
        partners.insert(new FriendItem("c.png", "Cat", 4, 9, 1));
        FriendItem partner = partners.findByUid(9);
        // Count 1 plus 1 gives 2, and the rest of the row survives the update.
        partners.updateCount(partner.getUid(), partner.getCount() + 1);
        FriendItem again = partners.findByUid(9);
        assertEquals(2, again.getCount());
        assertEquals("c.png", again.getImg());
        assertEquals(4, again.getLevel());
        // An unknown uid gives back an item with uid 0 rather than null.
        assertEquals(0, partners.findByUid(10).getUid());
        // The UserDao row does not show up in FriendsDao, so the two keep separate data.
        assertTrue(new FriendsDao(context).findAll().isEmpty());
    }

    @Test
    public void systemMessagesNewestFirstMarkedReadAndDeleted() {
        SystemMsgDao dao = new SystemMsgDao(context);
        dao.insert(new SystemMessage(0, "article", "11", "first", 100, 0));
        dao.insert(new SystemMessage(0, "url", "http://127.0.0.1/", "second", 200, 0));

        // findAll sorts newest first by time: 200 before 100.
        List<SystemMessage> all = dao.findAll();
        assertEquals("second", all.get(0).getContent());
        assertEquals("url", all.get(0).getOp());
        assertEquals("11", all.get(1).getOpId());
        assertEquals(100, all.get(1).getTime());
        // Both messages were built with id 0, yet the ids read back from findAll tell them apart;
        // updateStatus and delete take those ids.
        dao.updateStatus(all.get(1).getId(), 1);
        assertEquals(1, dao.findAll().get(1).getStatus());
        dao.delete(all.get(0).getId());
        assertEquals("first", dao.findAll().get(0).getContent());
        dao.delete();
        assertTrue(dao.findAll().isEmpty());
    }
}
