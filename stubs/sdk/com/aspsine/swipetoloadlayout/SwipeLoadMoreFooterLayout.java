package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for SwipeToLoadLayout's base of load-more footers: the view below the list, shown as its
 * end is pulled up.
 */
public abstract class SwipeLoadMoreFooterLayout extends SwipeTriggerLayout {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The load starts. */
    public abstract void onLoadMore();
}
