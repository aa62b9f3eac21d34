/*
 * Draws one drawable as a progress bar whose length grows with a ratio held within 0..1. The
 * drawable comes from the progressDrawable XML attribute or a setter. On each draw, onDraw sizes
 * the bar from the current ratio, the padding and the drawable's minimum size, either horizontally
 * or vertically depending on the flag. setRatio triggers the redraw, and the view passes its
 * drawable state on to the drawable when the drawable is stateful.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.caltarix.lib.R;

public class CustomProgressBar extends View {
	private Drawable progressDrawable;
	private float ratio;
	// 是否为垂直进度
	private boolean vertical;

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.CustomProgressBar, defStyle, 0x0);

			int id = a
					.getResourceId(
							R.styleable.CustomProgressBar_progressDrawable, 0);
			// A resource id of 0 means the attribute was not set, so the drawable stays null and
			// onDraw draws nothing.
			if (id != 0) {
				progressDrawable = getResources().getDrawable(id);
			}

			a.recycle();
		}
	}

	public void setRatio(float ratio) {
		// Clamps the value before storing it, so 1.3 becomes 1.0 and -0.2 becomes 0.0, then
		// invalidates so the new length is drawn.
		this.ratio = Math.max(0.0f, Math.min(1.0f, ratio));
		invalidate();
	}

	public float getRatio() {
		return ratio;
	}

	public void setIsVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setProgressDrawable(Drawable progressDrawable) {
		this.progressDrawable = progressDrawable;
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	@Override
	protected void drawableStateChanged() {
		Drawable d = progressDrawable;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}

		super.drawableStateChanged();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Reports the progress drawable as this view's own, next to any drawables that super
		// already accepts.
		return who == progressDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (progressDrawable != null) {
			// The minimum size is the bar's length at ratio 0 and its fixed thickness across the
			// bar.
			Rect r = new Rect(0, 0, progressDrawable.getMinimumWidth(),
					progressDrawable.getMinimumHeight());

			if (vertical) {
				int startY = getPaddingTop();
				int stopY = startY
						+ (int) (ratio * (getHeight() - startY
								- getPaddingBottom() - r.height()))
						+ r.height();
				r.set(r.left, startY, r.right, stopY);
				r.offset(getWidth() / 2 - r.width() / 2, 0);
			} else {
				int startX = getPaddingLeft();
				// Example: paddingLeft 10, width 200, paddingRight 10, min width 20, ratio 0.5
				// gives 10 + (int)(0.5 * 160) + 20 = 110, so the bar spans 10..110 and reaches 190
				// at ratio 1.
				int stopX = startX
						+ (int) (ratio * (getWidth() - startX
								- getPaddingRight() - r.width())) + r.width();
				r.set(startX, r.top, stopX, r.bottom);
				// Centers the bar within the full view height, not the padded area.
				r.offset(0, getHeight() / 2 - r.height() / 2);
			}
			progressDrawable.setBounds(r);

			progressDrawable.draw(canvas);

		}
	}

}
