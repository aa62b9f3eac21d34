/*
 * Builds Bundles of share parameters and passes them to a Tencent instance's shareToQQ, with one
 * static listener turning each outcome into a long toast. The context stored by the constructor is
 * cast to Activity on every share, so it must be an Activity. Local-image shares set req_type 5
 * and webpage shares set 1. Three webpage methods create a fresh Tencent instance before sending.
 */
package com.caltarix.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShareHelper {
	/**
	 * Static, so every instance uses the context of the most recently constructed helper.
	 */
	private static Context appContext;
	private Tencent tencent;
	/**
	 * Shared by all calls: cancel shows a fixed text, completion shows the response's toString,
	 * and errors show the error's message.
	 */
	static IUiListener shareListener = new IUiListener() {
		@Override
		public void onCancel() {
			MessageUtils.showToast("取消分享", Toast.LENGTH_LONG);
		}

		@Override
		public void onComplete(Object response) {
			MessageUtils.showToast(response.toString(), Toast.LENGTH_LONG);
		}

		@Override
		public void onError(UiError e) {
			MessageUtils.showToast(e.errorMessage, Toast.LENGTH_LONG);
		}
	};

	public QqShareHelper(Context context) {
		appContext = context;

		tencent = Tencent.createInstance(AccountUtils.qqAppId, context);
	}

	public void shareLocalImage(String path) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", path);
		tencent.shareToQQ(((Activity) appContext), params, shareListener);
	}

	public void shareImageWithKey(String key, String path) {
		final Bundle params = new Bundle();
		// The caller chooses which key gets the value 5; the other parameter matches
		// shareLocalImage.
		params.putInt(key, 5);
		params.putString("imageLocalUrl", path);
		tencent.shareToQQ(((Activity) appContext), params, shareListener);
	}

	public void shareWebpage(String coverUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "BiBi娱乐社区，强烈推荐！");
		params.putString("summary", "我好像中毒了！你画我猜、谁是卧底根本停不下来！快来解救我吧！");
		params.putString("targetUrl", "http://m.share.example/downloads/app.xhtml");
		ArrayList<String> cover = new ArrayList<String>();
		cover.add(coverUrl);
		// The cover URL is passed as a one-element list, unlike the single string used by the icon
		// variants.
		params.putStringArrayList("imageUrl", cover);
		tencent.shareToQQ(((Activity) appContext), params, shareListener);
	}

	public void shareWebpageWithIcon(String webpageUrl) {
		// Replaces the instance made by the constructor, using the stored context.
		tencent = Tencent.createInstance(AccountUtils.qqAppId, appContext);

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "BiBi娱乐社区，强烈推荐！");
		params.putString("summary", "我好像中毒了！你画我猜、谁是卧底根本停不下来！快来解救我吧！");
		params.putString("targetUrl", webpageUrl);
		Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_share);
		// The share icon is decoded from resources and saved through BitmapUtils.saveBitmap, and
		// the returned string becomes the image parameter.
		params.putString("imageUrl", BitmapUtils.saveBitmap(appContext, icon));
		params.putString("appName", "BiBi娱乐社区");
		tencent.shareToQQ(((Activity) appContext), params, shareListener);

	}

	public void shareRoomInvite(String inviteUrl, long roomId, String gameName) {
		tencent = Tencent.createInstance(AccountUtils.qqAppId, appContext);

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "房开好啦! 快来跟我一起玩啊!");
		// For roomId 1024 and gameName "X", this gives "我在1024号房间呢,正在玩《X》,来呀来呀!".
		params.putString("summary", "我在" + roomId + "号房间呢,正在玩《" + gameName + "》,来呀来呀!");
		params.putString("targetUrl", inviteUrl);
		Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_share);
		params.putString("imageUrl", BitmapUtils.saveBitmap(appContext, icon));
		params.putString("appName", "BiBi娱乐社区");
		tencent.shareToQQ(((Activity) appContext), params, shareListener);

	}

	/**
	 * Title and app name are fixed, while summary, target and image come from the caller.
	 */
	public void shareWebpageWithImage(String webpageUrl, String description, String imagePath) {
		tencent = Tencent.createInstance(AccountUtils.qqAppId, appContext);

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "BiBi娱乐社区");
		params.putString("summary", description);
		params.putString("targetUrl", webpageUrl);
		params.putString("imageUrl", imagePath);
		params.putString("appName", "BiBi娱乐社区");
		tencent.shareToQQ(((Activity) appContext), params, shareListener);
	}

}
