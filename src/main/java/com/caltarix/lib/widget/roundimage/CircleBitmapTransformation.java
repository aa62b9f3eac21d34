/*
 * A Glide bitmap transformation that crops the source to its centred square and paints it into a
 * circle on an ARGB_8888 bitmap. That bitmap is taken from the pool when one is available.
 */
package com.caltarix.lib.widget.roundimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBitmapTransformation extends BitmapTransformation {
	public CircleBitmapTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return cropCircle(pool, toTransform);
	}

	private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The circle's diameter is the shorter side; a 200x100 source gives size 100, x offset 50
        // and y offset 0, keeping the centre.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap is reused when one of this size is free, otherwise a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the square's pixels, so only the area inside the drawn circle is
        // filled and the rest stays as it was in the target.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

	@Override
    public String getId() {
		// The cache key is the class name alone, since the result depends on no parameter.
		return getClass().getName();
    }
}
