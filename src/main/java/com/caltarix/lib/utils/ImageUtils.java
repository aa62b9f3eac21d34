/*
 * Loads bitmaps into ImageViews through the shared memory cache from CacheUtils, showing a default
 * image while a cache miss is fetched asynchronously. Each view is tagged with its URL before any
 * lookup, and the load callback checks the tag again, so a view reused for another URL keeps the
 * newer image. getCachePath builds on-disk paths under the same cache directory, and
 * loadBitmapAsync exposes the raw async load.
 */
package com.caltarix.lib.utils;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.caltarix.lib.R;
import com.caltarix.sdk.cache.BitmapCache;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.sdk.gzip.StringUtils;

import java.io.File;

/**
 * Image utilities
 */

public class ImageUtils {


    /**
     * simply load cached image if exists otherwise load default field
     */
    public static void loadCachedImage(final ImageView imageView, String url, int targetWidth, int targetHeight, int defaultImg) {
        // The tag is set first so that a later call for the same view replaces it; older callbacks
        // then fail the equals check in onBitmapLoaded.
        imageView.setTag(url);

        if (!StringUtils.isEmpty(url)) {
            // This is a synchronous lookup sized to targetWidth and targetHeight. A hit is shown
            // at once, without the fade animation.
            Bitmap bitmap = CacheUtils.getMemoryCache().getBitmap(url, null, targetWidth, targetHeight);
            if (bitmap == null) {
                // The default is shown before the async load starts, so the view does not keep the
                // picture from its previous URL while it waits.
                AppUtils.setImageResourceSafe(imageView, defaultImg);
                CacheUtils.getMemoryCache().loadBitmap(url, targetWidth, targetHeight, new BitmapCache.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, int w, int h, Bitmap bitmap) {
                        // Compares the callback's URL with the current tag. For example, a list
                        // row tagged a.jpg and then b.jpg ignores the late a.jpg result.
                        if (url != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.load_imgage_fade_in);
                            imageView.startAnimation(anim);
                        }
                    }
                });
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            AppUtils.setImageResourceSafe(imageView, defaultImg);
        }
    }

    /**
     * simply load cached image if exists otherwise load default field
     */
    public static void loadCachedImageBitmap(final ImageView imageView, String url, int targetWidth, int targetHeight, Bitmap loadingDefaultImg) {
        // Follows the same flow as loadCachedImage, but the placeholder is a caller-supplied
        // Bitmap set through AppUtils.setBitmapSafe instead of a resource id.
        imageView.setTag(url);

        if (!StringUtils.isEmpty(url)) {
            Bitmap bitmap = CacheUtils.getMemoryCache().getBitmap(url, null, targetWidth, targetHeight);
            if (bitmap == null) {
                AppUtils.setBitmapSafe(imageView, loadingDefaultImg);
                CacheUtils.getMemoryCache().loadBitmap(url, targetWidth, targetHeight, new BitmapCache.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, int w, int h, Bitmap bitmap) {
                        if (url != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.load_imgage_fade_in);
                            imageView.startAnimation(anim);
                        }
                    }
                });
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            AppUtils.setBitmapSafe(imageView, loadingDefaultImg);
        }
    }

    public static String getCachePath(String url, String suffix) {
        StringBuilder path = new StringBuilder(CacheUtils.getMemoryCache().getCacheDir());
        path.append(File.separator);
        // A non-empty suffix replaces the hashed name entirely instead of being appended. So
        // suffix "a.png" yields cacheDir/a.png, while an empty suffix yields cacheDir/ followed by
        // the HashAlgorithm.MD5 hash of url.
        path.append(StringUtils.isEmpty(suffix) ? HashAlgorithm.MD5.hash(url) : suffix);
        return path.toString();
    }

    public static void loadBitmapAsync(String url, int targetWidth, int targetHeight, BitmapCache.BitmapLoadListener loadListener) {
        // There is no tag check here; the listener receives the result for whatever URL was
        // requested.
        CacheUtils.getMemoryCache().loadBitmap(url, targetWidth, targetHeight, loadListener);
    }



}
