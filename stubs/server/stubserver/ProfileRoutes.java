package stubserver;

import stubserver.Api.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Profiles on the stand-in game server (not the real one): my info, another user's info, the
 * profile update (nickname, sex, interests, label, avatar, cover, photos), the interest tags and
 * the flowers a friend request costs.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        List<Map<String, Object>> tags = s.state().list("interests");
        tags.add(Api.obj("list", "开朗,安静,幽默,文艺,理性,感性"));
        tags.add(Api.obj("list", "游戏,音乐,电影,动漫,旅行,美食"));
        tags.add(Api.obj("list", "篮球,足球,跑步,游泳,羽毛球,健身"));

        Api.on(s, "user/myinfo", r -> profile(r.state, r.me(), true));
        Api.on(s, "user/*", r -> {
            if (!r.params.get("*").matches("\\d+")) {
                throw new Fail(11005, "用户不存在");
            }
            State.User u = r.state.user(Integer.parseInt(r.params.get("*")));
            if (u == null) {
                throw new Fail(11005, "用户不存在");
            }
            return profile(r.state, u, false);
        });
        Api.on(s, "user/updateUserNew", r -> {
            State.User me = r.me();
            if (r.opt("nickname") != null) {
                me.nickname = r.opt("nickname");
            }
            if (r.i("sex", 0) > 0) {
                me.sex = r.i("sex", 0);
            }
            if (r.opt("interests") != null) {
                // The tag screen sends "123456" for no tags: only "name=row" entries are kept.
                me.interests = new ArrayList<String>();
                for (String tag : Api.list(r.opt("interests"))) {
                    if (tag.contains("=")) {
                        me.interests.add(tag);
                    }
                }
            }
            if (r.opt("personLabel") != null) {
                me.personLabel = r.opt("personLabel");
            }
            if (r.opt("avatar") != null) {
                me.avatar = r.opt("avatar");
            }
            if (r.opt("cover") != null) {
                me.cover = r.opt("cover");
            }
            if (r.opt("photos") != null) {
                // UserZone sends "123" for no photos: only URLs are kept.
                me.photos = new ArrayList<String>();
                for (String p : Api.list(r.opt("photos"))) {
                    if (p.startsWith("http")) {
                        me.photos.add(p);
                    }
                }
            }
            Api.count(me, "profile", 1);
            return null;
        });
        Api.on(s, "user/userSpace/interest", r -> {
            r.me();
            return r.state.list("interests");
        });
        Api.on(s, "user/set/worth", r -> {
            State.User me = r.me();
            int worth = r.i("worth", 0);
            if (worth < 1) {
                throw new Fail(10001, "参数错误 worth");
            }
            me.friendWorth = worth;
            return null;
        });
    }

    /** UserInfoResult data; the phone and the coins only for the user's own info. */
    static Map<String, Object> profile(State state, State.User u, boolean mine) {
        Map<String, Object> m = Api.brief(u);
        int articles = 0;
        for (State.Article a : state.articles.values()) {
            articles += a.uid == u.uid && !a.deleted ? 1 : 0;
        }
        m.putAll(Api.obj("photos", u.photos, "interests", u.interests, "flower", u.flower, "myFlower", u.myFlower,
                "friends", u.friends.size(), "resCount", articles));
        if (mine) {
            m.putAll(Api.obj("phone", u.phone, "coin", u.coin));
        }
        return m;
    }
}
