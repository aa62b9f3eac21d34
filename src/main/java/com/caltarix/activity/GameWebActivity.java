/*
 * Shows the page from the class_url extra in a WebView with JavaScript and zoom gestures on,
 * titled with class_name. When the page's host equals the configured API host, a jsObject bridge
 * is added through which page script can read the stored access token.
 */
package com.caltarix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.caltarix.R;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class GameWebActivity extends BaseSlideClosableActivityV2 {

    private WebView webView;
    private String className;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String classUrl=getIntent().getStringExtra("class_url");
        className=getIntent().getStringExtra("class_name");
        // titleText comes from the base activity and is set before this layout is inflated.
        titleText.setText(className);
        setContentView(R.layout.activity_game_web);
        webView= (WebView) findViewById(R.id.id_webview);
        WebSettings settings = webView.getSettings();
        //初始化设置
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
        });
        // The token goes only to pages of the app's own server, not to other sites' pages.
        if (classUrl != null && Uri.parse(AppConfig.getApiUrl()).getHost().equals(Uri.parse(classUrl).getHost())) {
            webView.addJavascriptInterface(new TokenJsInterface(), "jsObject");
        }
        // The URL loads even when the host check fails; the page just gets no bridge.
        webView.loadUrl(classUrl);

    }


    public class TokenJsInterface {
        /**
         * js调用此方法时获取用户的access_token值，将用户token传递给h5页面
         */
        @JavascriptInterface
        public String getMessage() {
            String access_token_key = PrefsUtils.getPrefs().getString("access_token_key", null);
            return access_token_key;
        }

    }

}
