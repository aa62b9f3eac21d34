/*
 * ViewPager whose swipe paging can be switched off; it starts switched off, since scrollable
 * defaults to false.
 */
package com.caltarix.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 控制滑动效果的ViewPager
 */
public class CustomViewPager extends ViewPager {

    /**
     * 是否可滑动
     */
    private boolean scrollable;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both overrides leaves touches to the pages' own views; only swiping
        // is blocked, and paging set from code is not affected.
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 重写onInterceptTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * 更改viewPager是否响应滑动事件
     * @param scrollable
     */
    public void setScrollable(boolean scrollable) {
        // Takes effect from the next touch event, so a new pager needs true here before it will
        // swipe.
        this.scrollable = scrollable;
    }
}
