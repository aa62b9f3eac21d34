/*
 * Carries six string values for a payment order as a mutable bean with one getter and one setter
 * per field: order number, coin, open id, app key, body and title. Each field stays null until its
 * setter runs. Coin is held as text, so callers convert it before doing arithmetic.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class PayReturnData implements Serializable {

    private String outOrderNo;
    private String coin;
    private String openId;
    private String appKey;

    private String body;
    private String title;

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }



    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints all six fields, each wrapped in quotes, so an unset field shows as 'null' within
     * quotes.
     */
    @Override
    public String toString() {
        return "indianareturedata{" +
                "outOrderNo='" + outOrderNo + '\'' +
                ", coin='" + coin + '\'' +
                ", openId='" + openId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", body='" + body + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
