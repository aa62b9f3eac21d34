/*
 * Exercises the forum screens end to end: the circle tab and branches, an article's comments and
 * actions, posting with a topic, topic lists, a user's posts and replies, and failing picture
 * uploads. The helpers write articles and comments straight into the server state with ids from
 * its counters, and several assertions expect those ids to run 1, 2, 3 in creation order within a
 * test. After each tap the host is run for a while so requests answer before lists and texts are
 * read.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Jobs F1 to F6: the forum, from the screens that open it, against the stand-in s.server. */
public class ForumTest extends SignedInCase {

    /** An article of the user in the group, as the server keeps it. */
    private State.Article article(State.User author, long group, String content) {
        State.Article a = new State.Article();
        a.id = s.server.state().nextId("article", 1);
        a.uid = author.uid;
        a.groupId = group;
        a.content = content;
        a.anonymous = 1;
        // Each article is stamped now; the lists are expected newest first, so the last one made
        // shows right after the header at position 1.
        a.time = System.currentTimeMillis();
        s.server.state().articles.put(a.id, a);
        return a;
    }

    /**
     * Same as the plain open, but also runs the host for a second so the screen's first requests
     * have answered before the test reads it.
     */
    private Activity open(Class<? extends Activity> type, String... extras) throws Exception {
        Activity activity = s.open(type, extras);
        s.host.next(1000);
        return activity;
    }

