/*
 * Runs one sign-in attempt at a time. startAuthorize picks the provider's sign-in URL for the
 * listener to load. The outcome arrives either from page script through handleResponse or from the
 * HTTP callbacks. A busy flag stops overlapping starts, and each completion path clears it before
 * reporting to the listener.
 */
package com.caltarix.sdk.usersystem;

import android.webkit.JavascriptInterface;

import com.caltarix.sdk.gzip.JsonUtil;
import com.caltarix.sdk.net.HttpRequest;

import org.json.JSONObject;

/**
 * 用户验证服务
 */
public class UserAuthorizer implements HttpRequest.HttpRequestCallback {

	private int authorizeType;

	private AuthorizeListener listener;

	private HttpRequest request;

	private boolean busy = false;

	public UserAuthorizer(int type, AuthorizeListener callback) {
		// The constructor accepts types 1, 2 and 3, but only 1 and 2 make startAuthorize load a
		// page.
		if (type != 2 && type != 3 && type != 1) {
			throw new IllegalArgumentException("type must be TYPE_SINA, TYPE_QQ or TYPE_ktv");
		}
		this.authorizeType = type;

		if (callback == null) {
			throw new IllegalArgumentException("callback must not be null!");
		}
		this.listener = callback;
	}

	private void checkNotBusy() {
		if (busy) throw new IllegalStateException("Authorize is busy");
	}

	void startAuthorize() {
		checkNotBusy();
		busy = true;
		// 1: QQ, 2: 新浪
		if (authorizeType == 1){
			listener.onLoadUrl("https://graph.qq.com/oauth2.0/authorize?scope=upload_pic,add_topic,get_user_info&client_id=YOUR_QQ_APP_ID&display=mobile&response_type=code&redirect_uri=http://auth.example/qq");
		}else if (authorizeType == 2){
			listener.onLoadUrl("https://api.weibo.com/oauth2/authorize?scope=follow_app_official_microblog&forcelogin=true&client_id=YOUR_WEIBO_APP_KEY&display=mobile&redirect_uri=http://auth.example/thirdlogin/sina");
		}
	}

	/**
	 * 获取url返回之后处理
	 * @param json
	 */
	@JavascriptInterface
	public void handleResponse(String json) {
		UserResult result = null;
		try {
			// If this parse throws, the fallback below keeps only code and msg; optInt gives 0 and
			// optString an empty string when a key is missing.
			result = JsonUtil.fromJson(json, UserResult.class);
		} catch (Exception e) {
			try {
				JSONObject jobj = new JSONObject(json);
				result = new UserResult();
				result.setCode(jobj.optInt("code"));
				result.setMsg(jobj.optString("msg"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			// This also runs when both parses fail, and the listener then receives null.
			busy = false;
			listener.onAuthResult(result); // 授权结果返回
		}
	}

	public void cancel() {
		busy = false;
		if (request != null) {
			request.cancel(true);
		}
	}

	@Override
	public void onSuccess(Object type, String jsonKit) {
		handleResponse(jsonKit);
	}

	@Override
	public void onFailure(Object type) {
		busy = false;
		listener.onAuthResult(null);
	}

	public interface AuthorizeListener {
		void onAuthResult(UserResult result);

		void onLoadUrl(String url);
	}
}
