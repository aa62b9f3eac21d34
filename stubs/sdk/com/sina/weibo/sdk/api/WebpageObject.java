package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's web page part of a shared message.
 */
public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String defaultText;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
