/*
 * Sends webpage and image messages to WeChat through an IWXAPI created and registered with the app
 * id at construction. Every method builds a WXMediaMessage, wraps it in a SendMessageToWX.Req with
 * a transaction id and sends it to the timeline or the chat session, as chosen by the constructor
 * flag. Any exception while building or sending is caught and only printed, so callers get no
 * failure signal.
 */
package com.caltarix.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.caltarix.R;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShareHelper {
	private Context context;
	private IWXAPI api;
	/**
	 * Per instance, so each helper keeps the scene it was constructed with.
	 */
	private boolean timeline;

	/**
	 * Used only by shareWebpage; the other methods set their own text.
	 */
	public final String title = "BiBi娱乐社区,强烈推荐!";
	public final String description = "我好像中毒了！你画我猜、谁是卧底根本停不下来！快来解救我吧!";

	public WeChatShareHelper(Context context, boolean timeline) {
		this.context = context;
		this.timeline = timeline;
		api = WXAPIFactory.createWXAPI(context, AccountUtils.wxAppId);
		// Registration happens once, before any share method sends a request.
		api.registerApp(AccountUtils.wxAppId);
	}

	public void shareWebpage(String url) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
			// The thumbnail is always the bundled share icon, converted to PNG bytes.
			msg.thumbData = BitmapUtils.bitmapToPngBytes(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id comes from BitmapUtils.appendTimestamp with a type tag.
			req.transaction = BitmapUtils.appendTimestamp("webpage");
			req.message = msg;
			// true selects WXSceneTimeline and false selects WXSceneSession.
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void shareRoomInvite(String inviteUrl, long roomId,String gameName) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = inviteUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "房开好啦! 快来跟我一起玩啊!";
			// For roomId 1024 and gameName "X", this gives "我在1024号房间呢,正在玩《X》,来呀来呀!".
			msg.description = "我在"+roomId+"号房间呢,正在玩《"+gameName+"》,来呀来呀!";
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
			msg.thumbData = BitmapUtils.bitmapToPngBytes(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = BitmapUtils.appendTimestamp("webpage");
			req.message = msg;
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareImage(Bitmap bitmap) {
		try {
			// The full bitmap is the shared image; only the thumbnail is scaled, to 150 by 150.
			WXImageObject imgObj = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = BitmapUtils.bitmapToPngBytes(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
			// Logs the thumbnail's byte count at error level under the tag "test".
			Log.e("test", "msg.thumbData------" + msg.thumbData.length);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = BitmapUtils.appendTimestamp("img");
			req.message = msg;
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareJpegImage(Bitmap bitmap) {
		try {
			WXImageObject imgObj = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is a 150x150 scaled copy, compressed by
			// compressBitmapToBytes instead of the PNG path.
			msg.thumbData = BitmapUtils.compressBitmapToBytes(Bitmap.createScaledBitmap(bitmap, 150,
					150, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Built locally rather than through appendTimestamp, as "JPEG" followed by the current
			// milliseconds, for example "JPEG1700" at 1700 ms.
			req.transaction = buildTransaction("JPEG");
			req.message = msg;
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareWebpageWithCover(String webpageUrl, String description, String coverUrl) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "BiBi-娱乐互动社区，这里都是好玩的人！";
			msg.description = description;
			// Looks the cover up in the memory cache by URL with zero size hints, and uses the
			// share icon instead on a miss.
			Bitmap cover = CacheUtils.getMemoryCache().getBitmap(coverUrl, null, 0, 0);
			msg.thumbData = BitmapUtils.bitmapToPngBytes(cover == null ? BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_share) : cover,
					true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = BitmapUtils.appendTimestamp("webpage");
			req.message = msg;
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String buildTransaction(final String type) {
		// A null type yields the bare millisecond count; otherwise the type is prefixed with no
		// separator.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
