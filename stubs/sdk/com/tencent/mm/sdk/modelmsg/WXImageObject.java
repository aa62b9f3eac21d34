package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's image media object.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public Bitmap image;

    public WXImageObject(Bitmap image) {
        this.image = image;
    }
}
