package stubserver;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The forum of the stand-in game server (not the real one): groups, topics, articles with their
 * comments, praise and thumbs-down toggles, shares, reports and deletes, in pages. A comment is
 * pushed as a notice (type 16) to the article's author and to the users it answers.
 */
final class ForumRoutes {

    static final int NOTICE = 16;

    private ForumRoutes() {
    }

    static void register(StubServer s) {
        String[] groups = {"游戏讨论", "闲聊灌水", "新手求助"};
        for (int i = 0; i < groups.length; i++) {
            s.state().list("groups").add(Api.obj("_id", i + 1, "name", groups[i],
                    "cover", s.httpUrl() + "/img/group" + (i + 1) + ".png", "branchPic", s.httpUrl() + "/img/branch" + (i + 1) + ".png"));
        }
        s.state().list("topics").add(Api.obj("_id", s.state().nextId("topic", 1), "name", "每日一画", "groupId", 1L));
        s.state().list("topics").add(Api.obj("_id", s.state().nextId("topic", 1), "name", "卧底心得", "groupId", 1L));

        Api.on(s, "group/groups", r -> r.state.list("groups"));
        Api.on(s, "group/topics", r -> {
            long group = r.num("groupId", 0);
            List<Object> topics = new ArrayList<Object>();
            for (Map<String, Object> t : r.state.list("topics")) {
                if (group == 0 || t.get("groupId").equals(group)) {
                    topics.add(t);
                }
            }
            return Api.page(r, topics, 20);
        });
        Api.on(s, "group/article/publish", r -> {
            State.User me = r.me();
            State.Article a = new State.Article();
            a.groupId = r.num("groupId", 0);
            a.content = r.opt("content") == null ? "" : r.opt("content");
            a.pics = Api.list(r.opt("pics"));
            if (a.content.isEmpty() && a.pics.isEmpty()) {
                throw new Fail(10001, "内容不能为空");
            }
            if (!has(r.state.list("groups"), a.groupId)) {
                throw new Fail(10001, "没有该版块");
            }
            a.topic = r.opt("topic") == null ? "" : r.opt("topic");
            a.topicId = a.topic.isEmpty() ? 0 : topic(r.state, a.topic, a.groupId);
            a.anonymous = r.i("anonymous", 0);
            a.uid = me.uid;
            a.time = System.currentTimeMillis();
            a.id = r.state.nextId("article", 1);
            r.state.articles.put(a.id, a);
            Api.count(me, "article", 1);
            return null;
        });
        Api.on(s, "group/articleSift", r -> articles(r, a -> true, true));
        Api.on(s, "group/articlesNew", r -> {
            long group = r.num("groupId", 0);
            return articles(r, a -> a.groupId == group, r.i("type", 2) == 1);
        });
        Api.on(s, "group/topic/*", r -> {
            long topic = r.params.get("*").matches("\\d+") ? Long.parseLong(r.params.get("*")) : -1;
            return articles(r, a -> a.topicId == topic, false);
        });
        Api.on(s, "group/myArticles", r -> {
            int me = r.me().uid;
            return articles(r, a -> a.uid == me, false);
        });
        Api.on(s, "group/userArticles", r -> {
            int uid = r.user("userId").uid;
            return articles(r, a -> a.uid == uid, false);
        });
        Api.on(s, "group/userComments", r -> {
            int uid = r.user("userId").uid;
            List<Object> out = new ArrayList<Object>();
            for (State.Comment c : newest(r.state.comments.values())) {
                State.Article a = r.state.articles.get(c.aid);
                if (c.uid == uid && !c.deleted && a != null && !a.deleted) {
                    Map<String, Object> m = json(r, a);
                    m.putAll(Api.obj("myComment", c.content, "myCid", String.valueOf(c.id), "myPics", c.pics, "myTime", c.time,
                            "commentAt", at(c)));
                    out.add(m);
                }
            }
            return Api.page(r, out, 10);
        });
        Api.on(s, "group/article", r -> {
            State.Article a = article(r.state, r.str("id"));
            return Api.obj("article", json(r, a));
        });
        Api.on(s, "group/article/praise", r -> toggle(article(r.state, r.str("id")).praises, r.me().uid));
        Api.on(s, "group/article/hit", r -> toggle(article(r.state, r.str("id")).hits, r.me().uid));
        Api.on(s, "group/article/share", r -> {
            State.User me = r.me();
            article(r.state, r.str("id")).shares++;
            Api.count(me, "share", 1);
            return null;
        });
        Api.on(s, "group/comment/praise", r -> toggle(comment(r.state, r.str("cid")).praises, r.me().uid));
        Api.on(s, "group/comment/top", r -> {
            State.Article a = article(r.state, r.str("aid"));
            List<State.Comment> top = new ArrayList<State.Comment>();
            for (State.Comment c : comments(r.state, a)) {
                if (!c.praises.isEmpty()) {
                    top.add(c);
                }
            }
            top.sort(Comparator.comparingInt((State.Comment c) -> -c.praises.size()));
            return Api.page(r, json(r, top.subList(0, Math.min(3, top.size()))), 3);
        });
        Api.on(s, "group/comment/new", r -> Api.page(r, json(r, newest(comments(r.state, article(r.state, r.str("aid"))))), 20));
        Api.on(s, "group/article/comment", r -> {
            State.User me = r.me();
            State.Article a = article(r.state, r.str("id"));
            State.Comment c = new State.Comment();
            c.content = r.opt("content") == null ? "" : r.opt("content");
            c.pics = Api.list(r.opt("pics"));
            if (c.content.isEmpty() && c.pics.isEmpty()) {
                throw new Fail(10001, "内容不能为空");
            }
            c.at = Api.pairs(r.opt("atUsers"));
            c.aid = a.id;
            c.uid = me.uid;
            c.time = System.currentTimeMillis();
            c.id = r.state.nextId("comment", 1);
            r.state.comments.put(c.id, c);
            Api.count(me, "comment", 1);
            notice(r, a, a.uid, me.nickname + "评论了你的帖子");
            for (String[] at : c.at) {
                if (at.length > 0 && at[0].matches("\\d+") && Integer.parseInt(at[0]) != a.uid) {
                    notice(r, a, Integer.parseInt(at[0]), me.nickname + "回复了你");
                }
            }
            return null;
        });
        Api.on(s, "group/article/del", r -> {
            State.Article a = article(r.state, r.str("id"));
            own(r, a.uid);
            a.deleted = true;
            return null;
        });
        Api.on(s, "group/comment/del", r -> {
            State.Comment c = comment(r.state, r.str("id"));
            own(r, c.uid);
            c.deleted = true;
            return null;
        });
        Api.on(s, "group/article/tipoff", r -> {
            r.state.list("tipoffs").add(Api.obj("uid", r.me().uid, "id", r.str("aid"), "type", r.i("type", 0),
                    "content", r.opt("content")));
            return null;
        });
    }

