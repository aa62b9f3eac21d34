/*
 * One drawing stroke: a color string, a size, an int timestamp and the list of PaintPoint
 * positions. Every field has a getter and a setter, so a stroke can be built in code and
 * serialized as well as decoded. toString prints each point through PaintPoint.toString in the
 * {x=..., y=...} form.
 */
package com.caltarix.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaintData implements Serializable {

    @SerializedName("color")
    private String color;
    @SerializedName("size")
    private int size;
    @SerializedName("timestamp")
    private int timestamp;
    @SerializedName("points")
    private List<PaintPoint> points;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<PaintPoint> getPoints() {
        return points;
    }

    public void setPoints(List<PaintPoint> points) {
        this.points = points;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "Paints{" +
                "color='" + color + '\'' +
                ", size=" + size +
                ", timestamp=" + timestamp +
                ", points=" + points +
                '}';
    }
}
