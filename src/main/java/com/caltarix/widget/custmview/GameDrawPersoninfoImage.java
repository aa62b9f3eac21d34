/*
 * An image that draws a tiny dot near its right edge and, when enabled, a pair of rings centred in
 * the view. setTrueFalse sets the flag that onDraw reads and forces a redraw. Both draws share one
 * stroke-style paint whose color onDraw switches and then restores.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltarix.lib.utils.ScreenUtils;

public class GameDrawPersoninfoImage extends ImageView {
	// 画笔
	private Paint paint;
	// 画布对线
	private Canvas canvas;
	/**
	 * Half the view width; onDraw recomputes it before drawing the rings.
	 */
	private int centerX;
	private boolean showRing;

	public GameDrawPersoninfoImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerX = getWidth() / 2;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#ffa300"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// Drawn on every pass: a radius-1 stroked circle 17.5dp in from the right edge.
		canvas.drawCircle(getWidth() - ScreenUtils.dipToPxFloat(17.5f), getHeight() / 2, 1, paint);
		if (showRing) {
			centerX = getWidth() / 2;
			paint.setColor(Color.parseColor("#ffa300"));
			// The ring radius is half the width minus 17.5dp. For example, at 200 pixels wide with
			// 17.5dp equal to 35 pixels, the radius is 65.
			canvas.drawCircle(centerX, getHeight() / 2, centerX - ScreenUtils.dipToPxFloat(17.5f), paint);
			paint.setColor(Color.parseColor("#00000000"));
			canvas.drawCircle(centerX, getHeight() / 2, centerX - ScreenUtils.dipToPxFloat(15.5f), paint);
			// Resets the color so the next onDraw's dot uses the orange stroke again.
			paint.setColor(Color.parseColor("#ffa300"));
		}
	}

	/**
	 * true makes onDraw draw two rings; false leaves them out. Either way, invalidate then
	 * triggers a fresh onDraw.
	 */
	public void setTrueFalse(boolean isTrue) {
		showRing = isTrue;
		invalidate();

	}

}
