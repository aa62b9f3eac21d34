/*
 * A Chronometer whose base class is always told that its window is visible.
 */
package com.caltarix.easechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// The real visibility is dropped, so hiding the window does not stop the base class's
		// ticking.
		super.onWindowVisibilityChanged(View.VISIBLE);
	}
}
