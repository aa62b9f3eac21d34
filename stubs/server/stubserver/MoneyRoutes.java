package stubserver;

import stubserver.Api.Fail;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Coins on the stand-in game server (not the real one): tasks and their rewards, the weekly
 * sign-in, flowers redeemed for coins, the H5 shop paid in coins, and recharge orders. An order
 * is created but never paid: the server adds no coins for it (a test may set a user's coin and
 * recharge itself). The VIP level is the app's reading of the recharge total (cents) as "vip".
 */
final class MoneyRoutes {

    static final int NEW_TASK = 1, DAILY_TASK = 2, VIP_TASK = 3;
    /** Task states as the app shows them: go and do it, claim, claimed. */
    static final int TODO = 2, CLAIM = 3, CLAIMED = 4;
    static final int[] VIP_THRESHOLDS = {600, 3000, 10000, 50000, 200000, 600000, 1500000, 3000000, 6000000, 10000000};
    static final String[] SIGN_REWARDS = {"鲜花x5", "金币x200", "铜宝箱x1", "经验x1000", "银宝箱x1", "鲜花x5", "金宝箱x1"};
    static final int RESIGNS_A_MONTH = 3;

    private MoneyRoutes() {
    }

    static void register(StubServer s) {
        List<Map<String, Object>> tasks = s.state().list("tasks");
        Object[][] seeds = {
                {1, NEW_TASK, "完善个人资料", "userSpace", 0, "profile", 1, 100},
                {2, NEW_TASK, "添加一位好友", "add_friend", 0, "friend", 1, 100},
                {3, NEW_TASK, "在圈子发一个帖子", "group", 0, "article", 1, 100},
                {4, NEW_TASK, "首次充值", "pay", 0, "recharge", 1, 500},
                {11, DAILY_TASK, "玩一局谁是卧底", "game", RoomRoutes.UNDERCOVER, "game", 1, 50},
                {12, DAILY_TASK, "送出一朵鲜花", "send_gift", 0, "gift", 1, 50},
                {13, DAILY_TASK, "分享一次", "share", 0, "share", 1, 50}};
        for (Object[] t : seeds) {
            tasks.add(Api.obj("id", t[0], "tmType", t[1], "tmTitle", t[2], "tmName", t[2], "op", t[3], "opid", t[4],
                    "counter", t[5], "tmEndCondition", t[6], "coins", t[7], "tmReward", "金币x" + t[7],
                    "tmPic", s.httpUrl() + "/img/task" + t[0] + ".png"));
        }
        for (int level = 1; level <= VIP_THRESHOLDS.length; level++) {
            // tmName is the recharge (cents) the level needs, as SelfVipActivity reads it.
            tasks.add(Api.obj("id", 100 + level, "tmType", VIP_TASK, "tmTitle", "VIP" + level,
                    "tmName", String.valueOf(VIP_THRESHOLDS[level - 1]), "op", "pay", "opid", 0, "counter", "recharge",
                    "tmEndCondition", VIP_THRESHOLDS[level - 1], "coins", level * 100, "tmReward", "金币x" + level * 100,
                    "tmPic", s.httpUrl() + "/img/vip" + level + ".png"));
        }
        // The six tiers of RechargeActivity: the label (yuan) is the productId, rmbMoney is in cents.
        int[][] tiers = {{6, 0}, {18, 60}, {30, 150}, {68, 680}, {128, 1920}, {298, 5960}};
        for (int[] t : tiers) {
            s.state().list("products").add(Api.obj("label", String.valueOf(t[0]), "coin", t[0] * 100,
                    "freeGift", t[1] > 0 ? "送" + t[1] + "金币" : "", "rmbMoney", t[0] * 100));
        }

        Api.on(s, "task/getTask", r -> {
            State.User me = r.me();
            int type = r.i("type", NEW_TASK);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> t : r.state.list("tasks")) {
                if (t.get("tmType").equals(type)) {
                    Map<String, Object> item = new java.util.LinkedHashMap<String, Object>(t);
                    item.putAll(Api.obj("tmPlan", plan(me, t), "tmStatus", status(me, t), "money", me.recharge, "point", 0));
                    list.add(item);
                }
            }
            return Api.page(r, list, Math.max(1, list.size()));
        });
        Api.on(s, "task/receiveReward", r -> {
            State.User me = r.me();
            Map<String, Object> task = null;
            for (Map<String, Object> t : r.state.list("tasks")) {
                task = t.get("id").equals(r.i("tmId", 0)) && t.get("tmType").equals(r.i("taskType", 0)) ? t : task;
            }
            if (task == null) {
                throw new Fail(10001, "没有该任务");
            }
            int status = status(me, task);
            if (status != CLAIM) {
                throw new Fail(10021, status == CLAIMED ? "奖励已领取" : "任务未完成");
            }
            me.counters.put(claimKey(task), 1);
            me.coin += (Integer) task.get("coins");
            return null;
        });
        Api.on(s, "task/getRedPoint", r -> {
            State.User me = r.me();
            return String.valueOf(claimable(r.state, me, NEW_TASK) + claimable(r.state, me, DAILY_TASK));
        });
        Api.on(s, "task/getSkip", r -> {
            State.User me = r.me();
            int open = 0;
            for (Map<String, Object> t : r.state.list("tasks")) {
                open += t.get("tmType").equals(NEW_TASK) && status(me, t) != CLAIMED ? 1 : 0;
            }
            return Api.obj("skip", open > 0 ? 1 : 0, "newRP", claimable(r.state, me, NEW_TASK),
                    "dailyRP", claimable(r.state, me, DAILY_TASK), "vipRP", claimable(r.state, me, VIP_TASK));
        });
        Api.on(s, "user/sign/getRedPoint", r -> r.me().signed.contains(Api.today()) ? "0" : "1");
        // Once today is signed, the lobby's sign dialog is built from this failure (GameFragment).
        Api.on(s, "user/isSignWeek", r -> {
            if (r.me().signed.contains(Api.today())) {
                throw new Fail(10023, "已经签到", sign(r.me()));
            }
            return sign(r.me());
        });
        Api.on(s, "user/signWeek", r -> {
            State.User me = r.me();
            if (me.signed.contains(Api.today())) {
                throw new Fail(10023, "已经签到", sign(me));
            }
            return signDay(me, LocalDate.now());
        });
        Api.on(s, "user/reSignWeek", r -> {
            State.User me = r.me();
            String month = "resign@" + YearMonth.now();
            LocalDate day = LocalDate.now().with(DayOfWeek.MONDAY);
            while (day.isBefore(LocalDate.now()) && me.signed.contains(day.toString())) {
                day = day.plusDays(1);
            }
            if (!day.isBefore(LocalDate.now())) {
                throw new Fail(10023, "本周没有可补签的日子", sign(me));
            }
            if (Api.counter(me, month) >= RESIGNS_A_MONTH) {
                throw new Fail(10023, "本月补签次数已用完", sign(me));
            }
            me.counters.merge(month, 1, Integer::sum);
            return signDay(me, day);
        });
        Api.on(s, "user/redeemCoin", r -> {
            State.User me = r.me();
            int count = r.i("count", 0);
            if (count < 1 || me.flower < count) {
                throw new Fail(10013, "鲜花不足", "鲜花不足,不能兑换");
            }
            me.flower -= count;
            me.coin += count * SocialRoutes.FLOWER_COINS;
            return String.valueOf(me.flower);
        });
        Api.on(s, "third/appLogin", r -> r.url("third/shop?uid=" + r.me().uid));
        s.serve("third/shop", exchange -> shop(s, exchange));
        Api.on(s, "third/buyProduct", r -> {
            State.User me = r.me();
            int coin = r.i("coin", 0);
            String order = r.str("outOrderNo");
            if (coin < 1) {
                throw new Fail(10001, "参数错误 coin");
            }
            for (Map<String, Object> p : r.state.list("purchases")) {
                if (order.equals(p.get("outOrderNo"))) {
                    throw new Fail(10024, "订单已支付");
                }
            }
            if (me.coin < coin) {
                throw new Fail(10013, "您的余额不足请充值");
            }
            me.coin -= coin;
            r.state.list("purchases").add(Api.obj("uid", me.uid, "outOrderNo", order, "coin", coin,
                    "openId", r.opt("openId"), "appKey", r.opt("appKey"), "detail", r.opt("detail"), "product", r.opt("product")));
            // The app runs this in the shop page (indianaWebView).
            return "paid('" + order.replaceAll("[^\\w-]", "") + "')";
        });
        Api.on(s, "pay/products", r -> r.state.list("products"));
        Api.on(s, "pay/createOrder", r -> {
            State.User me = r.me();
            String id = r.str("productId"), payType = r.str("payType");
            Map<String, Object> product = null;
            for (Map<String, Object> p : r.state.list("products")) {
                product = id.equals(p.get("label")) ? p : product;
            }
            if (product == null || !payType.equals("ali") && !payType.equals("wx")) {
                throw new Fail(10001, "没有该商品");
            }
            String no = "P" + r.state.nextId("order", 1000001);
            r.state.list("orders").add(Api.obj("orderNo", no, "uid", me.uid, "productId", id, "payType", payType,
                    "rmbMoney", product.get("rmbMoney"), "coin", product.get("coin"), "status", "unpaid"));
            if (payType.equals("ali")) {
                return "out_trade_no=" + no + "&subject=" + product.get("coin") + "金币&total_fee=" + (Integer) product.get("rmbMoney") / 100;
            }
            String nonce = Api.digits(16), time = String.valueOf(System.currentTimeMillis() / 1000);
            return Api.obj("partnerId", "stub", "prepayId", no, "nonceStr", nonce, "timestamp", time,
                    "packageInfo", "Sign=WXPay", "sign", Api.md5(no + nonce + time));
        });
    }

    private static int plan(State.User me, Map<String, Object> t) {
        String counter = (String) t.get("counter");
        return counter.equals("recharge") ? me.recharge
                : Api.counter(me, t.get("tmType").equals(DAILY_TASK) ? counter + "@" + Api.today() : counter);
    }

    /** Claimed: "claimed:id", for a daily task "claimed:id@yyyy-MM-dd". */
    private static String claimKey(Map<String, Object> t) {
        return "claimed:" + t.get("id") + (t.get("tmType").equals(DAILY_TASK) ? "@" + Api.today() : "");
    }

    private static int status(State.User me, Map<String, Object> t) {
        return me.counters.containsKey(claimKey(t)) ? CLAIMED
                : plan(me, t) >= (Integer) t.get("tmEndCondition") ? CLAIM : TODO;
    }

    private static int claimable(State state, State.User me, int type) {
        int n = 0;
        for (Map<String, Object> t : state.list("tasks")) {
            n += t.get("tmType").equals(type) && status(me, t) == CLAIM ? 1 : 0;
        }
        return n;
    }

    /** Signs the day in and pays the reward of the week's next position. */
    private static Map<String, Object> signDay(State.User me, LocalDate day) {
        int position = (Integer) sign(me).get("days");
        me.signed.add(day.toString());
        Api.count(me, "sign", 1);
        if (position == 0 || position == 5) {
            me.flower += 5;
        } else if (position == 1) {
            me.coin += 200;
        } else if (position == 3) {
            me.point += 1000;
        }
        return sign(me);
    }

    /**
     * SignInSearchResult data: days signed this week (Monday on), todaySign 1 while today is not
     * signed, haveReSign 1 when no earlier day of the week is left to sign, and the resigns of the
     * month (retroactive the allowance, reSignCnt the used).
     */
    private static Map<String, Object> sign(State.User me) {
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        int days = 0, missed = 0;
        for (LocalDate d = monday; !d.isAfter(today); d = d.plusDays(1)) {
            boolean signed = me.signed.contains(d.toString());
            days += signed ? 1 : 0;
            missed += !signed && d.isBefore(today) ? 1 : 0;
        }
        return Api.obj("_id", me.uid + "-" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), "uid", me.uid,
                "week", today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), "days", days,
                "reward", SIGN_REWARDS[Math.max(0, days - 1)], "todaySign", me.signed.contains(today.toString()) ? 0 : 1,
                "haveReSign", missed == 0 ? 1 : 0, "retroactive", RESIGNS_A_MONTH,
                "reSignCnt", Api.counter(me, "resign@" + YearMonth.now()));
    }

    /** The H5 shop page: one item whose buy link hands the payment to PurchaseActivity. */
    private static void shop(StubServer s, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery(), uid = query == null ? "0" : query.replaceAll(".*uid=(\\d+).*", "$1");
        String order = "H5" + s.state().nextId("h5order", 1);
        String link = "bibi://pay/3rd?outOrderNo=" + order + "&coin=100&openId=" + uid + "&appKey=shop&body="
                + URLEncoder.encode("道具礼包", "UTF-8") + "&title=" + URLEncoder.encode("商城", "UTF-8");
        String html = "<html><head><meta charset='utf-8'><title>商城</title><script>function paid(no){"
                + "document.getElementById('s').innerText='已支付 '+no;}</script></head><body><h3>道具礼包 100金币</h3>"
                + "<a href='" + link + "'>购买</a> <a href='bibi://go/back'>返回</a><p id='s'></p></body></html>";
        Api.send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }
}
