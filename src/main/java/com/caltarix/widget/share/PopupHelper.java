/*
 * Wraps a caller-supplied view in a PopupWindow and slides it in from the right edge of the
 * screen. The view given to the constructor becomes the popup's content, while the view given to
 * show only supplies the window to attach to. createPopup must run before setTouchDismissable;
 * show does this itself.
 */
package com.caltarix.widget.share;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.caltarix.R;

public class PopupHelper {
	private View anchor;
	private PopupWindow popupWindow;

	public PopupHelper(View anchor) {
		this.anchor = anchor;
	}

	public void dismissPopup() {
		if (anchor != null && popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	public void show(View anchor, int position) {
		createPopup(1);
		popupWindow.setAnimationStyle(R.style.AnimationFromRight);
		// Gravity.RIGHT turns position into an x offset measured in from the right edge, with y
		// kept at 0.
		popupWindow.showAtLocation(anchor, Gravity.RIGHT, position, 0);
	}

	public void setTouchDismissable(boolean dismissAble) {
		if (dismissAble) {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		} else {
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(false);
		}
	}

	public void createPopup(int defWidth) {
		if (0 == defWidth)
			popupWindow = new PopupWindow(anchor,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		else if (1 == defWidth)
			popupWindow = new PopupWindow(anchor,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
		setTouchDismissable(true);
	}
}
