/*
 * A Glide bitmap transformation that redraws the source at its own size with rounded corners. The
 * radius is given in dp and turned into pixels once, when the object is built, and it is also part
 * of the cache id.
 */
package com.caltarix.lib.widget.roundimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {
	private float radius = 0f;

	public RoundedBitmapTransformation(Context context, int radiusDp) {
		super(context);
		// System display density converts dp to pixels; radiusDp 8 at density 2.0 gives a 16px
		// radius.
		float density = Resources.getSystem().getDisplayMetrics().density;
		radius = ((float) radiusDp) * density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCorners(pool, toTransform, radius);
	}

	private static Bitmap roundCorners(BitmapPool pool, Bitmap source, float radius) {
		if (source == null) {
			return null;
		}

		// The output keeps the source's full size, unlike the circle crop, and a pooled bitmap is
		// reused when one is free.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rect = new RectF(0F, 0F, source.getWidth(), source.getHeight());
		// The same radius is used on both axes, so the corners are circular arcs.
		canvas.drawRoundRect(rect, radius, radius, paint);

		return result;
	}

	@Override
	public String getId() {
		// Appending the rounded radius keeps results for different radii apart in the cache; a
		// 16px radius yields the class name followed by 16.
		return getClass().getName() + Math.round(radius);
	}
}
