/*
 * Holds one actor record, the element type of the actors list in GameInfoCattleArtors, and
 * declares nearly the same Gson keys as that class. Its actors key holds a single nested object of
 * this class rather than a list, and its list field carries no annotation. Setters exist for
 * newuid, limit, inning, dices, lastUid, quantity and dot, so code can change those values after
 * parsing; the other fields have no setter. Getters return stored references and setDices keeps
 * the caller's array, so both sides share the same objects.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GameInfoCattleArtorsTwo implements Serializable {


    /**
     * Reads owner from the "owner" key; false when the key is absent.
     */
    public boolean isOwner() {
        return owner;
    }

    /**
     * Reads newuid; the parent class exposes its own copy of this key through getNextUid.
     */
    public long getNewuid() {
        return newuid;
    }

    /**
     * Overwrites the parsed value; toString then prints the new value under newuid=.
     */
    public void setNewuid(long newuid) {
        this.newuid = newuid;
    }

    /**
     * There is no getter for limit here, so a value set this way is visible only through toString.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getInning() {
        return inning;
    }

    /**
     * Replaces the parsed inning, which getInning then returns.
     */
    public void setInning(int inning) {
        this.inning = inning;
    }


    /**
     * Unannotated, so Gson's naming policy picks the key; under the default that is "list", typed
     * here as plain strings rather than the parent's string arrays.
     */
    private List<String> list;

    /**
     * Each JSON object key becomes a Long, so {"1001":[2,6]} yields 1001L mapped to {2, 6}.
     */
    @SerializedName("allDices")
    private Map<Long, int[]> allDices;
    @SerializedName("data")
    private CattleArtorsTwoData data;

    @SerializedName("code")
    private int code;

    @SerializedName("fmt")
    private String fmt;
    @SerializedName("msg")
    private String msg;
    @SerializedName("txt")
    private String txt;

    @SerializedName("shId")
    private int shId;
    // 用户编号
    @SerializedName("uid")
    private long uid;
    // 用户昵称
    @SerializedName("nickname")
    private String nickname;
    // 用户头像
    @SerializedName("avatar")
    private String avatar;
    // 用户性别
    @SerializedName("sex")
    private int sex;
    // 用户积分
    @SerializedName("point")
    private int point;

    // game.status
    @SerializedName("status")
    private int status;
    @SerializedName("ucStatus")
    private int ucStatus;
    @SerializedName("newuid")
    private long newuid;
    @SerializedName("rePubCoin")
    private int rePubCoin;
    // 房间编号
    @SerializedName("roomId")
    private long roomId;
    // 游戏ID
    @SerializedName("actId")
    private long actId;
    @SerializedName("totalCoinPool")
    private long totalCoinPool;

    // 积分收集
    @SerializedName("points")
    private List<Integer> points;
    // 用户coin统计
    @SerializedName("coin")
    private long coin;
    @SerializedName("changeCoin")
    private int changeCoin;
    @SerializedName("curPoint")
    private int curPoint;
    @SerializedName("limit")
    private int limit;
    // 游戏ID
    @SerializedName("id")
    private long gameId;
    // 踢人用户IDs
    @SerializedName("kicks")
    private long[] kicks;
    // 游戏用户
    @SerializedName("actors")
    private GameInfoCattleArtorsTwo actors;

    @SerializedName("inning")
    private int inning;

    /**
     * dices is what getDices and setDices use; dice is a separate key read only by toString.
     */
    @SerializedName("dices")
    private int[] dices;
    @SerializedName("dice")
    private int[] dice;
    @SerializedName("role")
    private int role;
    @SerializedName("city")
    private String city;
    @SerializedName("province")
    private String province;
    @SerializedName("dead")
    private boolean dead;
    /**
     * died and check lack an annotation and have no accessor, so they appear only in toString.
     */
    private String died;

    @SerializedName("isFull")
    private int isFull;
    @SerializedName("ok")
    private boolean ok;
    @SerializedName("lastUid")
    private long lastUid;

    @SerializedName("oneCalled")
    private int oneCalled;
    @SerializedName("winner")
    private long winner;
    @SerializedName("loser")
    private long loser;
    @SerializedName("punish")
    private String[] punish;
    @SerializedName("uids")
    private long[] uids;
    // 是否房主
    @SerializedName("owner")
    private boolean owner;
    // 游戏类型
    @SerializedName("type")
    private int type;
    // 当前行动人
    @SerializedName("currentActor")
    private long currentActor;

    @SerializedName("dot")
    private int dot;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("addCoin")
    private long addCoin;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int[] getDices() {
        return dices;
    }

    /**
     * Stores the given array reference without copying, so later edits by the caller show here;
     * passing null makes getDices return null and toString print "null".
     */
    public void setDices(int[] dices) {
        this.dices = dices;
    }

    public long getLastUid() {
        return lastUid;
    }

    /**
     * Changes only this record; the parent message keeps its own lastUid.
     */
    public void setLastUid(long lastUid) {
        this.lastUid = lastUid;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes only this actor's quantity; the parent's getQuantity and getBidCount still read the
     * parent's own field.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDot() {
        return dot;
    }

    /**
     * Likewise independent of the parent's dot field read by getDot and getBidPoint.
     */
    public void setDot(int dot) {
        this.dot = dot;
    }

    /**
     * Declared below the getters but bound by Gson like the fields above; source order does not
     * matter for binding.
     */
    @SerializedName("reduceCoin")
    private boolean reduceCoin;
    @SerializedName("inTime")
    private long inTime;
    @SerializedName("robit")
    private boolean robit;

    @Override
    public String toString() {
        // Prints list under mList, while the parent uses mListEnd for its list; gameId prints as
        // id, txt as mtxt and actors as mActors. Since actors is this same class, a nested record
        // prints as a full nested block, and a missing one prints "null".
        return "GameInfoCattleArtorsTwo{"
                + "currentActor="
                + currentActor
                + ", shId="
                + shId
                + ", "
                + "roomId="
                + roomId
                + ", limit="
                + limit
                + ", inning="
                + inning
                + ", kicks="
                + Arrays.toString(kicks)
                + ", "
                + "dice="
                + Arrays.toString(dice)
                + ", uid="
                + uid
                + ", status="
                + status
                + ", "
                + "ucStatus="
                + ucStatus
                + ", nickname='"
                + nickname
                + '\''
                + ", avatar='"
                + avatar
                + '\''
                + ", sex=" + sex
                + ", point=" + point
                + ", role="
                + role
                + ", reduceCoin="
                + reduceCoin
                + ", inTime="
                + inTime
                + ", robit="
                + robit
                + ", city="
                + '\''
                + city
                + '\''
                + ", province="
                + '\''
                + province
                + '\''
                + ", dead="
                + dead
                + ", ok="
                + ok
                + ", points="
                + points
                + ", "
                + "changeCoin="
                + changeCoin
                + ", curPoint="
                + curPoint
                + ", rePubCoin="
                + rePubCoin
                + ", dices="
                + Arrays.toString(dices)
                + ", msg='"
                + msg
                + '\''
                + ", fmt="
                + '\''
                + fmt
                + '\''
                + ", code="
                + code
                + ", type="
                + type
                + ", id="
                + gameId
                + ", actId="
                + actId
                + ", lastUid="
                + lastUid
                + ", quantity="
                + quantity
                + ", dot="
                + dot
                + ", isFull="
                + isFull
                + ", addCoin="
                + addCoin
                + ", totalCoinPool="
                + totalCoinPool
                + ", oneCalled="
                + oneCalled
                + ", "
                + "winner="
                + winner
                + ", loser="
                + loser
                + ", allDices="
                + allDices
                + ", coin="
                + coin
                + ", punish="
                + Arrays.toString(punish)
                + ", uids="
                + Arrays.toString(uids)
                + ", newuid="
                + newuid
                + ", mtxt="
                + '\''
                + txt
                + '\''
                + ", owner="
                + owner
                + ", mList="
                + list
                + ", check="
                + check
                + ", died='"
                + died
                + '\''
                + ", data="
                + data
                + ", mActors="
                + actors
                + '}';
    }

    /**
     * Has no fields, so Gson drops every key of "data"; toString prints Object's default
     * class-and-hash text.
     */
    public static class CattleArtorsTwoData implements Serializable {
    }

    private boolean check;
}
