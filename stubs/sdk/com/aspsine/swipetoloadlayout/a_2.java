package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's load-more listener under its shortened name: a() is onLoadMore.
 */
public interface a_2 {

    void a();
}
