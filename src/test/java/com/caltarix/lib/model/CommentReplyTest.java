package com.caltarix.lib.model;

import static org.junit.Assert.assertArrayEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** A reply's atUsers (ArticlesActivity: reply tag + "]") reads back as a commentAt [uid, name] entry. */
public class CommentReplyTest {

    @Test
    public void replyTagClosesIntoTheAtEntryTheAdaptersRead() {
        Gson gson = new Gson();
        CommentPage page = gson.fromJson("{\"code\":0,\"msg\":\"\",\"page\":1,\"total\":1,\"data\":"
                + "[{\"_id\":31,\"aid\":7,\"content\":\"hi\",\"userId\":\"12\",\"nickname\":\"Tom\"}]}",
                CommentPage.class);
        String atUsers = page.getList().get(0).getReplyTag() + "]";

        assertArrayEquals(new String[]{"12", "Tom"}, gson.fromJson(atUsers, String[].class));
    }
}
