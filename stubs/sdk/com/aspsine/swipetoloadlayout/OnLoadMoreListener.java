package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's load-more listener: called when the user pulls the end of the
 * list up far enough.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
