package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's refresh listener under its shortened name: b() is onRefresh.
 */
public interface b_2 {

    void b();
}
