package com.caltarix.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout of the private ready room's seats.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