    /** The article with that id; fails with 10020 when there is none or it was deleted. */
    static State.Article article(State state, String id) {
        State.Article a = id == null || !id.matches("\\d+") ? null : state.articles.get(Long.parseLong(id));
        if (a == null || a.deleted) {
            throw new Fail(10020, "帖子不存在");
        }
        return a;
    }

    private static State.Comment comment(State state, String id) {
        State.Comment c = id == null || !id.matches("\\d+") ? null : state.comments.get(Long.parseLong(id));
        if (c == null || c.deleted) {
            throw new Fail(10020, "评论不存在");
        }
        return c;
    }

    /** Fails with 10030 unless the token's user is uid. */
    private static void own(Req r, int uid) {
        if (r.me().uid != uid) {
            throw new Fail(10030, "只能删除自己的内容");
        }
    }

    /** Adds the user to the set, or takes them out when they are in it (praise again = unpraise). */
    private static Object toggle(Set<Integer> set, int uid) {
        if (!set.remove(uid)) {
            set.add(uid);
        }
        return set.size();
    }

    private static boolean has(List<Map<String, Object>> list, long id) {
        for (Map<String, Object> m : list) {
            if (((Number) m.get("_id")).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    /** The id of the group's topic of that name, made on first use. */
    private static long topic(State state, String name, long group) {
        for (Map<String, Object> t : state.list("topics")) {
            if (name.equals(t.get("name")) && t.get("groupId").equals(group)) {
                return (Long) t.get("_id");
            }
        }
        long id = state.nextId("topic", 1);
        state.list("topics").add(Api.obj("_id", id, "name", name, "groupId", group));
        return id;
    }

    interface Filter {
        boolean accept(State.Article a);
    }

    /** A page of the articles the filter takes: hottest (praise and comments) or newest first. */
    private static StubServer.Reply articles(Req r, Filter filter, boolean hot) {
        List<State.Article> list = new ArrayList<State.Article>();
        for (State.Article a : newest(r.state.articles.values())) {
            if (!a.deleted && filter.accept(a)) {
                list.add(a);
            }
        }
        if (hot) {
            list.sort(Comparator.comparingInt((State.Article a) -> -(a.praises.size() + comments(r.state, a).size())));
        }
        List<Object> out = new ArrayList<Object>();
        for (State.Article a : list) {
            out.add(json(r, a));
        }
        return Api.page(r, out, 10);
    }

    private static <T> List<T> newest(java.util.Collection<T> items) {
        List<T> list = new ArrayList<T>(items);
        java.util.Collections.reverse(list);
        return list;
    }

    private static List<State.Comment> comments(State state, State.Article a) {
        List<State.Comment> list = new ArrayList<State.Comment>();
        for (State.Comment c : state.comments.values()) {
            if (c.aid == a.id && !c.deleted) {
                list.add(c);
            }
        }
        return list;
    }

    /** An article as ArticleResponse and CommentDetailResult read it, with its most praised comment. */
    private static Map<String, Object> json(Req r, State.Article a) {
        int viewer = r.state.uidOf(r.params.get("token"));
        List<State.Comment> comments = comments(r.state, a);
        Map<String, Object> m = Api.brief(r.state.user(a.uid));
        m.putAll(Api.obj("_id", String.valueOf(a.id), "groupId", a.groupId, "content", a.content, "pics", a.pics,
                "cover", a.pics.isEmpty() ? "" : a.pics.get(0), "praiseCnt", a.praises.size(),
                "liked", a.praises.contains(viewer), "isLiked", a.praises.contains(viewer), "hitCnt", a.hits.size(),
                "commentCnt", comments.size(), "shareCnt", a.shares, "anonymous", a.anonymous, "topic", a.topic,
                "topicId", a.topicId, "flower", a.flower, "createTime", a.time, "publishTime", a.time, "audited", 1,
                "pinned", a.hits.contains(viewer), "isCollected", false, "isFollowed", false, "godComment", 0));
        State.Comment god = null;
        for (State.Comment c : comments) {
            god = c.praises.size() > (god == null ? 0 : god.praises.size()) ? c : god;
        }
        if (god != null) {
            State.User u = r.state.user(god.uid);
            m.putAll(Api.obj("godComment", 2, "godUid", String.valueOf(u.uid), "godCount", god.praises.size(),
                    "godContent", god.content, "godNickname", u.nickname, "godAvatar", u.avatar, "godCid", (int) god.id,
                    "godSex", u.sex, "godPoint", u.point, "godVip", String.valueOf(u.recharge), "godPics", god.pics));
        }
        return m;
    }

    /** Comments as CommentPage reads them. */
    private static List<Object> json(Req r, List<State.Comment> comments) {
        int viewer = r.state.uidOf(r.params.get("token"));
        List<Object> out = new ArrayList<Object>();
        for (State.Comment c : comments) {
            Map<String, Object> m = Api.brief(r.state.user(c.uid));
            m.putAll(Api.obj("_id", c.id, "aid", c.aid, "content", c.content, "pics", c.pics, "commentAt", at(c),
                    "praiseCnt", c.praises.size(), "isLiked", c.praises.contains(viewer), "createTime", c.time));
            out.add(m);
        }
        return out;
    }

    /** The users a comment answers; absent (null) for a plain comment, as the comment lists read it. */
    private static List<String[]> at(State.Comment c) {
        return c.at.isEmpty() ? null : c.at;
    }

    private static void notice(Req r, State.Article a, int uid, String content) {
        if (uid != r.me().uid && r.state.user(uid) != null) {
            r.server.hub().push(uid, NOTICE, Api.obj("op", "article", "opId", String.valueOf(a.id), "content", content));
        }
    }
}
