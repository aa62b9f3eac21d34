/*
 * Draws a solid dot near the right edge of an image, with a radius and color the caller picks.
 * onDraw draws the dot with the shared paint and size fields, and setColorSize rewrites both.
 * Callers pass a color resource ID rather than a color value; it is matched against a fixed set of
 * IDs and mapped to a literal color. Radius is limited to three steps: 5, 10 or 15 pixels.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.ScreenUtils;

public class DrawImageView extends ImageView {
	// 当前要画的大小
	private int size;
	// 画笔
	private Paint paint;
	private Context context;

	public DrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Starting radius in pixels, matching the initial stroke width.
		size = 5;
		paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
		paint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre sits 30.5dp in from the right edge and halfway down; size is the radius in
		// pixels, not dp.
		canvas.drawCircle(getWidth() - ScreenUtils.dipToPxFloat(30.5f), getHeight() / 2, size, paint);
	}

	public void setColorSize(int color, int size) {

		// The next onDraw draws the dot again with the paint and size set below.
		invalidate();

		// Only 5 and 10 pass through; any other value, such as 0 or 7, becomes 15.
		int newSize = 5;
		if (size == 5) {
			newSize = size;
		} else if (size == 10) {
			newSize = size;
		} else {
			newSize = 15;
		}
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(newSize);

		// color is compared against resource IDs; an ID that matches none of these branches leaves
		// the previous paint color unchanged.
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
		}else if (color == R.color.white) {	
			paint.setColor(Color.parseColor("#ffffff"));
		}

		// Stored last, so the new radius is only seen by the onDraw that the earlier invalidate
		// schedules.
		this.size = newSize;
	}
}
