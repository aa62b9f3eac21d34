/*
 * Shares bitmaps to Weibo using an AuthInfo and an access token kept in preferences under
 * "weibo_token". The constructor loads that token and, when none is stored, starts SSO
 * authorization before creating and registering the share API. WeiboAuthCallback saves each valid
 * token to preferences and to this helper's field, and turns errors and cancellation into toasts.
 * shareImage sends whatever token the field holds at call time, which stays null until
 * authorization completes.
 */
package com.caltarix.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareHelper {
	IWeiboShareAPI weiboApi = null;
	Context context;
	AuthInfo authInfo;
	WeiboAuthCallback authListener;
	private SsoHandler ssoHandler;
	String accessToken;

	public WeiboShareHelper(Context context) {
		this.context = context;

		authListener = new WeiboAuthCallback();
		// Built with the app key, a redirect URL and a comma-separated scope list.
		authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://share.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The token is read once here. A token stored later by the callback also updates this
		// field.
		accessToken = PrefsUtils.getPrefs().getString("weibo_token", null);
		if (accessToken == null) {
			// Casts the context to Activity, so the helper must be built from an Activity.
			authorize();
		}
		weiboApi = WeiboShareSDK.createWeiboAPI(context, AccountUtils.sinaAppId);
		weiboApi.registerApp();
		
	}



	public void shareImage(Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// The auth info, the current token and the callback travel with the request.
		weiboApi.sendRequest((Activity) context, request, authInfo, accessToken, authListener);
	}

	private void authorize() {
		ssoHandler = new SsoHandler((Activity) context, authInfo);
		if (ssoHandler != null) {
			ssoHandler.authorize(authListener);
		}
	}

	class WeiboAuthCallback implements WeiboAuthListener {

		/**
		 * Private, so only the enclosing helper creates callbacks.
		 */
		private WeiboAuthCallback() {
		}

		@Override
		public void onComplete(Bundle bundle) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
			if (token != null) {
				// Only a parsed token with a valid session is kept; any other result is dropped
				// silently.
				if (token.isSessionValid()) {
					String accesstoken = token.getToken();
					PrefsUtils.getPrefs().edit().putString("weibo_token", accesstoken).commit();
					// Updating the field lets later shares use the new token without rebuilding
					// the helper.
					accessToken = accesstoken;
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MessageUtils.showToast(e.getMessage(), Toast.LENGTH_LONG);

		}

		@Override
		public void onCancel() {
			MessageUtils.showToast("取消授权", Toast.LENGTH_LONG);

		}

	}

}
