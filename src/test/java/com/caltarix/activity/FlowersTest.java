/*
 * Tests flower gifts through screens and API calls: flowers sent on an article, the list of
 * givers, the daily rankings, and a friend worth that charges whoever asks to befriend the user.
 * Users, articles and coin balances are written straight into the server state and read back
 * afterwards, so each assertion follows from the coin arithmetic of a gift.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.dialog2.SendFlowerDialog;
import com.caltarix.lib.api.GameApi;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

import org.junit.Test;

import stubserver.State;

/** Job S11: flowers sent, their givers and the daily ranking; the worth a friendship costs. */
public class FlowersTest extends SignedInCase {

    @Test
    public void flowersOnAnArticleCountAndShowInTheGiversAndTheRanking() throws Exception {
        State.User author = s.user("author", 2);
        State.Article article = new State.Article();
        article.id = 7001;
        article.uid = author.uid;
        s.server.state().articles.put(article.id, article);
        s.me.coin = 100;

        // As the article screen opens it: the token, the author and the article.
        Activity screen = s.open(FlowersListActivity.class, "user_id", String.valueOf(author.uid));
        // Built as the article screen builds it, with token, author and article; the later button
        // lookups act on this newest dialog.
        new SendFlowerDialog(screen, s.token, String.valueOf(author.uid), String.valueOf(article.id));
        // The second option is expected to send 3 flowers at 10 coins each, taking the balance
        // from 100 to 70 and adding 3 to both article and author.
        s.inDialog(R.id.dialog_tv2).performClick();
        s.inDialog(R.id.dialog_fasong).performClick();
        s.await(() -> article.flower == 3);
        assertEquals(3, author.flower);
        assertEquals(70, s.me.coin);

        // A fresh dialog opens the givers list instead, with the articalFlg extra expected true.
        new SendFlowerDialog(screen, s.token, String.valueOf(author.uid), String.valueOf(article.id));
        s.inDialog(R.id.flower_list_RL).performClick();
        Intent givers = s.next(500);
        assertTrue(givers.getBooleanExtra("articalFlg", false));
        RecyclerView list = (RecyclerView) s.host.open(givers).findViewById(R.id.swipe_target);
        s.rows(list, 1);
        assertNotNull(SignedIn.row(list, "me"));

        RecyclerView today = (RecyclerView) s.open(FlowerRankListActivity.class).findViewById(R.id.recyclerView1);
        s.rows(today, 1);
        // The author holds the only flowers given today, so their row is expected to carry the
        // gold medal drawable.
        ImageView medal = (ImageView) SignedIn.row(today, "author").findViewById(R.id.flower_list_gold);
        assertEquals("first place", R.drawable.flower_list_gold, shadowOf(medal.getDrawable()).getCreatedFromResId());
    }

    private void give(State.User from, State.User to, int count) throws Exception {
        // Gives the sender exactly count x 10 coins, e.g. 50 for count 5, so a balance of zero
        // shows the gift was charged in full.
        from.coin = count * 10;
        // The empty callback only lets the call be enqueued; waiting on the balance is what orders
        // the next gift after this one.
        GameApi.sendGift(s.token(from), count, String.valueOf(to.uid), String.valueOf(to.uid), 2).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
        s.await(() -> from.coin == 0);
    }

    @Test
    public void aSpacesGiversComeMostFirstAndYesterdayHasNone() throws Exception {
        State.User a = s.user("a", 1), b = s.user("b", 2);
        give(a, s.me, 1);
        give(b, s.me, 5);
        RecyclerView givers = (RecyclerView) s.open(FlowersListActivity.class, "user_id", String.valueOf(s.me.uid)).findViewById(R.id.swipe_target);
        s.rows(givers, 2);
        View first = givers.getChildAt(0);
        // b gave 5 flowers and a gave 1, so b's row must be first and show 5.
        assertSame(first, SignedIn.row(givers, "b"));
        assertEquals("5", ((TextView) first.findViewById(R.id.recycler_item_commend_flower_num_num)).getText().toString());

        RecyclerView yesterday = (RecyclerView) s.open(FlowerRankListActivity.class).findViewById(R.id.recyclerView2);
        // All gifts were made today, so yesterday's ranking is expected to hold no rows.
        s.rows(yesterday, 0);
    }

    @Test
    public void theWorthChosenOnMyPageIsWhatAskingMeCosts() throws Exception {
        Activity main = s.host.launchSignedIn(s.server, s.me);
        main.findViewById(R.id.my_body_myfragement).performClick();
        // Choosing worth 20 on the profile page is expected to store friendWorth 20 on the server.
        s.inDialog(R.id.fragment_my_body_flowers_mum20).performClick();
        s.await(() -> s.me.friendWorth == 20);

        State.User other = s.user("other", 1);
        other.coin = 300;
        GameApi.addRelationship(s.token(other), String.valueOf(s.me.uid)).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
        s.await(() -> s.me.requests.contains(other.uid));
        // With worth 20, asking is expected to cost the other user 200 coins: 300 - 200 = 100.
        assertEquals(100, other.coin);
    }
}
