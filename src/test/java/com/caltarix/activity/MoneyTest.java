/*
 * Exercises tasks, daily sign-in, the VIP centre, recharge and coin payment by entering each
 * screen as a user does, mostly from the lobby of the main screen. Tests set fields on me (coin,
 * recharge, counters) or edit server.state() lists before launching. After a click and host.next,
 * they read the same fields to see what the server recorded. The helpers chain: lobby launches and
 * finds the GameFragment, fromLobby taps a header view and opens the started Intent, vipCentre
 * goes through the task screen, and recharge goes through the VIP centre. Each later helper
 * therefore repeats the launches of the earlier ones.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.R;
import com.caltarix.fragment.GameFragment;
import com.caltarix.fragment.TaskEverydayFragment;
import com.caltarix.fragment.TaskNewFragment;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.State;
import stubserver.StubServer;

/** Jobs T1 to T6: tasks, sign-in, the VIP centre, recharge and paying coins, from the screens that open them. */
public class MoneyTest extends SignedInCase {

    /**
     * Short copies of the fixture's server, user and host, assigned by names before each test.
     */
    private StubServer server;
    private State.User me;
    private AppHost host;

    @Before
    public void names() {
        server = s.server;
        me = s.me;
        host = s.host;
    }

    /**
     * The GameFragment found by the most recent lobby call; theLobbySignsInOnceADay reads it
     * directly after calling lobby.
     */
    private GameFragment lobby;

