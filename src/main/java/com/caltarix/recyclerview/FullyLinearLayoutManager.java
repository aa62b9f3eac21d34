package com.caltarix.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list for lists inside a scrolling page. It keeps LinearLayoutManager's auto measure,
 * which under a wrap_content height and a scrolling parent lays out every item.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
