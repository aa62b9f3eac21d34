/*
 * Tells RecyclingDrawable images when they start or stop being shown, including those nested in
 * LayerDrawable layers. Each swap marks the new drawable with true and the old one with false.
 * Detaching clears the image, so the last drawable is marked false too.
 */
package com.caltarix.easechat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltarix.easechat.utils.RecyclingDrawable;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Goes through the override before super so that the outgoing drawable is notified.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	/***
	 * 通过递归调用来通知
	 */
	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		// The flag goes unchanged to setRecycled; null and other drawable types are ignored.
		if (drawable instanceof RecyclingDrawable) {
			((RecyclingDrawable) drawable).setRecycled(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
