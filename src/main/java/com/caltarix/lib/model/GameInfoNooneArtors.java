/*
 * Holds one decoded message that mixes player fields (nickname, avatar, coins, city) with fields
 * such as betNo, choice, stakeCoin, lottery and winUserList, plus an item record of _id, name,
 * picUrl, voiceUrl and available. Gson fills every field by its annotated key. Ten getters expose
 * a subset, and toString prints every field for logs.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameInfoNooneArtors implements Serializable {

  @SerializedName("shId")
  private int shId;
  @SerializedName("uid")
  private long uid;
  @SerializedName("roomId")
  private long roomId;
  @SerializedName("msg")
  private String message;
  @SerializedName("fmt")
  private String format;
  @SerializedName("status")
  private int status;
  @SerializedName("ucStatus")
  private int ucStatus;
  @SerializedName("nickname")
  private String nickname;
  @SerializedName("avatar")
  private String avatar;
  @SerializedName("sex")
  private int sex;
  @SerializedName("point")
  private int point;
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
  /**
   * Gson parses each element into an Integer, so a fractional number in this array fails parsing.
   */
  @SerializedName("points")
  private List<Integer> points;
  @SerializedName("changeCoin")
  private int changeCoin;
  @SerializedName("curPoint")
  private int curPoint;
  @SerializedName("totalPay")
  private int totalPay;
  @SerializedName("totalWin")
  private int totalWin;
  @SerializedName("exit")
  private boolean exit;
  @SerializedName("bet")
  private boolean bet;
  @SerializedName("limit")
  private int limit;

  @SerializedName("betNo")
  private String betNo;
  @SerializedName("income")
  private String income;
  @SerializedName("choice")
  private int choice;
  @SerializedName("stakeCoin")
  private int stakeCoin;
  @SerializedName("lottery")
  private int lottery;
  @SerializedName("lotteries")
  private int lotteries;
  /**
   * Each inner array is one JSON array of strings; in toString, List.toString calls each array's
   * Object toString, so entries print as array type and hash, not contents.
   */
  @SerializedName("winUserList")
  private List<String[]> winUserList;
  /**
   * Bound from "_id" with the underscore, whereas MyArrayItem reads the same kind of record's id
   * from "id".
   */
  @SerializedName("_id")
  private long _id;
  @SerializedName("name")
  private String name;
  @SerializedName("picUrl")
  private String picUrl;
  @SerializedName("voiceUrl")
  private String voiceUrl;
  @SerializedName("available")
  private int available;
  @SerializedName("nextTime")
  private long nextTime;
  @SerializedName("timeType")
  private long timeType;
  /**
   * Element type is Object, so Gson builds JSON objects as maps, numbers as Double and strings as
   * String; the key is "artors", not the "actors" used by the other classes.
   */
  @SerializedName("artors")
  private ArrayList<Object> mArtors;

  public int getShId() {
    return shId;
  }

  public long getUid() {
    return uid;
  }

  public String getMessage() {
    return message;
  }

  public String getFormat() {
    return format;
  }

  public String getNickname() {
    return nickname;
  }

  public int getLimit() {
    return limit;
  }

  public String getBetNo() {
    return betNo;
  }

  public int getLottery() {
    return lottery;
  }

  /**
   * Returns the stored list itself; null when the key was absent.
   */
  public List<String[]> getWinUserList() {
    return winUserList;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Single-quotes the string fields, so a missing msg prints msg='null'.
    return "GameInfoNooneArtors{"
        + "shId="
        + shId
        + ", roomId="
        + roomId
        + ", uid="
        + uid
        + ", msg='"
        + message
        + '\''
        + ", fmt='"
        + format
        + '\''
        + ", status="
        + status
        + ", ucStatus="
        + ucStatus
        + ", nickname='"
        + nickname
        + '\''
        + ", avatar='"
        + avatar
        + '\''
        + ", sex="
        + sex
        + ", point="
        + point
        + ", role="
        + role
        + ", reduceCoin="
        + reduceCoin
        + ", inTime="
        + inTime
        + ", robit="
        + robit
        + ", city='"
        + city
        + '\''
        + ", province='"
        + province
        + '\''
        + ", dead="
        + dead
        + ", points="
        + points
        + ", changeCoin="
        + changeCoin
        + ", curPoint="
        + curPoint
        + ", totalPay="
        + totalPay
        + ", totalWin="
        + totalWin
        + ", exit="
        + exit
        + ", bet="
        + bet
        + ", limit="
        + limit
        + ", betNo='"
        + betNo
        + '\''
        + ", income='"
        + income
        + '\''
        + ", choice="
        + choice
        + ", stakeCoin="
        + stakeCoin
        + ", lottery="
        + lottery
        + ", lotteries="
        + lotteries
        + ", winUserList="
        + winUserList
        + ", _id="
        + _id
        + ", name='"
        + name
        + '\''
        + ", picUrl='"
        + picUrl
        + '\''
        + ", voiceUrl='"
        + voiceUrl
        + '\''
        + ", available="
        + available
        + ", nextTime="
        + nextTime
        + ", timeType="
        + timeType
        + ", mArtors="
        + mArtors
        + '}';
  }
}
