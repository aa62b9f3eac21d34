/*
 * A single x, y position held as floats. toString gives the short {x=..., y=...} form that
 * PaintData.toString embeds for each point.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaintPoint implements Serializable {

    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
