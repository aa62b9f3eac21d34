/*
 * Keeps parent views from taking horizontal swipes while this pager can still scroll. On
 * touch-down it asks the parent not to intercept. On a move, it lets the parent intercept again
 * once the first page is dragged right, or the last page left, by more than five pixels. Every
 * other action also lets the parent intercept.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedViewPager extends ViewPager {
	private boolean canIntercept = true;
	private float downX;

	public NestedViewPager(Context context) {
		super(context);
	}

	public NestedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float curX = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			canIntercept = true;
			downX = curX;
			break;
		case MotionEvent.ACTION_MOVE:
			// The flag makes the hand-off happen at most once per gesture, and touch-down resets
			// it. Example: a touch goes down at x=100 on page 0 and moves to x=106; since 6 > 5,
			// the parent may take over.
			if (canIntercept) {
				// 向右滑动到头
				if (curX - downX > 5.0f && getCurrentItem() == 0) {
					canIntercept = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				// 向左滑动到头
				else if (curX - downX < -5.0f
						&& getCurrentItem() == getAdapter().getCount() - 1) {
					canIntercept = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		default:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
