package com.hyphenate.easeui.model;

/**
 * Stand-in for the chat UI kit's RechargeModel: one recharge tier, its price in yuan, the coins it
 * buys and the bonus coins.
 */
public class RechargeModel {

    private final int moneyCount;
    private final int jinbiCount;
    private final int zengCount;

    public RechargeModel(int moneyCount, int jinbiCount, int zengCount) {
        this.moneyCount = moneyCount;
        this.jinbiCount = jinbiCount;
        this.zengCount = zengCount;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public int getJinbiCount() {
        return jinbiCount;
    }

    public int getZengCount() {
        return zengCount;
    }
}
