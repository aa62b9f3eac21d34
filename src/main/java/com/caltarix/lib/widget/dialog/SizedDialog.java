/*
 * Dialog base class that sets a layout as its content, applies a fixed style, and sizes and
 * positions its window from the constructor arguments. By default it uses wrap-content size,
 * centered on screen. The content is set inside the constructor, so subclasses can find views in
 * their field initializers.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.caltarix.lib.R;

public class SizedDialog extends Dialog {
	public SizedDialog(Context context, int layoutResID) {
		this(context, layoutResID, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public SizedDialog(Context context, int layoutResID, int width, int height) {
		this(context, layoutResID, width, height, Gravity.CENTER);
	}
	
	public SizedDialog(Context context, int layoutResID, int width, int height, int gravity) {
		super(context, resolveStyle(context));
		this.setContentView(layoutResID);
		
		Window window = this.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		// A transparent window background leaves only the layout's own background visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.gravity = gravity;
		window.setAttributes(layoutParams);

		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	private static int resolveStyle(Context context) {
		int id = R.style.Dialog_Standard;
		return id;
	}
}
