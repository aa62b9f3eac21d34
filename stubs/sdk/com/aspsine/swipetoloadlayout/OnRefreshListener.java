package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's refresh listener: called when the user pulls the list down far
 * enough.
 */
public interface OnRefreshListener {

    void onRefresh();
}
