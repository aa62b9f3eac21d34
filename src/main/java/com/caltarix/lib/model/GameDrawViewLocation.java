/*
 * Pairs an Android View with an int array named location, both set and read through plain setters
 * and getters; toString prints the array's contents through Arrays.toString.
 */
package com.caltarix.lib.model;

import android.view.View;

import java.io.Serializable;
import java.util.Arrays;

public class GameDrawViewLocation implements Serializable {

    private View view;
    private int[] location;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int[] getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "GameDrawViewLocation{" +
                "v=" + view +
                ", s=" + Arrays.toString(location) +
                '}';
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to it show through
     * getLocation.
     */
    public void setLocation(int[] location) {
        this.location = location;

    }
}
