package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for SwipeToLoadLayout's base of refresh headers: the view above the list, shown as it is
 * pulled down.
 */
public abstract class SwipeRefreshHeaderLayout extends SwipeTriggerLayout {

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The refresh starts. */
    public abstract void onRefresh();
}
