/*
 * Wraps one shared Glide RequestManager so screens can load images into ImageViews, each style
 * with a fixed placeholder and error drawable. init stores the manager and must run before any
 * load call, since every method dereferences the static field. The URL loaders except
 * loadThumbnailNoTransform append an empty string to the URL, so a null URL is requested as the
 * text "null".
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.caltarix.lib.R;
import com.caltarix.lib.widget.roundimage.CircleBitmapTransformation;
import com.caltarix.lib.widget.roundimage.RoundedBitmapTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

public class ImageLoader {


    /*============= Glide =============*/
    public static RequestManager requestManager;

    public static void init(Context context) {
        requestManager = Glide.with(context);
    }

    //获取圆角图像
    public static void loadImageWithTransform(ImageView imageView, String imgUrl, int radian){
        // radian is handed to RoundedBitmapTransformation as its corner setting.
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so
        // repeat loads skip the download and the transform.
        requestManager
                .load(imgUrl + "")
                .transform(new BitmapTransformation[]{new RoundedBitmapTransformation(imageView.getContext(),radian)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_11)
                .error(R.mipmap.default_11)
                .into(imageView);
    }

    //获取圆形头像
    public static void loadAvatar(ImageView imageView, String imgUrl){
        requestManager
                .load(imgUrl + "")
                .transform(new BitmapTransformation[]{new CircleBitmapTransformation(imageView.getContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String imgUrl, int placeholderId) {
        // Crops to a circle like loadAvatar, but uses the caller's drawable for both placeholder
        // and error and keeps Glide's default disk caching.
        requestManager
                .load(imgUrl + "")
                .transform(new BitmapTransformation[]{new CircleBitmapTransformation(imageView.getContext())})
                .placeholder(placeholderId)
                .error(placeholderId)
                .into(imageView);
    }

    public static void loadImageWithDefault(ImageView imageView, String imgUrl) {
        requestManager
                .load(imgUrl + "")
                .placeholder(R.mipmap.default_11)
                .error(R.mipmap.default_11)
                .into(imageView);
    }


    public static void loadThumbnail(ImageView imageView, String imgUrl) {
        // thumbnail(0.1f) first shows a copy at a tenth of the requested size. override(800, 800)
        // requests an 800 by 800 pixel target, and dontTransform skips the scale-type transform of
        // the ImageView.
        requestManager
                .load(imgUrl + "")
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800, 800)
                .placeholder(R.mipmap.default_11)
                .error(R.mipmap.default_11)
                .into(imageView);
    }

    public static void loadFile(ImageView imageView, File imgFile) {
        // Uses the same settings as loadThumbnail but reads from a local File, so there is no
        // string conversion.
        requestManager
                .load(imgFile)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800, 800)
                .placeholder(R.mipmap.default_11)
                .error(R.mipmap.default_11)
                .into(imageView);
    }

    public static void loadThumbnailNoTransform(ImageView imageView, String imgUrl) {
        // Passes imgUrl unchanged and sets no size override, placeholder or error drawable.
        requestManager
                .load(imgUrl)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .into(imageView);
    }

}
