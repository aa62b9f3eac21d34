/*
 * Shows a third-party sign-in page in a WebView and hands the outcome back to the caller as an
 * activity result. The int extra Authorize_Key picks the provider. On onStart the UserAuthorizer
 * asks, through this activity's listener, for its sign-in URL to be loaded. Page script later
 * calls back through the bridge, which ends in setResult and finish. A progress dialog is shown on
 * each resume and is dismissed by the first draw after a page has finished loading.
 */
package com.caltarix.sdk.usersystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

public class AuthorizeActivity extends Activity {

	/** The sign-in services' hosts and the one their answer comes back to: only these see the bridge. */
	private static final List<String> AUTH_HOSTS = Arrays.asList("graph.qq.com", "api.weibo.com", "auth.example");

	private UserAuthorizer authorizer;

	private ProgressDialog progressDialog;

	private boolean pageFinished;

	private AuthorizeWebView webView;

	private UserAuthorizer.AuthorizeListener authorizerCallback = new UserAuthorizer.AuthorizeListener() {

		@Override
		public void onLoadUrl(String url) {
			webView.loadUrl(url);
		}

		@Override
		public void onAuthResult(UserResult user) {
			// The user is null when neither parse of the response succeeded or when the request
			// failed, and the extra then carries null.
			setResult(RESULT_OK, new Intent().putExtra("Authorize_Result_Key", (Parcelable) user));
			finish();
		}
	};

	private AuthorizeWebView.DrawListener webViewListener = new AuthorizeWebView.DrawListener() {

		@Override
		public void onDrawn() {
			if (pageFinished) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new AuthorizeWebView(this, webViewListener);
		setContentView(webView);

		// Without the extra the type is 0, which the UserAuthorizer constructor rejects with
		// IllegalArgumentException, so the caller must pass 1, 2 or 3.
		authorizer = new UserAuthorizer(getIntent().getIntExtra("Authorize_Key",
				0), // 传递type，新浪，QQ
				authorizerCallback);

		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		// Page script calls handleResponse through the global name UserSystem; its
		// @JavascriptInterface annotation is what makes it callable from there.
		webView.addJavascriptInterface(authorizer, "UserSystem");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			        long currentQuota, long estimatedSize, long totalUsedQuota,
			        WebStorage.QuotaUpdater quotaUpdater) 
			{
			  // Grants twice the page's estimate, so an estimate of 5 MB becomes a quota of 10 MB.
			  quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				// A confirm from a URL with which=ConfirmPage reloads it with which=Login, so
				// a.html?which=ConfirmPage&x=1 becomes a.html?which=Login&x=1; the pattern has no
				// regex metacharacters, so replaceAll matches it literally.
				url = url.replaceAll("which=ConfirmPage", "which=Login");
				view.loadUrl(url);
				return super.onJsConfirm(view, url, message, result);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			// 设置在webView点击打开的登录页面在当前界面显示,其他网页跳转到浏览器中
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL whose host can't be parsed gives null, which the list doesn't contain, so
				// it also opens outside; returning true stops the WebView from loading it itself.
				if (AUTH_HOSTS.contains(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageFinished = true;
			}
		});

		progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressDialog.setMessage("loading...");
		progressDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		authorizer.startAuthorize();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing busy here lets the next onStart call startAuthorize without the busy check
		// throwing.
		authorizer.cancel();
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	private static class AuthorizeWebView extends WebView {

		private DrawListener listener;

		public AuthorizeWebView(Context context, DrawListener listener) {
			super(context);
			if (listener == null) {
				throw new IllegalArgumentException("listener must not be null");
			}
			this.listener = listener;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			listener.onDrawn();
		}

		interface DrawListener {
			void onDrawn();
		}
	}
}