    /** The lobby of the main screen, reached from the app's start. */
    private GameFragment lobby() throws Exception {
        // Launches a new signed-in main screen on every call and scans its fragments. The last
        // GameFragment found wins; with none, the field keeps its earlier value, which may be
        // null.
        FragmentActivity main = (FragmentActivity) host.launchSignedIn(server, me);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            lobby = f instanceof GameFragment ? (GameFragment) f : lobby;
        }
        return lobby;
    }

    /** Clicks a view of the lobby's header and opens the screen it starts. */
    private Activity fromLobby(int button) throws Exception {
        // host.next returns the Intent the tap started, and host.open turns it into a running
        // activity; the second host.next's result is discarded.
        lobby().getView().findViewById(button).performClick();
        Activity activity = host.open(host.next(1000));
        host.next(1000);
        return activity;
    }

    /** The row at a position of a page of the task screen. */
    private static View taskRow(Activity tasks, Class<? extends Fragment> page, int position) {
        // Takes the first fragment of the given page class and returns the child at position in
        // its swipe_target RecyclerView. No matching fragment gives null, and getChildAt also
        // gives null past the laid-out rows.
        for (Fragment f : ((FragmentActivity) tasks).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return ((RecyclerView) f.getView().findViewById(R.id.swipe_target)).getChildAt(position);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aFinishedNewTaskIsClaimedForItsCoins() throws Exception {
        // A friend counter of 1 completes the new task at row 1, so it reads 1/1 and the new-tasks
        // dot is visible.
        me.counters.put("friend", 1);
        Activity tasks = fromLobby(R.id.frg_game_head_bg_btn_task);
        View point = tasks.findViewById(R.id.act_task_point_new);
        assertEquals(View.VISIBLE, point.getVisibility());
        View row = taskRow(tasks, TaskNewFragment.class, 1);
        assertEquals("1/1", text(row, R.id.recycle_task_adapter_text_num));
        // Claiming must pay 100 coins on the server, show the row's gray button (the row is looked
        // up again) and hide the dot.
        row.findViewById(R.id.recycle_task_adapter_button).performClick();
        host.next(1000);
        assertEquals(100, me.coin);
        assertEquals(View.VISIBLE, taskRow(tasks, TaskNewFragment.class, 1).findViewById(R.id.recycle_task_adapter_button_gray).getVisibility());
        assertEquals(View.GONE, point.getVisibility());
    }

    @Test
    public void withTheNewTasksDoneTheDailyPageShowsAndADailyTaskIsClaimed() throws Exception {
        // claimed:1 to claimed:4 mark the new tasks claimed, gift@ with today's date marks today's
        // gift, and recharge is 600. With these, the task screen must open on the daily page,
        // pager item 1, with the VIP dot on row 0.
        for (int id : new int[]{1, 2, 3, 4}) {
            me.counters.put("claimed:" + id, 1);
        }
        me.counters.put("gift@" + LocalDate.now(), 1);
        me.recharge = 600;
        Activity tasks = fromLobby(R.id.frg_game_head_bg_btn_task);
        assertEquals(1, ((ViewPager) tasks.findViewById(R.id.task_view_pager)).getCurrentItem());
        assertTrue(((RadioButton) tasks.findViewById(R.id.task_everyday)).isChecked());
        View first = taskRow(tasks, TaskEverydayFragment.class, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.act_task_point_vip).getVisibility());
        // Claiming daily row 1 must pay 50 coins and hide the daily dot.
        taskRow(tasks, TaskEverydayFragment.class, 1).findViewById(R.id.recycle_task_adapter_button).performClick();
        host.next(1000);
        assertEquals(50, me.coin);
        assertEquals(View.GONE, tasks.findViewById(R.id.act_task_point_every).getVisibility());
    }

    @Test
    public void aClosedTaskScreenNoLongerReloadsItsTasks() throws Exception {
        // Opens the task screen and backs out, then counts task/getTask requests. Posting both
        // task events afterwards must cause none.
        fromLobby(R.id.frg_game_head_bg_btn_task);
        host.back();
        AtomicInteger asked = new AtomicInteger();
        server.route("task/getTask", params -> asked.incrementAndGet());
        EventBus.getInstance().post(EventType.TASK_NEW_ITEM);
        EventBus.getInstance().post(EventType.TASK_EVERY_ITEM);
        host.next(500);
        assertEquals(0, asked.get());
    }

    @Test
    public void withNoDailyTasksTheTaskScreenStillOpens() throws Exception {
        // Removes every task with tmType 2 from the server's list. The daily page then has no row
        // 0, so taskRow returns null, yet the screen must still open.
        server.state().list("tasks").removeIf(t -> t.get("tmType").equals(2));
        Activity tasks = fromLobby(R.id.frg_game_head_bg_btn_task);
        assertEquals(null, taskRow(tasks, TaskEverydayFragment.class, 0));
    }

    @Test
    public void theLobbySignsInOnceADay() throws Exception {
        lobby();
        // Opening the lobby brings up the sign dialog by itself. Its button must record today in
        // me.signed, make flower 5 and then hide.
        Dialog sign = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.dialog_sign_button).performClick();
        host.next(1000);
        assertEquals(Collections.singleton(LocalDate.now().toString()), me.signed);
        assertEquals(5, me.flower);
        assertEquals(View.GONE, sign.findViewById(R.id.dialog_sign_button).getVisibility());

        // The header's sign button must open a new dialog with the sign button already hidden.
        // signed keeps one day and flower stays 5, so a second sign on the same day pays nothing.
        lobby.getView().findViewById(R.id.frg_game_head_bg_btn_sign).performClick();
        host.next(1000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(sign, again);
        assertEquals(View.GONE, again.findViewById(R.id.dialog_sign_button).getVisibility());
        assertEquals(1, me.signed.size());
        assertEquals(5, me.flower);
    }

    /** The VIP centre, as the daily tasks' first row opens it. */
    private Activity vipCentre() throws Exception {
        // Daily row 0 carries the VIP button; the screen it starts is opened the same way as in
        // fromLobby.
        Activity tasks = fromLobby(R.id.frg_game_head_bg_btn_task);
        taskRow(tasks, TaskEverydayFragment.class, 0).findViewById(R.id.recycle_task_everyday_button_vip).performClick();
        Activity vip = host.open(host.next(1000));
        host.next(1000);
        return vip;
    }

    @Test
    public void theVipCentreShowsTheLevelOfTheRechargeAndClaimsItsReward() throws Exception {
        // Recharge 600 reads VIP1 and the button reads 领取. Claiming pays 100 coins and the text
        // turns to 已领取.
        me.recharge = 600;
        Activity vip = vipCentre();
        assertEquals("VIP1", text(vip.getWindow().getDecorView(), R.id.vip_level));
        Button claim = (Button) vip.findViewById(R.id.bt_vip_receive);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        host.next(1000);
        assertEquals(100, me.coin);
        assertEquals("已领取", claim.getText().toString());
    }

    /** The recharge screen, as the VIP centre of a user who never recharged opens it. */
    private Activity recharge() throws Exception {
        // With no recharge the level reads 普通用户, and the same button starts the recharge screen
        // instead of paying a reward.
        Activity vip = vipCentre();
        assertEquals("普通用户", text(vip.getWindow().getDecorView(), R.id.vip_level));
        vip.findViewById(R.id.bt_vip_receive).performClick();
        Activity recharge = host.open(host.next(1000));
        host.next(1000);
        return recharge;
    }

    @Test
    public void rechargeReachesBothPayStandInsWhichLeaveItUnpaid() throws Exception {
        Activity recharge = recharge();
        ((RecyclerView) recharge.findViewById(R.id.pay_list_recyclerView)).getChildAt(1).performClick();
        recharge.findViewById(R.id.pay_buy_bt).performClick();
        host.next(1000);
        assertEquals("获取订单中...", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.pay_by_zfb).performClick();
        recharge.findViewById(R.id.pay_buy_bt).performClick();
        host.next(1000);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

        // The two orders are recorded as wx then ali; the second is product 18 and stays unpaid.
        // Coin and recharge both stay 0, so their sum is 0.
        List<Map<String, Object>> orders = server.state().list("orders");
        assertEquals(Arrays.asList("wx", "ali"), Arrays.asList(orders.get(0).get("payType"), orders.get(1).get("payType")));
        assertEquals("18", orders.get(1).get("productId"));
        assertEquals("unpaid", orders.get(1).get("status"));
        assertEquals(0, me.coin + me.recharge);
    }

    @Test
    public void aLevelRisenOnReturnIsCongratulated() throws Exception {
        recharge();
        // Raising recharge to 3000 while the app is away must show the VIP2 congratulation on
        // return. After it is closed, a second return must raise no new dialog: the latest one is
        // still the same.
        me.recharge = 3000;
        host.leaveAndReturn();
        host.next(1000);
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你获得了VIP2称号！", text(congrats.findViewById(R.id.dialog_LL), R.id.recharge_con_tv));
        congrats.findViewById(R.id.recharge_close_dialog).performClick();
        host.leaveAndReturn();
        host.next(1000);
        assertSame(congrats, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeOpensWithNoBannerForItsSlot() throws Exception {
        // Removes the banners of type 4 before opening recharge directly; the screen must not
        // finish.
        server.state().list("banners").removeIf(b -> "4".equals(b.get("type")));
        Activity recharge = s.open(RechargeActivity.class);
        host.next(1000);
        assertFalse(recharge.isFinishing());
    }

    /**
     * The shop WebView screen from the last purchase call, kept so tests can read what its page
     * loaded after payment.
     */
    private Activity indiana;

    /** The shop page with its buy link handed to PurchaseActivity, as the lobby's user reaches it. */
    private Activity purchase(int coins) throws Exception {
        // The balance is set before the lobby launches. indianaWebView must then load the shop URL
        // with the uid.
        me.coin = coins;
        lobby();
        indiana = s.open(indianaWebView.class);
        host.next(1000);
        WebView page = (WebView) indiana.findViewById(R.id.webView);
        assertEquals(server.httpUrl() + "/third/shop?uid=" + me.uid, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "bibi://pay/3rd?outOrderNo=H5-7&coin=100&openId=" + me.uid + "&appKey=shop&body=%E7%A4%BC%E5%8C%85&title=shop");
        Activity purchase = host.open(host.next(1000));
        host.next(500);
        return purchase;
    }

    @Test
    public void enoughCoinsPayTheShopsOrderAndThePageIsTold() throws Exception {
        // With 150 coins the balance reads 150. Paying the 100-coin order leaves 50, records
        // purchase H5-7, finishes the screen and makes the shop page load javascript:paid('H5-7').
        Activity purchase = purchase(150);
        assertEquals("150", text(purchase.getWindow().getDecorView(), R.id.havemonney));
        purchase.findViewById(R.id.payrelativelayout).performClick();
        host.next(1000);
        assertEquals(50, me.coin);
        assertEquals("H5-7", server.state().list("purchases").get(0).get("outOrderNo"));
        assertTrue(purchase.isFinishing());
        assertEquals("javascript:paid('H5-7')", shadowOf((WebView) indiana.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void tooFewCoinsAreRefusedAndRechargeIsOffered() throws Exception {
        // 50 coins is below the order's 100: a toast refuses, the balance stays, nothing is
        // recorded and the screen stays open. indid must then start RechargeActivity.
        Activity purchase = purchase(50);
        purchase.findViewById(R.id.payrelativelayout).performClick();
        host.next(1000);
        assertEquals("您的余额不足请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(50, me.coin);
        assertTrue(server.state().list("purchases").isEmpty());
        assertFalse(purchase.isFinishing());
        purchase.findViewById(R.id.indid).performClick();
        assertEquals(RechargeActivity.class.getName(), host.next(100).getComponent().getClassName());
    }

    @Test
    public void theRechargeTestPagesReachThePayStandIns() throws Exception {
        // TestTest lists six wechat products. getView builds row 1 outside the list so its three
        // texts can be joined: 1800, (送60金币) and 18元.
        Activity test = s.open(TestTest.class);
        host.next(1000);
        ViewPager pager = (ViewPager) test.findViewById(R.id.view_pa);
        ListView wechat = (ListView) test.findViewById(R.id.wechatlistview);
        assertEquals(6, wechat.getCount());
        View row = wechat.getAdapter().getView(1, null, wechat);
        assertEquals("1800 (送60金币) 18元", text(row, R.id.coin) + " " + text(row, R.id.sendamount) + " " + text(row, R.id.rmbmonny));
        // Clicking that row must toast 获取订单中.... ali_radio moves the pager to page 1, and clicking
        // ali row 0 toasts 支付未完成, leaving two orders and no coin or recharge.
        wechat.performItemClick(row, 1, 1);
        host.next(1000);
        assertEquals("获取订单中...", ShadowToast.getTextOfLatestToast());

        test.findViewById(R.id.ali_radio).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView ali = (ListView) test.findViewById(R.id.ailistview);
        ali.performItemClick(null, 0, 0);
        host.next(1000);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.state().list("orders").size());
        assertEquals(0, me.coin + me.recharge);
    }
}
