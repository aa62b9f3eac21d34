/*
 * A radio button that draws a large solid dot near its right edge, with a fixed 15-pixel radius.
 * It follows the same pattern as the 5-pixel and 10-pixel variants, differing only in radius.
 * onDraw reads the shared paint and size fields, and setColorSize only recolors the paint from a
 * color resource ID.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.caltarix.R;
import com.caltarix.lib.utils.ScreenUtils;

/**
 * 自定义RedioButton 大画笔
 */
public class DrawRedioButtonBig extends RadioButton {
	// 当前要画的大小
	private int size;
	// 画笔
	private Paint paint;
	private Context context;

	public DrawRedioButtonBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Radius in pixels; no method here changes it, so the dot is always 15 pixels.
		size = 15;
		paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(15);
		paint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre is 39.5dp in from the right edge and vertically centred.
		canvas.drawCircle(getWidth() - ScreenUtils.dipToPxFloat(39.5f), getHeight() / 2, size, paint);

	}

	/**
	 * The next onDraw draws the dot again in the color set here.
	 */
	public void setColorSize(int color) {
		invalidate();

		paint.setStrokeCap(Paint.Cap.ROUND);
		// Reapplies the fixed 15-pixel size as the stroke width, so only the color really changes.
		paint.setStrokeWidth(size);
		// Unrecognised resource IDs fall through every branch and keep the current color.
		if (color == R.color.gamedraw_lightred) {
			paint.setColor(Color.parseColor("#ff6030"));
		} else if (color == R.color.gamedraw_red) {
			paint.setColor(Color.parseColor("#ee0a26"));
		} else if (color == R.color.gamedraw_blue) {
			paint.setColor(Color.parseColor("#148bfd"));
		} else if (color == R.color.gamedraw_green) {
			paint.setColor(Color.parseColor("#66b502"));
		} else if (color == R.color.gamedraw_yellow) {
			paint.setColor(Color.parseColor("#ffa300"));
		} else if (color == R.color.gamedraw_lightblue) {
			paint.setColor(Color.parseColor("#94e6d0"));
		} else if (color == R.color.gamedraw_lightpink) {
			paint.setColor(Color.parseColor("#ffc3b0"));
		} else if (color == R.color.gamedraw_pink) {
			paint.setColor(Color.parseColor("#ff818c"));
		} else if (color == R.color.gamedraw_black) {
			paint.setColor(Color.parseColor("#000000"));
		}
	}
}
