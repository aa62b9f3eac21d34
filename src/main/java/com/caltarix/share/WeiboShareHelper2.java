/*
 * Sends a share request to Weibo as soon as it is constructed: each constructor stores its
 * arguments, creates and registers the share API, then calls one of three send methods. The
 * two-argument form sends fixed text plus a default webpage card, the bitmap form sends fixed text
 * plus the given image, and the url form sends only a webpage card built from the url and
 * description. Each send packs a WeiboMultiMessage into a request keyed by the current time, then
 * either passes it straight to the Weibo client or sends it with auth info and a stored token,
 * saving any new valid token to prefs. The context is cast to Activity for sending, so it must be
 * one.
 */
package com.caltarix.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.caltarix.R;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.utils.PrefsUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博分享（通过SSO方式）
 */
public class WeiboShareHelper2 {

    private IWeiboShareAPI shareApi = null;
    private Context context;
    /**
     * Read only by sendMessageWithImage, where 1 sends straight to the client and 2 sends with
     * auth info.
     */
    private int shareType;
    /**
     * Refreshed from the "weibo_token" pref just before each send with auth info; it is null if
     * nothing was saved.
     */
    private String accessToken;
    /**
     * Holds the last scaled icon for createWebpage; if decoding the icon fails, the value already
     * stored here, possibly null, is used.
     */
    private Bitmap thumbnail;

    private String url;
    private String description;
    private String title;

    public WeiboShareHelper2(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
        shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        // The API has to be created and registered before any send method runs, so each
        // constructor does both before sending.
        shareApi.registerApp();

        // Sends the fixed text and the default webpage card, but no image.
        sendMessage(true, false, true, false, false, false);  //分享webpage

    }

    public WeiboShareHelper2(Context context, int shareType, Bitmap bmp) {
        this.context = context;
        this.shareType = shareType;
        shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();

        // Sends the fixed text together with the caller's bitmap.
        sendMessageWithImage(true, true, bmp);
    }

