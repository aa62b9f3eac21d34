/*
 * Opens the address passed in the "url" intent extra in a WebView with JavaScript on, keeps link
 * navigation inside that view, and lets the back key walk the page history before closing.
 */
package com.caltarix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltarix.R;
import com.caltarix.ui.BaseSlideClosableActivityV2;

/**
 * <p/>
 * 个推返回加载网页
 */
public class GeTuiWebView extends BaseSlideClosableActivityV2 {

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inianreturnweview);
        webView = (WebView) findViewById(R.id.returnwebView);
        webView.getSettings().setJavaScriptEnabled(true);  //启用JavaScript
        titleText.setText("");
        final String  url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps each navigation in this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面开始加载
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history and closes the screen only from the first page;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
