package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * In-memory state of the stand-in game server (not the real one's data): users and the tokens
 * issued to them. Every method is synchronized on the one State.
 */
public class State {

    /** A user as the server keeps it. */
    public static class User {
        public int uid;
        public String phone;
        public String password;
        public String nickname;
        public String avatar = "";
        public int sex;
        public String cover = "", personLabel = "", lbs = "", pushChannel = "";
        public List<String> photos = new ArrayList<String>(), interests = new ArrayList<String>();
        /** point is the experience; recharge (in cents) is the "vip" value the app levels by. */
        public int point, coin, recharge, friendWorth = 1;
        /** flower: received flowers not yet redeemed for coins; myFlower: all flowers received. */
        public int flower, myFlower;
        /** Third-party accounts bound: login type (2 QQ, 3 WeChat, 4 Weibo) to openId. */
        public final Map<Integer, String> thirds = new HashMap<Integer, String>();
        /** friends; requests: uids who asked to be friends; refused: uids whose request was refused. */
        public final Set<Integer> friends = new TreeSet<Integer>(), requests = new TreeSet<Integer>(),
                refused = new TreeSet<Integer>(), blocked = new TreeSet<Integer>();
        /** Task progress and other counts, as "name" and "name@yyyy-MM-dd" (see Api.count). */
        public final Map<String, Integer> counters = new HashMap<String, Integer>();
        /** Days signed in (yyyy-MM-dd) and the phone contacts uploaded ("name=number"). */
        public final Set<String> signed = new TreeSet<String>();
        public final List<String> contacts = new ArrayList<String>();
    }

    /** A game room: owner 0 for a public room; status 1 waiting, 2 playing. */
    public static class Room {
        public long id;
        public int type, owner, seats = 8, status = 1;
        public boolean priv;
        public String key = "";
        public final List<Integer> players = new ArrayList<Integer>();
    }

    /** A forum article; a deleted one stays out of every list. */
    public static class Article {
        public long id, groupId, topicId, time;
        public int uid, anonymous, shares, flower;
        public String content = "", topic = "";
        public List<String> pics = new ArrayList<String>();
        public final Set<Integer> praises = new TreeSet<Integer>(), hits = new TreeSet<Integer>();
        public boolean deleted;
    }

    /** A comment on an article; at holds [uid, name] pairs of the users it answers. */
    public static class Comment {
        public long id, aid, time;
        public int uid;
        public String content = "";
        public List<String> pics = new ArrayList<String>();
        public List<String[]> at = new ArrayList<String[]>();
        public final Set<Integer> praises = new TreeSet<Integer>();
        public boolean deleted;
    }

    /** Flowers sent: local 2 a user's space, 3 an article (localId), time in epoch ms. */
    public static class Gift {
        public int from, to, count, local;
        public String localId = "";
        public long time;
    }

    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private int lastUid = 10000;
    private long lastMsgId;
    private final Map<String, Long> lastIds = new HashMap<String, Long>();

    /** SMS codes issued by api/sendSms and api/sendSmsV, by phone (a test reads the last one). */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** api/dynamicKey challenges by phone: "nonce,timestamp". */
    public final Map<String, String> challenges = new HashMap<String, String>();
    /** Blowfish key and 8-byte IV of the api/dynamicKey answer (the app's literals are blank). */
    public String blowfishKey = "YOUR_BLOWFISH_KEY", blowfishIv = "YOUR_IV_";
    /** The code the captcha image (api/authcode) shows; null until a login needs one. */
    public String captcha;
    /** Wrong passwords in a row by username; from 3 on, a login needs the captcha. */
    public final Map<String, Integer> loginFailures = new HashMap<String, Integer>();
    /** sys/version: 1 no update (the default), 2 a normal update, 3 a forced one. */
    public int update = 1;
    public String updateText = "";
    public final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
    public final Map<Long, Article> articles = new LinkedHashMap<Long, Article>();
    public final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    public final List<Gift> gifts = new ArrayList<Gift>();
    /** Uploaded files by name, served back under files/. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The avatar address every new user gets (a file the server holds under files/). */
    public String defaultAvatar = "";
    /** Named lists of plain records: catalogs the routes seed (groups, banners...) and logs (feedback, orders...). */
    private final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();

    /** The named list, created empty on first use. */
    public synchronized List<Map<String, Object>> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
    }

    /** Ids of one kind (room, article...), rising from the first. */
    public synchronized long nextId(String kind, long first) {
        Long id = lastIds.get(kind);
        lastIds.put(kind, id == null ? first : id + 1);
        return lastIds.get(kind);
    }

    /** Every user, by uid. */
    public synchronized List<User> users() {
        return new ArrayList<User>(new TreeMap<Integer, User>(users).values());
    }

    public synchronized User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.uid = ++lastUid;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.avatar = defaultAvatar;
        users.put(u.uid, u);
        return u;
    }

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    /** A new token for the user; earlier tokens stay valid. */
    public synchronized String issueToken(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** The uid a token was issued to, or 0 for an unknown token. */
    public synchronized int uidOf(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? 0 : uid;
    }

    /** Ids of the frames the server sends, rising from 1. */
    public synchronized long nextMsgId() {
        return ++lastMsgId;
    }
}
