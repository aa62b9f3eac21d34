/*
 * Holds one decoded game message carrying room and player fields, dice values, a quantity and dot
 * pair, pool and coin totals, winner and loser IDs, and a list of per-actor
 * GameInfoCattleArtorsTwo records. Gson fills the fields by their annotated keys, and getters
 * expose a subset. Several getters read one field under two names: getLimit and getTimeLimit
 * return limit, getQuantity and getBidCount return quantity, getDot and getBidPoint return dot,
 * and getNextUid reads newuid. Getters return the stored references, so a caller that edits a
 * returned array, list or map changes this object.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GameInfoCattleArtors implements Serializable {
  /**
   * Each element is one inner JSON array of strings, so [["a","b"],["c"]] gives two arrays of
   * lengths 2 and 1; null when the key is absent.
   */
  public ArrayList<String[]> getList() {
    return list;
  }

  @SerializedName("list")
  private ArrayList<String[]> list;

  /**
   * mList, died and check have no annotation, so Gson's naming policy decides their keys; toString
   * is the only shown reader.
   */
  private List<String> mList;
  /**
   * Gson turns each string key of the JSON object into a Long, so {"1001":[3,5]} maps 1001L to {3,
   * 5}.
   */
  @SerializedName("allDices")
  private Map<Long, int[]> allDices;
  // game.status
  @SerializedName("status")
  private int status;

  @SerializedName("data")
  private CattleArtorsData data;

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
  private ArrayList<GameInfoCattleArtorsTwo> actors;

  /**
   * dices and dice are separate keys; getDices returns only dices, while dice is read only by
   * toString.
   */
  @SerializedName("dices")
  private int[] dices;

  @SerializedName("dice")
  private int[] dice;
  @SerializedName("role")
  private int role;
  @SerializedName("reduceCoin")
  private boolean reduceCoin;
  @SerializedName("inTime")
  private long inTime;
  @SerializedName("robit")
  private boolean robit;
  @SerializedName("city")
  private String city;
  @SerializedName("province")
  private String province;
  @SerializedName("dead")
  private boolean dead;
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
  @SerializedName("inning")
  private int inning;

  @SerializedName("dot")
  private int dot;
  @SerializedName("quantity")
  private int quantity;
  @SerializedName("addCoin")
  private long addCoin;

  /**
   * Each element is a full GameInfoCattleArtorsTwo parsed from one entry of the "actors" array;
   * the list itself is returned, not a copy.
   */
  public ArrayList<GameInfoCattleArtorsTwo> getActors() {
    return actors;
  }

  public int getOneCalled() {
    return oneCalled;
  }

  public long getWinner() {
    return winner;
  }

  public long getLoser() {
    return loser;
  }

  public Map<Long, int[]> getAllDices() {
    return allDices;
  }

  public long getCoin() {
    return coin;
  }

  public String[] getPunish() {
    return punish;
  }
  public long[] getUids() {
    return uids;
  }

  public int getShId() {
    return shId;
  }

  public long getRoomId() {
    return roomId;
  }

  public int getLimit() {
    return limit;
  }

  /**
   * Same value as getLimit; both read the single limit field.
   */
  public int getTimeLimit() {
    return limit;
  }

  public int getInning() {
    return inning;
  }

  public long[] getKicks() {
    return kicks;
  }

  public long getUid() {
    return uid;
  }

  public int getStatus() {
    return status;
  }

  public int getRePubCoin() {
    return rePubCoin;
  }

  public int[] getDices() {
    return dices;
  }

  public String getMessage() {
    return msg;
  }

  public String getFormat() {
    return fmt;
  }

  public long getLastUid() {
    return lastUid;
  }

  public int getQuantity() {
    return quantity;
  }

  /**
   * Same value as getQuantity.
   */
  public int getBidCount() {
    return quantity;
  }

  public int getDot() {
    return dot;
  }

  /**
   * Same value as getDot.
   */
  public int getBidPoint() {
    return dot;
  }

  /**
   * Reads newuid as bound from the "newuid" key; nothing is computed here.
   */
  public long getNextUid() {
    return newuid;
  }

  public long getTotalCoinPool() {
    return totalCoinPool;
  }

  @Override
  public String toString() {
    // Prints list under the label mListEnd and mList under mList, gameId as id, txt as mtxt and
    // actors as mActors; the actors list prints through ArrayList's toString, which calls each
    // element's toString in turn.
    return "GameInfoCattleArtors{"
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
        + ", mListEnd="
        + list
        + ", mList="
        + mList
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
   * Empty, so the contents of "data" are dropped during parsing and toString shows Object's
   * default text for it.
   */
  public static class CattleArtorsData implements Serializable {
  }

  private boolean check;
}
