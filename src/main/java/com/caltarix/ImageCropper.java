package com.caltarix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system crop screen on a picked image. The cropped bitmap comes back in the "data"
 * extra, with request code 3 for startCrop and 4 for cropRect.
 */
public class ImageCropper {

    public static void startCrop(Activity activity, Uri uri, int width, int height) {
        crop(activity, uri, width, height, 3);
    }

    public static void cropRect(Activity activity, Uri uri, int width, int height) {
        crop(activity, uri, width, height, 4);
    }

    private static void crop(Activity activity, Uri uri, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
