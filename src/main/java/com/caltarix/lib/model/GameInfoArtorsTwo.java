/*
 * Holds one decoded game message that mixes status and text fields (status, code, msg, fmt) with
 * per-player fields such as nickname, coins, words and kick lists in one flat object. Gson fills
 * every field by its annotated key. Only getUid reads a field back, so all other values are
 * visible only through toString, which prints every field for logging. The actors field nests
 * another object of this same class, so a message can carry a second record in the same shape.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GameInfoArtorsTwo implements Serializable {
  /**
   * game.status
   */
  @SerializedName("status")
  private int status;
  @SerializedName("code")
  private int code;

  // 消息内容（字符串）
  @SerializedName("msg")
  private String message;
  // 消息正则化内容
  @SerializedName("fmt")
  private String format;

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
  @SerializedName("rePubCoin")
  private int rePubCoin;
  // 房间编号
  @SerializedName("roomId")
  private long roomId;
  // 游戏ID
  @SerializedName("actId")
  private int actId;
  @SerializedName("coin")
  private long coin;
  @SerializedName("ucCoin")
  private long ucCoin;
  @SerializedName("limit")
  private int limit;
  // 踢人用户IDs
  @SerializedName("kicks")
  private long[] kicks;
  @SerializedName("data")
  private ArtorsData data;
  @SerializedName("activityStatus")
  private int activityStatus;
  @SerializedName("txt")
  private String txt;
  @SerializedName("dead")
  private boolean dead;
  /**
   * died, speak, mList and check carry no annotation, so Gson's naming policy picks their keys;
   * under the default policy the key is the field name itself.
   */
  private String died;
  @SerializedName("words")
  private String[] words;
  @SerializedName("paint")
  private PaintData paint;

  /**
   * Declares no fields, so Gson ignores every key inside "data", and toString shows only Object's
   * default class-and-hash text for it.
   */
  public static class ArtorsData implements Serializable {
  }

  private boolean speak;
  @SerializedName("owner")
  private boolean owner;
  @SerializedName("province")
  private String province;
  @SerializedName("city")
  private String city;
  @SerializedName("tip")
  private String tip;
  @SerializedName("count")
  private int count;

  /**
   * Boxed Long, unlike the primitive IDs, so a message without frUid or toUid leaves null here and
   * toString prints "null" rather than 0.
   */
  @SerializedName("frUid")
  private Long fromUid;
  @SerializedName("toUid")
  private Long toUid;
  // 词条
  @SerializedName("word")
  private String word;
  @SerializedName("sys")
  private String system;
  /**
   * Same class nested inside itself: Gson builds it recursively, and toString embeds a full
   * GameInfoArtorsTwo{...} block per nesting level, or "null" when absent.
   */
  @SerializedName("actors")
  private GameInfoArtorsTwo actors;

  @SerializedName("pks")
  private long[] pickIds;
  @SerializedName("die")
  private long dieCount;
  @SerializedName("right")
  private int rightCount;
  @SerializedName("totalPoint")
  private int totalPoint;
  @SerializedName("number")
  private int number;
  @SerializedName("punish")
  private String[] punish;
  @SerializedName("winner")
  private long winner;

  @Override
  public String toString() {
    // Some labels differ from the JSON keys: uid prints as id, coin as cCoin, txt as mtxt, paint
    // as mCoordinateData, actors as mActors and ucStatus as useStatus. Arrays go through
    // Arrays.toString, so kicks {7, 9} prints "[7, 9]" and a missing array prints "null".
    return "GameInfoArtorsTwo{"
        + "shId="
        + shId
        + ", id="
        + uid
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
        + ", roomId="
        + roomId
        + ", status="
        + status
        + ", "
        + "cCoin="
        + coin
        + ", ucCoin="
        + ucCoin
        + ", limit="
        + limit
        + ", kicks="
        + Arrays.toString(kicks)
        + ", activityStatus="
        + activityStatus
        + ", mtxt='"
        + txt
        + '\''
        + ", dead="
        + dead
        + ", words="
        + Arrays.toString(words)
        + ", mCoordinateData="
        + paint
        + ", province='"
        + province
        + '\''
        + ", city='"
        + city
        + '\''
        + ", code="
        + code
        + ", tip='"
        + tip
        + '\''
        + ", count="
        + count
        + ", rePubCoin="
        + rePubCoin
        + ", owner="
        + owner
        + ", speak="
        + speak
        + ", check="
        + check
        + ", mList="
        + mList
        + ", frUid="
        + fromUid
        + ", toUid="
        + toUid
        + ", msg='"
        + message
        + '\''
        + ", fmt="
        + '\''
        + format
        + '\''
        + ", word='"
        + word
        + '\''
        + ", sys="
        + '\''
        + system
        + '\''
        + ", pks="
        + Arrays.toString(pickIds)
        + ", die="
        + dieCount
        + ", totalPoint="
        + totalPoint
        + ", right="
        + rightCount
        + ", number="
        + number
        + ", winner="
        + winner
        + ", uids="
        + Arrays.toString(uids)
        + ", punish="
        + Arrays.toString(punish)
        + ", undercover="
        + undercover
        + ", ucWord='"
        + ucWord
        + '\''
        + ", cWord='"
        + cWord
        + '\''
        + ", useStatus="
        + ucStatus
        + ", data="
        + data
        + ", mActors="
        + actors
        + ", died='"
        + died
        + '\''
        + ", actId="
        + actId
        + '}';
  }

  /**
   * Declared after toString yet read by it; source order changes neither Gson binding nor the
   * printed order, which toString fixes by hand.
   */
  @SerializedName("role")
  private long role;
  @SerializedName("ucWord")
  private String ucWord;
  @SerializedName("cWord")
  private String cWord;
  @SerializedName("ucStatus")
  private int ucStatus;

  @SerializedName("uids")
  private
  long[] uids;
  @SerializedName("undercover")
  private long undercover;
  private List<String> mList;
  private boolean check;

  /**
   * Returns 0 when the message had no uid key, since the primitive keeps its default.
   */
  public long getUid() {
    return uid;
  }
}
