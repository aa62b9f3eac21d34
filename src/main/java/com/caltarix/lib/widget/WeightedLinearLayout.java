/*
 * Caps a LinearLayout at a share of the screen when its parent passes an AT_MOST width: 90% of the
 * screen width and 85% of its height in portrait, and the reverse in landscape. It measures once
 * normally, then measures again with exact sizes only if a cap was hit.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {

	public WeightedLinearLayout(Context context) {
		super(context);
	}

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels; 
		int height = displayMetrics.heightPixels; 
		// Orientation comes from the display size, not the configuration, so a square screen
		// counts as landscape.
		boolean isPortrait = width < height; 
		
		int mode = MeasureSpec.getMode(widthMeasureSpec); 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		
		int childWidthSize = getMeasuredWidth(); 
		int childHeightSize = getMeasuredHeight(); 
		// If only one dimension gets capped, the other keeps its first-pass size through these
		// exact specs.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY); 
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY); 
		
		float widthRatio = isPortrait ? 0.9f : 0.85f; 
		float heightRatio = isPortrait ? 0.85f : 0.9f; 
		boolean changed = false; 
		// Only the width mode is checked, so a height cap applies only when the width was AT_MOST
		// too.
		if (mode == MeasureSpec.AT_MOST) { 
			if (widthRatio > 0) { 
				// On a 1080x1920 portrait screen the width cap is (int)(1080*0.9)=972 and the
				// height cap is (int)(1920*0.85)=1632.
				int maxSize = (int) (width * widthRatio); 
				if (childWidthSize > maxSize) { 
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY); 
					changed = true; 
				} 
			} 
			if (heightRatio > 0) { 
				int maxSize = (int) (height * heightRatio); 
				if (childHeightSize > maxSize) { 
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY); 
					changed = true; 
				} 
			} 
		} 
		if (changed) { 
			super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		}
	}

}
