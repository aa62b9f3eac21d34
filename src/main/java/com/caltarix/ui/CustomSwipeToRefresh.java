/*
 * Swipe-to-refresh layout that lets horizontal drags pass to its children instead of starting a
 * refresh.
 */
package com.caltarix.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新控件
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float downX;
    /**
     * The distance in pixels a touch may move before it counts as a drag, scaled for the display.
     */
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeToRefresh(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px, a down at x=100 and a move to x=120 give 20 > 16, so the
                // event is left to the child; a smaller move falls through to super.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    return false;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