    public WeiboShareHelper2(Context context, int shareType, String url, String description, String title) {
        this.context = context;
        this.shareType = shareType;
        this.url = url;
        this.description = description;
        this.title = title;
        shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();

        // Only hasWebpage is true, so the message carries just the webpage card built from the
        // caller's url and description.
        sendMessageWithWebpage(false, false, true, false, false, false, url, description, title);
    }


    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText   分享的内容是否有文本
     * @param hasImage  分享的内容是否有图片
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = createTextObject();
        }

        if (hasImage) {
            weiboMessage.imageObject = createDefaultImageObject();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = createDefaultWebpage(); //分享webpage
        }

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (shareApi.isWeiboAppSupportAPI()) {
            // A client that supports the API gets the request directly; otherwise the request is
            // sent with an AuthInfo (app key, redirect URL, scope list) and the stored token.
            shareApi.sendRequest((Activity) context, request);
        } else {
            AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://share.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            accessToken = PrefsUtils.getPrefs().getString("weibo_token", null);
            shareApi.sendRequest((Activity) context, request, authInfo, accessToken, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    // Only a parsed token that is non-null and session-valid is saved, and
                    // commit() writes it at once; exceptions and cancels are ignored.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                    if (newToken != null && newToken.isSessionValid()) {
                        String token = newToken.getToken();
                        PrefsUtils.getPrefs().edit().putString("weibo_token", token).commit();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     */
    private void sendMessageWithWebpage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice, String url, String description, String title) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = createTextObject();
        }

        if (hasImage) {
            weiboMessage.imageObject = createDefaultImageObject();
        }

        if (hasWebpage) {
            // Same flow as sendMessage, except the webpage card comes from the caller's url,
            // description and title.
            weiboMessage.mediaObject = createWebpage(url, description, title); //分享webpage
        }

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (shareApi.isWeiboAppSupportAPI()) {
            // Chooses between direct and authorized sending by the client's API support, like
            // sendMessage, not by shareType.
            shareApi.sendRequest((Activity) context, request);
        } else {
            AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://share.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            accessToken = PrefsUtils.getPrefs().getString("weibo_token", null);
            shareApi.sendRequest((Activity) context, request, authInfo, accessToken, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                    if (newToken != null && newToken.isSessionValid()) {
                        String token = newToken.getToken();
                        // A fresh valid token overwrites the saved one, so later sends with auth
                        // info reuse it.
                        PrefsUtils.getPrefs().edit().putString("weibo_token", token).commit();

                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 通过链接分享
     */
    private WebpageObject createWebpage(String url, String description, String title) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated for each card.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "BiBi娱乐社区"; //标题
        // Appending "" turns a null description into the text "null", so the field is never null;
        // actionUrl below gets the same treatment.
        mediaObject.description = description+""; //描述

        // 设置 Bitmap 类型的图片到视频对象里         设置缩略图。 注意：最终压缩过的缩略图大小不得超过 32kb。
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
        // The share icon is shrunk to the thumbnail byte limit before use.
        if (null != thumb) {
            // thubm 不能操作 32 K 需要压缩 32kb
            thumbnail = scaleThumbnail(thumb);
        }
        mediaObject.setThumbImage(thumbnail);
        mediaObject.defaultText = "Webpage 默认文案";
        mediaObject.actionUrl = url+"";
        return mediaObject;
    }

    /**
     * 默认分享
     */
    private WebpageObject createDefaultWebpage() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "BiBi娱乐社区，强烈推荐！";
        mediaObject.description = "我好像中毒了！你画我猜、谁是卧底根本停不下来！快来解救我吧！";

        // 设置 Bitmap 类型的图片到视频对象里         设置缩略图。 注意：最终压缩过的缩略图大小不得超过 32kb。
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
        // thubm 不能操作 32 K 需要压缩 32kb
        mediaObject.setThumbImage(null != thumb ? scaleThumbnail(thumb) : null);
        // The default card links to this fixed download page rather than a caller value.
        mediaObject.actionUrl = "http://m.share.example/downloads/app.xhtml";
        return mediaObject;
    }

    /**
     * Estimates the raw size at 4 bytes per pixel and shrinks both sides by the square root of the
     * overshoot. For 200x200: 40000 pixels times 4 is 160000 bytes; 160000/32768 is about 4.88,
     * whose root is about 2.21, giving 90x90, or 32400 bytes, under 32768. When the estimate is
     * already within the limit, divide is at most 1 and the bitmap is returned unchanged.
     */
    private Bitmap scaleThumbnail(Bitmap thumb) {

        int targetSheet = 32 * 1024;  //32kb
        int area = thumb.getWidth() * thumb.getHeight();
        int pored = 4;  //Config.ARGB_8888格式 每个像素点4个字节
        int bigx = area * pored;
        double divide = Math.sqrt((double) bigx / targetSheet);
        Log.e("-=-=-=adf", (int) (thumb.getWidth() / divide) + "'" + (int) (thumb.getHeight() / divide));
        if (divide > 1) {
            thumb = Bitmap.createScaledBitmap(thumb, (int) (thumb.getWidth() / divide), (int) (thumb.getHeight() / divide), true);
        }
        return thumb;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText  分享的内容是否有文本
     * @param hasImage 分享的内容是否有图片
     * @param bmp      自定义分享的图片
     */
    private void sendMessageWithImage(boolean hasText, boolean hasImage, Bitmap bmp) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = createTextObject();
        }

        if (hasImage) {
            weiboMessage.imageObject = createImageObject(bmp);
        }

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (shareType == 1) {
            shareApi.sendRequest((Activity) context, request);
        } else if (shareType == 2) {
            AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://share.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            accessToken = PrefsUtils.getPrefs().getString("weibo_token", null);
            shareApi.sendRequest((Activity) context, request, authInfo, accessToken, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                    if (newToken != null && newToken.isSessionValid()) {
                        String token = newToken.getToken();
                        PrefsUtils.getPrefs().edit().putString("weibo_token", token).commit();

                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // The same fixed text is used by every message that has hasText set.
        textObject.text = "BiBi娱乐社区,专属于你的娱乐app,快来呀";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        // The caller's bitmap is attached as given, with no scaling.
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * 创建图片消息。
     *
     * @return 图片消息。
     */
    private ImageObject createDefaultImageObject() {
        ImageObject imageObject = new ImageObject();
        // Decodes through the application's resources rather than the helper's context.
        Bitmap bmp = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.icon_share);

        imageObject.setImageObject(bmp);
        return imageObject;
    }
}
