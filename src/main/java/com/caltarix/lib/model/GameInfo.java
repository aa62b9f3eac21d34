/*
 * Gson-mapped record that holds game state and event values in one class. It covers player
 * identity and location, room and coin values, draw-game paint data and words, the undercover,
 * ucWord and cWord values, the message fields frUid, toUid, msg and fmt, and a nested dice result.
 * A given message fills only the keys it contains. Gson leaves the other primitives at 0 or false
 * and the object, array and list fields null. Setters for shId, owner, totalPoint, number, txt,
 * activityStatus, speak, check, memberList and died let code update those values after parsing.
 * toString prints every field, arrays through Arrays.toString.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameInfo implements Serializable {

    /**
     * Parsed from the actors array; getActors returns the list itself, which is null when the key
     * is absent.
     */
    @SerializedName("actors")
    private List<GameInfoArtorsTwo> actors;
    @SerializedName("shId")
    private int shId;
    /**
     * uid, role, roomId, coin and ucCoin are long, so values beyond the int range parse intact.
     */
    @SerializedName("uid")
    private long uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sex")
    private int sex;
    @SerializedName("point")
    private int point;
    @SerializedName("role")
    private long role;
    @SerializedName("roomId")
    private long roomId;
    @SerializedName("status")
    private int status;
    @SerializedName("coin")
    private long coin;
    @SerializedName("ucCoin")
    private long ucCoin;
    @SerializedName("limit")
    private int limit;
    /**
     * kicks, pks and uids arrive as JSON number arrays, and their getters hand them out without
     * copying, so a caller that changes an element alters this object.
     */
    @SerializedName("kicks")
    private long[] kicks;
    @SerializedName("activityStatus")
    private int activityStatus;
    @SerializedName("txt")
    private String txt;
    //是否死亡
    @SerializedName("dead")
    private boolean dead;
    @SerializedName("words")
    private String[] words;
    /**
     * Parsed from the paint object into PaintData and returned as is by getPaint; it is null when
     * absent.
     */
    @SerializedName("paint")
    private PaintData paint;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    /**
     * code has no getter; like die it shows up only in toString. sort, the place
     * in the draw game's ranking, picks the sound GameDrawStart plays (getSoundType).
     */
    @SerializedName("code")
    private int code;
    /**
     * tip, count and actId can only be read after parsing: they have getters but no setters.
     */
    @SerializedName("tip")
    private String tip;
    @SerializedName("count")
    private int count;
    @SerializedName("actId")
    private int actId;
    /**
     * Set by Gson from the owner key and can be overwritten through setOwner.
     */
    @SerializedName("owner")
    private boolean owner;
    @SerializedName("sort")
    private int sort;

    /**
     * The JSON key list is stored as listEnd. Each inner array becomes one String[], and
     * getListEnd returns the concrete ArrayList.
     */
    @SerializedName("list")
    private ArrayList<String[]> listEnd;
    //判断是否语音过了
    private boolean speak;
    private boolean check;
    private List<String> memberList;

    public boolean isOwner() {
        return owner;
    }

    public int getSoundType() {
        return sort;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public int getActId() {
        return actId;
    }

    public int getCount() {
        return count;
    }

    public String getTip() {
        return tip;
    }

    /**
     * frUid and toUid are boxed Long, so, unlike the primitive longs, they stay null when the key
     * is missing. getFrUid and getToUid can therefore return null, and unboxing that result into a
     * long throws a NullPointerException.
     */
    @SerializedName("frUid")
    private Long frUid;
    @SerializedName("toUid")
    private Long toUid;
    @SerializedName("msg")
    private String msg;
    @SerializedName("fmt")
    private String fmt;
    @SerializedName("word")
    private String word;
    @SerializedName("sys")
    private String sys;
    @SerializedName("pks")
    private long[] pks;
    @SerializedName("die")
    private long die;
    /**
     * totalPoint and number both come from JSON and can be replaced through setTotalPoint and
     * setNumber.
     */
    @SerializedName("totalPoint")
    private int totalPoint;

    /**
     * 局
     */
    @SerializedName("number")
    private int number;
    /**
     * winner and undercover hold one long each. Both read 0 when the message lacks the key, so a 0
     * here cannot be told apart from a missing value.
     */
    @SerializedName("winner")
    private long winner;
    @SerializedName("uids")
    private long[] uids;
    @SerializedName("punish")
    private String[] punish;
    @SerializedName("undercover")
    private long undercover;
    @SerializedName("right")
    private int right;
    @SerializedName("ucWord")
    private String ucWord;
    @SerializedName("cWord")
    private String cWord;
    @SerializedName("ucStatus")
    private int ucStatus;
    /**
     * The data key is parsed into the nested GameDice, which carries only the dice value.
     */
    @SerializedName("data")
    private GameDice data;
    //退币的金币
    @SerializedName("rePubCoin")
    private int rePubCoin;

    public boolean isDead() {
        return dead;
    }

    //已经死亡的人
    private String died;

    public boolean isSpeak() {
        return speak;
    }

    public void setSpeak(boolean speak) {
        this.speak = speak;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public PaintData getPaint() {
        return paint;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String[] getWords() {
        return words;
    }

    //获取省份
    public String getProvince() {
        return province;
    }

    //获取城市
    public String getCity() {
        return city;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getRight() {
        return right;
    }

    public long getUndercover() {
        return undercover;
    }

    public int getUcStatus() {
        return ucStatus;
    }

    public int getRePubCoin() {
        return rePubCoin;
    }

    public String getDied() {
        return died;
    }

    public void setDied(String died) {
        this.died = died;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public List<GameInfoArtorsTwo> getActors() {
        return actors;
    }

    /**
     * Returns the stored ArrayList itself, so callers that add or remove entries change this
     * object's list.
     */
    public ArrayList<String[]> getListEnd() {
        return listEnd;
    }

    public GameDice getData() {
        return data;
    }

    public String getUcWord() {
        return ucWord;
    }

    public String getCWord() {
        return cWord;
    }

    public long getWinner() {
        return winner;
    }

    public int getNumber() {
        return number;
    }

    public void setShId(int shId) {
        this.shId = shId;
    }

    public long[] getPks() {
        return pks;
    }

    public long[] getUids() {
        return uids;
    }

    public String[] getPunish() {
        return punish;
    }

    public String getSys() {
        return sys;
    }

    public String getWord() {
        return word;
    }

    public String getMsg() {
        return msg;
    }

    public String getFmt() {
        return fmt;
    }

    public Long getToUid() {
        return toUid;
    }

    public Long getFrUid() {
        return frUid;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getShId() {
        return shId;
    }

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

    public int getPoint() {
        return point;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getRole() {
        return role;
    }

    public long getCoin() {
        return coin;
    }

    public long getUcCoin() {
        return ucCoin;
    }

    public int getStatus() {
        return status;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getLimit() {
        return limit;
    }

    public long[] getKicks() {
        return kicks;
    }

    /**
     * Arrays.toString writes a null array as null. Several labels (id, cCoin, mtxt,
     * mCoordinateData, mListEnd, mList, useStatus, mActors) differ from the field names they
     * print.
     */
    @Override
    public String toString() {
        return "GameInfoArtors{" +
                "shId=" + shId +
                ", id=" + uid +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex=" + sex +
                ", point=" + point +
                ", role=" + role +
                ", roomId=" + roomId +
                ", status=" + status +
                ", cCoin=" + coin +
                ", ucCoin=" + ucCoin +
                ", limit=" + limit +
                ", kicks=" + Arrays.toString(kicks) +
                ", activityStatus=" + activityStatus +
                ", mtxt='" + txt + '\'' +
                ", dead=" + dead +
                ", words=" + Arrays.toString(words) +
                ", mCoordinateData=" + paint +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", code=" + code +
                ", tip='" + tip + '\'' +
                ", count=" + count +
                ", actId=" + actId +
                ", owner=" + owner +
                ", sort=" + sort +
                ", mListEnd=" + listEnd +
                ", speak=" + speak +
                ", check=" + check +
                ", mList=" + memberList +
                ", frUid=" + frUid +
                ", toUid=" + toUid +
                ", msg='" + msg + '\'' +
                ", fmt='" + fmt + '\'' +
                ", word='" + word + '\'' +
                ", sys='" + sys + '\'' +
                ", pks=" + Arrays.toString(pks) +
                ", die=" + die +
                ", totalPoint=" + totalPoint +
                ", number=" + number +
                ", winner=" + winner +
                ", uids=" + Arrays.toString(uids) +
                ", punish=" + Arrays.toString(punish) +
                ", undercover=" + undercover +
                ", right=" + right +
                ", ucWord='" + ucWord + '\'' +
                ", cWord='" + cWord + '\'' +
                ", useStatus=" + ucStatus +
                ", data=" + data +
                ", rePubCoin=" + rePubCoin +
                ", mActors=" + actors +
                ", died='" + died + '\'' +
                '}';
    }

    /**
     * Nested type for the data key; dice is 0 when that key is absent.
     */
    public static class GameDice implements Serializable {
        @SerializedName("dice")
        private int dice;

        public int getDice() {
            return dice;
        }
    }
}