    /** The text of the post that a list shows at the position, scrolled to it. */
    private String shown(RecyclerView list, int position) throws Exception {
        // Scrolling first makes the RecyclerView bind the row; an unbound position has no view
        // holder, and the lookup would return null.
        list.scrollToPosition(position);
        s.host.next(100);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_info)).getText().toString();
    }

    @Test
    public void f1TheCircleTabListsGroupsAndPostsRefreshesAndLoadsMore() throws Exception {
        // Twelve posts in group 1: the first page is expected as 10 rows plus the header (11
        // items), and loading more adds the last 2 (13).
        for (int i = 1; i <= 12; i++) {
            article(s.me, 1, "post " + i);
        }
        Activity main = s.host.launchSignedIn(s.server, s.me);
        main.findViewById(R.id.main_tab_quanzi).performClick();
        s.host.next(500);
        View tab = main.findViewById(R.id.fl_data);
        RecyclerView list = tab.findViewById(R.id.swipe_target);
        // Row 0 of the post list is the header, holding the group list that is expected to show 3
        // groups.
        RecyclerView groups = list.getChildAt(0).findViewById(R.id.recylcerView);
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("post 12", shown(list, 1));

        SwipeToLoadLayout swipe = tab.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        s.host.next(1000);
        assertEquals(13, list.getAdapter().getItemCount());

        // A post in another group still reaches this tab, and after a refresh it shows first as
        // the newest.
        article(s.me, 2, "post 13");
        swipe.setRefreshing(true);
        s.host.next(1000);
        assertEquals("post 13", shown(list, 1));
    }

    @Test
    public void f2ABranchShowsItsHotAndNewTabs() throws Exception {
        // Only the first article gets a praise, so the hot tab ranks it first while the new tab
        // ranks the latest; the group-2 article is left out, leaving a header plus 2 rows.
        article(s.me, 1, "praised").praises.add(s.me.uid);
        article(s.me, 1, "newest");
        article(s.me, 2, "elsewhere");
        Intent intent = new Intent(s.app, BranchQuanZiActivity.class)
                .putExtra("branchID", 1).putExtra("name", "游戏讨论");
        FragmentActivity branch = (FragmentActivity) s.host.open(intent);
        s.host.next(1000);
        List<Fragment> tabs = branch.getSupportFragmentManager().getFragments();
        RecyclerView hot = tabs.get(0).getView().findViewById(R.id.swipe_target);
        RecyclerView fresh = tabs.get(1).getView().findViewById(R.id.swipe_target);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals("praised", shown(hot, 1));
        assertEquals("newest", shown(fresh, 1));

        // The compose button passes the branch id on as the string extra group_id.
        branch.findViewById(R.id.gambit_artical_LL).performClick();
        Intent compose = s.host.next(100);
        assertEquals(GambitActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("1", compose.getStringExtra("group_id"));
    }

    /** A comment of the user on the article, as the server keeps it. */
    private void comment(State.User author, State.Article a, String content) {
        State.Comment c = new State.Comment();
        c.id = s.server.state().nextId("comment", 1);
        c.aid = a.id;
        c.uid = author.uid;
        c.content = content;
        s.server.state().comments.put(c.id, c);
    }

    @Test
    public void f3AnArticleShowsItsCommentsAndTakesACommentAndAReply() throws Exception {
        State.User author = s.user("author", 1);
        State.Article a = article(author, 1, "hello forum");
        comment(author, a, "first");
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(a.id));
        assertEquals("hello forum", ((TextView) page.findViewById(R.id.txt_info)).getText().toString());
        RecyclerView comments = page.findViewById(R.id.new_comment_list);
        assertEquals(1, comments.getAdapter().getItemCount());

        EditText edit = page.findViewById(R.id.comment_edit);
        // Tapping a comment's text makes it the reply target, so the next send is a reply to its
        // author.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_content).performClick();
        edit.setText("thanks");
        page.findViewById(R.id.send_comment).performClick();
        s.host.next(1000);
        // The seeded comment took id 1, so the reply is id 2, and the first entry of its at list
        // names the author's uid.
        State.Comment reply = s.server.state().comments.get(2L);
        assertEquals("thanks", reply.content);
        assertEquals(String.valueOf(author.uid), reply.at.get(0)[0]);
        // The newest comment is shown at the top, its text prefixed with the author's name.
        assertEquals("@authorthanks", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_content)).getText().toString());

        // Nothing is tapped this time, so a plain comment goes out: 3 comments in all, the count
        // label reads 3, and the top row shows the text alone.
        edit.setText("nice");
        page.findViewById(R.id.send_comment).performClick();
        s.host.next(1000);
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals("3", ((TextView) page.findViewById(R.id.user_ping_lun_size)).getText().toString());
        assertEquals("nice", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void f3PraiseFlowersShareAndReportReachTheServer() throws Exception {
        State.User author = s.user("author", 1);
        State.Article a = article(author, 1, "hello forum");
        s.me.coin = 100;
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(a.id));

        // Every action fires before one shared wait: praise, one flower, share, then a report
        // submitted through its popup.
        page.findViewById(R.id.user_zan_size).performClick();
        page.findViewById(R.id.act_quanzi_every_flower_num_button).performClick();
        // Each action that opens a dialog is answered on the latest one, so these taps must stay
        // in this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fasong).performClick();
        page.findViewById(R.id.share_to_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        page.findViewById(R.id.act_send_to_server).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_jubao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jubao_tijiao).performClick();
        s.host.next(1000);
        assertEquals("[" + s.me.uid + "]", a.praises.toString());
        assertEquals(1, a.flower);
        assertEquals("1", ((TextView) page.findViewById(R.id.act_quanzi_every_flower_nums)).getText().toString());
        assertEquals(1, a.shares);
        assertEquals(String.valueOf(a.id), s.server.state().list("tipoffs").get(0).get("id"));
        // After the report is submitted, its dialog is expected to show the confirmation view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.jubao_user_confirm).isShown());
    }

    @Test
    public void f4APostWithATopicAppearsInItsGroup() throws Exception {
        Activity compose = open(GambitActivity.class, "group_id", "1", "group_name", "游戏讨论");
        compose.findViewById(R.id.topic).performClick();
        // The topic picker receives the group id; picking row 1 is expected to close it and write
        // that topic, wrapped in #, into the compose screen.
        Intent pick = s.host.next(100);
        assertEquals("1", pick.getStringExtra("group_id"));
        Activity topics = s.host.open(pick);
        s.host.next(1000);
        RecyclerView list = topics.findViewById(R.id.swipe_target);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        s.host.next(500);
        assertTrue(topics.isFinishing());
        assertEquals("#卧底心得#", ((TextView) compose.findViewById(R.id.topic)).getText().toString());

        ((EditText) compose.findViewById(R.id.gambit_edit)).setText("my first post");
        // Sending is expected to close the compose screen; as the test's first article it gets id
        // 1 with group 1 and topic 2.
        compose.findViewById(R.id.gabit_artical).performClick();
        s.host.next(2000);
        assertTrue(compose.isFinishing());
        State.Article a = s.server.state().articles.get(1L);
        assertEquals("my first post", a.content);
        assertEquals(1, a.groupId);
        assertEquals(2, a.topicId);
    }

    @Test
    public void f4SelectTopicActivityPicksATopicToo() throws Exception {
        Activity compose = open(GambitActivity.class, "group_id", "1");
        // The picker opens over the compose screen, and the pick is expected to reach that already
        // open screen directly, with no activity result.
        Activity select = open(SelectTopicActivity.class, "group_id", "1");
        ViewGroup topics = select.findViewById(R.id.topics_parent);
        assertEquals("#每日一画#", ((TextView) topics.getChildAt(0)).getText().toString());
        topics.getChildAt(0).performClick();
        assertEquals("#每日一画#", ((TextView) compose.findViewById(R.id.topic)).getText().toString());
    }

    @Test
    public void f5ATopicsArticlesListFromTheArticlesTopic() throws Exception {
        // Only this article has the topic, so the topic list holds a header and this article, its
        // text prefixed with the topic.
        State.Article a = article(s.me, 1, "drawn today");
        a.topic = "每日一画";
        a.topicId = 1;
        article(s.me, 1, "no topic");
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(a.id));
        page.findViewById(R.id.topic).performClick();
        Activity topic = s.host.open(s.host.next(100));
        s.host.next(1000);
        assertEquals("#每日一画#", ((TextView) topic.findViewById(R.id.topicTV)).getText().toString());
        RecyclerView list = topic.findViewById(R.id.swipe_target);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#每日一画#drawn today", shown(list, 1));
    }

    @Test
    public void f6AUsersPostsAndRepliesListAndDeleteAndOpen() throws Exception {
        State.Article mine = article(s.me, 1, "mine");
        State.Article other = article(s.user("other", 1), 1, "theirs");
        // The reply goes on another user's article, so it shows among my replies and not among my
        // posts.
        comment(s.me, other, "my reply");
        FragmentActivity posts = (FragmentActivity) open(MyArticlesTwoActivity.class, "class_id", String.valueOf(s.me.uid));
        List<Fragment> pages = posts.getSupportFragmentManager().getFragments();
        RecyclerView main = pages.get(0).getView().findViewById(R.id.swipe_target);
        RecyclerView replies = pages.get(1).getView().findViewById(R.id.swipe_target);
        assertEquals("mine", shown(main, 1));
        replies.scrollToPosition(1);
        s.host.next(100);
        assertEquals("回帖:my reply", ((TextView) replies.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.huitie_tv)).getText().toString());

        // Tapping the row opens the article by its id; each delete takes effect only after the
        // popup's confirm.
        main.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = s.host.next(100);
        assertEquals(String.valueOf(mine.id), open.getStringExtra("class_id"));
        main.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_Rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_delete_artical).performClick();
        replies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_Rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_delete_artical).performClick();
        s.host.next(1000);
        // The reply was the only comment, so it is id 1; with both items gone, each page is
        // expected to show its empty view.
        assertTrue(mine.deleted);
        assertTrue(s.server.state().comments.get(1L).deleted);
        assertEquals(View.VISIBLE, pages.get(0).getView().findViewById(R.id.my_content_empty_LL).getVisibility());
        assertEquals(View.VISIBLE, pages.get(1).getView().findViewById(R.id.my_content_empty_LL).getVisibility());
    }

    @Test
    public void f6MyArticlesActivityListsAnotherUsersPosts() throws Exception {
        State.User other = s.user("other", 1);
        article(other, 1, "theirs");
        FragmentActivity posts = (FragmentActivity) open(MyArticlesActivity.class, "class_id", String.valueOf(other.uid));
        RecyclerView main = posts.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_target);
        assertEquals("theirs", shown(main, 1));
        // On another user's posts the delete control is expected to be hidden.
        assertEquals(View.GONE, main.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_Rl).getVisibility());
    }

    @Test
    public void commentsLoadMoreAddsTheNextPageAndARowAnswersItsOwnComment() throws Exception {
        State.User author = s.user("author", 1);
        State.Article a = article(s.me, 1, "many comments");
        // One older comment by another user, then 20 of mine: the first page shows 20 and loading
        // more adds the 21st, the author's.
        comment(author, a, "oldest");
        for (int i = 0; i < 20; i++) {
            comment(s.me, a, "mine " + i);
        }
        ArticlesActivity page = (ArticlesActivity) open(ArticlesActivity.class, "class_id", String.valueOf(a.id));
        RecyclerView comments = page.findViewById(R.id.new_comment_list);
        assertEquals(20, comments.getAdapter().getItemCount());
        ((SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        s.host.next(1000);
        assertEquals(21, comments.getAdapter().getItemCount());

        // Triggers the page's comment action directly on row 20, the author's comment, so the send
        // replies to the author; the reply is id 22 and the list is expected back at 20 rows.
        page.onCommentAction(false, 20);
        ((EditText) page.findViewById(R.id.comment_edit)).setText("to the oldest");
        page.findViewById(R.id.send_comment).performClick();
        s.host.next(1000);
        assertEquals(String.valueOf(author.uid), s.server.state().comments.get(22L).at.get(0)[0]);
        assertEquals(20, comments.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshAfterLoadingMoreLoadsTheCommentsFromTheFirstPageAgain() throws Exception {
        State.Article a = article(s.me, 1, "many comments");
        for (int i = 0; i < 21; i++) {
            comment(s.me, a, "mine " + i);
        }
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(a.id));
        RecyclerView comments = page.findViewById(R.id.new_comment_list);
        SwipeToLoadLayout swipe = page.findViewById(R.id.swipeToLoadLayout);
        // Load more, refresh, then load more again: if the refresh did not reset paging to the
        // first page, the final count would not be 21.
        swipe.setLoadingMore(true);
        s.host.next(1000);
        swipe.setRefreshing(true);
        s.host.next(1000);
        swipe.setLoadingMore(true);
        s.host.next(1000);
        assertEquals(21, comments.getAdapter().getItemCount());
    }

    @Test
    public void tapsOnAnArticleThatHasNotLoadedDoNothing() throws Exception {
        State.Article a = article(s.me, 1, "hello");
        // Routing group/article to error 10002 leaves the article unloaded, and none of the taps
        // below may reach the server.
        s.server.route("group/article", params -> new StubServer.Reply(10002, "busy", null));
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(a.id));
        for (int id : new int[]{R.id.user_zan_size, R.id.user_cai_size, R.id.share_to_more,
                R.id.act_quanzi_every_flower_num_button, R.id.act_send_to_server}) {
            page.findViewById(id).performClick();
        }
        s.host.next(500);
        assertTrue(a.praises.isEmpty() && a.hits.isEmpty());
    }

    @Test
    public void praiseAndThumbsDownExcludeEachOther() throws Exception {
        State.Article praised = article(s.me, 1, "praised");
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(praised.id));
        // Praise and then thumbs down: the second is refused with a toast, and the praise count
        // stays at 1.
        page.findViewById(R.id.user_zan_size).performClick();
        page.findViewById(R.id.user_cai_size).performClick();
        s.host.next(500);
        assertEquals("1", ((TextView) page.findViewById(R.id.user_zan_size)).getText().toString());
        assertEquals("[" + s.me.uid + "]", praised.praises.toString());
        assertEquals("您已经赞过该文章了", ShadowToast.getTextOfLatestToast());
        assertTrue(praised.hits.isEmpty());

        State.Article hit = article(s.me, 1, "hit before");
        // The reverse case: an existing thumbs down makes a praise tap refused.
        hit.hits.add(s.me.uid);
        page = open(ArticlesActivity.class, "class_id", String.valueOf(hit.id));
        page.findViewById(R.id.user_zan_size).performClick();
        s.host.next(500);
        assertEquals("您已经踩过该文章了", ShadowToast.getTextOfLatestToast());
        assertTrue(hit.praises.isEmpty());
    }

    @Test
    public void aListShowsAPostsMostPraisedCommentAndPraisesIt() throws Exception {
        State.User author = s.user("author", 1);
        State.Article a = article(author, 1, "with a good comment");
        a.topic = "每日一画";
        a.topicId = 1;
        comment(author, a, "so true");
        // The author praises their own comment, making it the post's top comment; one more praise
        // from me brings it to 2.
        s.server.state().comments.get(1L).praises.add(author.uid);
        Activity topic = open(TopicArticleActivity.class, "class_id", "1", "class_name", "每日一画");
        RecyclerView list = topic.findViewById(R.id.swipe_target);
        shown(list, 1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.shen_pin_lun).getVisibility());
        assertEquals("so true", ((TextView) row.findViewById(R.id.spl_txt)).getText().toString());
        row.findViewById(R.id.dianzanTV).performClick();
        s.host.next(500);
        assertEquals("2", ((TextView) row.findViewById(R.id.dianzanTV)).getText().toString());
        assertTrue(s.server.state().comments.get(1L).praises.contains(s.me.uid));
    }

    /** Answers the photo picker that the screen has just started with one picture. */
    private void pickAPicture(Activity screen) throws Exception {
        // A real 40x40 PNG is written so the picked path points at an existing file.
        File picture = new File(s.app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the intent the picker just started with RESULT_OK and the path in a
        // SELECTED_PHOTOS list.
        shadowOf(screen).receiveResult(s.host.next(100), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(picture.getPath()))));
    }

    /** The uploads get no answer here (their address is blank), so each failed upload must end the wait. */
    @Test
    public void aCommentWhosePictureFailsToUploadEndsItsLoading() throws Exception {
        Activity page = open(ArticlesActivity.class, "class_id", String.valueOf(article(s.me, 1, "hello").id));
        page.findViewById(R.id.gambit_iamgebtn).performClick();
        pickAPicture(page);
        ((EditText) page.findViewById(R.id.comment_edit)).setText("look");
        page.findViewById(R.id.send_comment).performClick();
        // The failure toast must appear, the loading dialog must close, and the typed text must
        // stay for another try.
        s.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("look", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
    }

    @Test
    public void aPostWhosePictureFailsToUploadEndsItsLoadingAndCanBeSentAgain() throws Exception {
        Activity compose = open(GambitActivity.class, "group_id", "1");
        compose.findViewById(R.id.gambit_iamgebtn).performClick();
        pickAPicture(compose);
        ((EditText) compose.findViewById(R.id.gambit_edit)).setText("with a picture");
        compose.findViewById(R.id.gabit_artical).performClick();
        // The send button becomes clickable again only after the failed upload ends; no article is
        // stored.
        s.await(() -> compose.findViewById(R.id.gabit_artical).isClickable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(s.server.state().articles.isEmpty());
    }
}
