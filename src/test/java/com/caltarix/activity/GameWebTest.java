/*
 * Drives the signed-in app against a StubServer that each test starts anew. Each test opens
 * screens through AppHost, lets app time pass with host.next, and checks what the screens show,
 * what their web views load and what the server state records. host.next(ms) returns the Intent of
 * a screen started in that time, or null, and the tests hand it straight to host.open. Setup
 * points AppConfig's API URL at the server, adds a user with 150 coins and launches the main
 * screen signed in as that user. Teardown reverses setup.
 */
package com.caltarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.R;
import com.caltarix.fragment.MyFragment;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Jobs G13 (the H5 games centre and the web page), G14 (the H5 shop's payment) and G15 (contribute words). */
@RunWith(RobolectricTestRunner.class)
public class GameWebTest {

    private StubServer server;
    private State.User me;
    private final AppHost host = new AppHost();
    private FragmentActivity main;

    @Before
    public void signedIn() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "pw", "me");
        // 150 coins, so that the 100-coin payment in the shop test leaves exactly 50 to assert on.
        me.coin = 150;
        main = (FragmentActivity) host.launchSignedIn(server, me);
    }

    @After
    public void stop() {
        // The host closes first, while the server is still running, which is the reverse of the
        // order used in setup.
        host.close();
        server.stop();
    }

    @Test
    public void theGamesCentreOpensAGameWithTheUsersToken() throws Exception {
        // Routing the "channal" target with "5" starts the games centre, a GameActivity, as the
        // aFailedLoadMore test's cast shows. host.next(100) hands back its Intent.
        RouterUtils.openTarget(main, "channal", "5", "");
        Activity centre = host.open(host.next(100));
        host.next(500);
        GridView grid = (GridView) centre.findViewById(R.id.game_grid_list);
        // The grid lists two games. The first title is read by having the adapter build its cell,
        // with no laid-out list needed.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("跳一跳", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.game_title)).getText().toString());
        // Clicking item 0 starts the web page screen, and its extras carry the game's name and
        // URL.
        grid.performItemClick(null, 0, 0);
        Intent page = host.next(500);
        assertEquals("跳一跳", page.getStringExtra("class_name"));
        WebView web = (WebView) host.open(page).findViewById(R.id.id_webview);
        assertEquals(page.getStringExtra("class_url"), shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("jsObject");
        // The page exposes a jsObject bridge whose getMessage returns the stored access token. The
        // bridge is called by reflection because the test only holds it as an Object.
        assertEquals(PrefsUtils.getPrefs().getString("access_token_key", null), bridge.getClass().getMethod("getMessage").invoke(bridge));

        // The agreement link in settings opens the same web screen on another site's page. That
        // page must load without the token bridge.
        host.open(new Intent(main, SettingActivity.class)).findViewById(R.id.modification_protocol_text).performClick();
        web = (WebView) host.open(host.next(100)).findViewById(R.id.id_webview);
        assertEquals("http://m.vendor.example/docs/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertNull("another site's page gets no token", shadowOf(web).getJavascriptInterface("jsObject"));
    }

    @Test
    public void aFailedLoadMoreOfTheGamesIsAskedForAgainWithTheSamePage() throws Exception {
        RouterUtils.openTarget(main, "channal", "5", "");
        GameActivity centre = (GameActivity) host.open(host.next(100));
        host.next(500);
        final List<String> pages = new ArrayList<String>();
        // This route is replaced only after the first page has loaded. From then on, every
        // game/index call gets error code 10002 and its page parameter is recorded.
        server.route("game/index", params -> {
            pages.add(params.get("page"));
            return new StubServer.Reply(10002, "busy", null);
        });
        centre.onLoadMore();
        host.next(300);
        centre.onLoadMore();
        host.next(300);
        // Both load-mores ask for page "2". A page that failed to load is not counted, so the
        // retry asks for the same page.
        assertEquals(Arrays.asList("2", "2"), pages);
    }

    @Test
    public void theShopHandsItsPaymentToPurchaseAndRunsTheResultInThePage() throws Exception {
        // The "third_login" target opens the shop's web screen.
        RouterUtils.openTarget(main, "third_login", "", "");
        Activity shop = host.open(host.next(100));
        host.next(500);
        WebView web = (WebView) shop.findViewById(R.id.webView);
        String link = "bibi://pay/3rd?outOrderNo=H5-7&coin=100&openId=1&appKey=shop&body=gift&title=shop";
        // Passing the pay link to the page's WebViewClient acts as if the page had navigated to
        // it. That starts the purchase screen with the link's order number and coin amount.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Activity purchase = host.open(host.next(100));
        purchase.findViewById(R.id.payrelativelayout).performClick();
        host.next(500);
        // The purchase costs 100 of the 150 coins, so 50 remain. The page then loads a javascript:
        // URL that calls paid with order number H5-7 from the link.
        assertEquals(50, me.coin);
        assertEquals("javascript:paid('H5-7')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wordsAreContributedForUndercoverAndForDrawAndGuess() throws Exception {
        // The loop keeps the last MyFragment among the main screen's fragments. If there is none,
        // the click below fails on null.
        MyFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MyFragment ? (MyFragment) f : mine;
        }
        mine.getView().findViewById(R.id.gongxian_myfragement).performClick();
        Activity give = host.open(host.next(100));
        ((TextView) give.findViewById(R.id.give_answer_word1)).setText("苹果");
        ((TextView) give.findViewById(R.id.give_answer_word2)).setText("梨");
        // Submits the undercover word pair. A success toast shows that the server accepted it.
        give.findViewById(R.id.give_answer_undercover).performClick();
        host.next(300);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ((TextView) give.findViewById(R.id.give_answer_word)).setText("飞机");
        ((TextView) give.findViewById(R.id.give_answer_tip)).setText("交通工具");
        // Submits the draw-and-guess word with its hint.
        give.findViewById(R.id.give_answer_draw).performClick();
        host.next(300);
        // The server keeps each submission in its own list, and the first entry of each list holds
        // the words typed above.
        Map<String, Object> pair = server.state().list("undercoverWords").get(0);
        assertEquals("苹果/梨", pair.get("w1") + "/" + pair.get("w2"));
        assertEquals("交通工具", server.state().list("drawWords").get(0).get("tip"));
    }
}
