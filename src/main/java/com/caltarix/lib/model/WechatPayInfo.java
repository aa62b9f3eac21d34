/*
 * Holds the six string values of a payment request as a mutable bean with one getter and one
 * setter each: package info, sign, prepay id, partner id, nonce string and timestamp. Every field
 * stays null until set. The timestamp is held as text, so callers convert it if they need a
 * number.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class WechatPayInfo implements Serializable {

    private String packageInfo;
    private String sign;
    private String prepayId;
    private String partnerId;

    private String nonceStr;

    private String timestamp;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints all six fields quoted under short labels, so an unset value appears as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "WchatPay{" +
                "packagei='" + packageInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", prepayid='" + prepayId + '\'' +
                ", partnerid='" + partnerId + '\'' +
                ", noncestr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
