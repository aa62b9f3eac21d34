/*
 * Plain Serializable pair of an operation name and its id, with getters and setters. It has no
 * @SerializedName, so any JSON mapping uses the field names op and opId.
 */
package com.caltarix.lib.model;

import java.io.Serializable;

public class PushCommand implements Serializable {

    private String op;
    private String opId;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    @Override
    public String toString() {
        return "Getuiobject{" +
                "op='" + op + '\'' +
                ", opId='" + opId + '\'' +
                '}';
    }
}
