package com.caltarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltarix.R;
import com.caltarix.api.TextGetApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class indianaWebView extends BaseSlideClosableActivityV2{
    private WebView webView;
    private String loadedUrl;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inianweview);
        EventBus.getDefault().register(this);

        webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        getSupportActionBar().hide();
        getIntent().getStringExtra("js");

        // The token is null when none is stored and is passed on as is.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        TextGetApi.fetchText(GameApi.getAppLoginUrl(accessToken),new UserInfoCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success data must be a String, the URL to load.
                loadedUrl = (String) data;
                webView.loadUrl(loadedUrl);
            }

            @Override
            public void onFailure(int code, Object message) {

            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String drop = url;
                if (drop.contains("?")){
                    drop = url.substring(0,url.indexOf("?"));
                }

                if(drop.equals("bibi://pay/3rd") ){ //这个是充值请求
                    view.stopLoading();
                    //这里用来跳转到充值页面
                    Intent intent = new Intent();
                    intent.putExtra("url",url);
                    intent.setClass(indianaWebView.this,PurchaseActivity.class);
                    indianaWebView.this.startActivity(intent);

                }else if (drop.equals("bibi://go/back")){  //这个是返回请求
                    indianaWebView.this.finish();
                } else{
                    view.loadUrl(url);//加载新的url
                }
                // Returning true means the WebView does not load the URL itself; the last branch
                // loads it explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });





    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // The back key is always consumed: it goes back in web history when possible and closes
        // the screen otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every EventBusData posted to the default bus; only code 1 is handled, running the
     * data as page JavaScript and then calling RequestUtils.fetchUserInfo with the stored token.
     */
    @Subscribe
    public void helloEventBus(EventBusData data)
    {
        int code = data.getCode();
        if (code == 1){
            webView.loadUrl("javascript:"+data.getData());
            RequestUtils.fetchUserInfo(this.getApplicationContext(), PrefsUtils.getPrefs().getString("access_token_key",null));
        }
    }






}
