/*
 * Holds one chat line for a room as a mutable bean: a head image, a format string, a message, a
 * display name and an array of winner strings, each with a getter and a setter. Every field starts
 * null until set.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class RoomInfoChat implements Serializable{
    private String headImage;
    private String fmt;
    private String msg;
    private String nameText;
    private String[] winners;

    public String getNameText() {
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public String[] getWinners() {
        return winners;
    }

    /**
     * Stores the caller's array reference directly, so later changes to that array show through
     * getWinners.
     */
    public void setWinners(String[] winners) {
        this.winners = winners;
    }

    /**
     * Leaves winners out of the printed form.
     */
    @Override
    public String toString() {
        return "RoomInfoChat{" +
                "headImage='" + headImage + '\'' +
                ", fmt='" + fmt + '\'' +
                ", msg='" + msg + '\'' +
                ", nameText='" + nameText + '\'' +
                '}';
    }
}
