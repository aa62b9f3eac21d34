/*
 * Finishes a Weibo webpage share once a BitmapCache load reports back. It fills the webpage object
 * with a thumbnail, action URL and default text, then sends it through the helper's API, auth
 * info, token and callback. Both fields must be assigned before the cache calls back.
 */
package com.caltarix.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltarix.R;
import com.caltarix.sdk.cache.BitmapCache;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

class WeiboWebpageListener implements BitmapCache.BitmapLoadListener {

	WebpageObject webpage;

	WeiboShareHelper helper;

	@Override
	public void onBitmapLoaded(String actionUrl, int width, int height, Bitmap bitmap) {
		// A request is always sent, with the loaded bitmap as thumbnail, or the app icon when no
		// bitmap was loaded.
		{
			Bitmap thumb = bitmap != null ? bitmap
					: BitmapFactory.decodeResource(helper.context.getResources(), R.drawable.icon);
			webpage.setThumbImage(thumb);
			webpage.actionUrl = actionUrl;
			webpage.defaultText = "Webpage 默认文案";

			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.mediaObject = webpage;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The transaction id is the current time in milliseconds.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// Casts the helper's context to Activity and uses whatever token the helper holds at
			// this moment.
			helper.weiboApi.sendRequest((Activity) helper.context, request, helper.authInfo, helper.accessToken,
					helper.authListener);
		}
	}

}
