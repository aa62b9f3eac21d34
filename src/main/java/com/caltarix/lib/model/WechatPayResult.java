/*
 * Holds a data string and a message string. data has a getter and a setter, while msg has neither
 * and is seen only through toString.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class WechatPayResult implements Serializable {

    private String data;
    private String msg;



    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WchatPay{" +
                "data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
