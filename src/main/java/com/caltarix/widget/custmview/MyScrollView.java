/*
 * A ScrollView that never intercepts touch events, so every gesture on a child reaches that child
 * instead of starting a scroll.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return false;
    }
   
}
