/*
 * Describes one recharge offer as a mutable bean: a label, a coin amount, a free gift string and
 * an integer money amount, each with a getter and a setter. Without SerializedName annotations,
 * any name-based JSON mapping uses the Java field names as keys.
 */
package com.caltarix.lib.model;

import com.caltarix.sdk.net.BaseResponse;

import java.io.Serializable;

public class RechargeActivityResult extends BaseResponse implements Serializable {

    private String label;
    private int coin;
    private String freeGift;
    private int rmbMoney;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Leaves label out, so two offers that differ only in label print identically.
     */
    @Override
    public String toString() {
        return "RechargeActivityResult{" +
                "coin=" + coin +
                ", freegift='" + freeGift + '\'' +
                ", rmbmonney=" + rmbMoney +
                '}';
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
    }

    public int getRmbMoney() {
        return rmbMoney;
    }

    public void setRmbMoney(int rmbMoney) {
        this.rmbMoney = rmbMoney;
    }
}
