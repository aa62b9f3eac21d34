/*
 * Extends the room chat line with sender details (sex, point, vip, uid and room id) and an update
 * time, all in a mutable bean. Two pairs of getters read the same field: getName and getNameText
 * both read nameText, and getMessage and getMsg both read msg. Setting either field therefore
 * changes what both of its getters return. The winners array has no accessor and is visible only
 * through toString.
 */
package com.caltarix.lib.model;

import java.io.Serializable;
import java.util.Arrays;

public class RoomWorldInfoChat implements Serializable {

    private String headImage;
    private String fmt;
    private String msg;
    private String nameText;
    private String[] winners;//中奖的
    private int sex;
    private int point;
    private int vip;
    /**
     * Kept as a long with no unit conversion, so whatever the caller sets is returned unchanged.
     */
    private long updateTime;
    private long uid;
    private long roomId;

    public String getNameText() {
        return nameText;
    }

    /**
     * Alias for getNameText: after setNameText("x"), both getters return "x".
     */
    public String getName() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Alias for getMsg, reading the same msg field.
     */
    public String getMessage() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Prints winners with Arrays.toString, which gives the element list, or the text null when the
     * array is unset.
     */
    @Override
    public String toString() {
        return "RoomWorldInfoChat{" +
                "headImage='" + headImage + '\'' +
                ", fmt='" + fmt + '\'' +
                ", msg='" + msg + '\'' +
                ", nameText='" + nameText + '\'' +
                ", zhongjiang=" + Arrays.toString(winners) +
                ", sex=" + sex +
                ", point=" + point +
                ", vip=" + vip +
                ", updateTime=" + updateTime +
                ", uid=" + uid +
                ", roomId=" + roomId +
                '}';
    }
}
