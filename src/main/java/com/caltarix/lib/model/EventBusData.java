/*
 * Plain value holder pairing an int code with a string payload. The fields are set only through
 * the two-argument constructor; the no-argument one leaves code 0 and data null.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class EventBusData implements Serializable{
    private int code;
    private String data;

    public EventBusData(){

    }


    public EventBusData(int code,String data){
        this.code=code;
        this.data=data;
    }


    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EventBusData{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
