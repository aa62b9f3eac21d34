package com.caltarix.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The list layout of the game screens.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
