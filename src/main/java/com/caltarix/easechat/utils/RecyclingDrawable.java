package com.caltarix.easechat.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that RecyclingImageView tells when a view starts (true) and stops (false)
 * showing it. Once it has been shown and no view shows it any more, its bitmap is recycled.
 */
public class RecyclingDrawable extends BitmapDrawable {

    private int displayCount;
    private boolean displayed;

    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void setRecycled(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            displayed = true;
        } else {
            displayCount--;
        }
        Bitmap bitmap = getBitmap();
        if (displayed && displayCount <= 0 && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
