/*
 * Application subclass that initializes the app-wide helpers once per process, in `onCreate`, and
 * exposes the application through static fields. It also holds shared session state, such as the
 * chat connection and the logged-in flag, through plain getters and setters.
 */
package com.caltarix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.TimeUtils;
import com.caltarix.sdk.gzip.SdkInitializer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 主模块application
 *
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * `getInstance` returns null until `onCreate` has assigned this.
     */
    protected static BaseApplication instance;

	//聊天环信的部分属性
	private ChatConnection userInfo;
	private boolean loggedIn;



    private String channel;


    private boolean newInstall;



    private int launchCount = 0;
    private int sessionCount = 0;

    public static Context appContext;

	@SuppressLint("NewApi")
	@Override
    public void onCreate() {
        super.onCreate();

        // The static references are set before any helper initializes, so anything those helpers
        // trigger can already reach the application through them.
        instance = this;
        appContext = this;

        // 初始化公共联网页面
        SdkInitializer.init(this);
		ScreenUtils.init(this);
		MessageUtils.init(this);

		AppConfig.init(this);
		CacheUtils.init(this);
		// `PrefsUtils` has to be initialized before the next statement calls `getPrefs()`.
		PrefsUtils.init(this);

		PrefsUtils.getPrefs().edit().remove("wifi_tip_done").apply();		//每次打开App提醒是否使用wifi

		TimeUtils.markTime();
		ImageLoader.init(this);
        // The WeChat API is registered here with the app id from `AccountUtils`, once per process
        // start.
        WXAPIFactory.createWXAPI(this,AccountUtils.wxAppId, true).registerApp(AccountUtils.wxAppId);

        // 百度统计
        com.baidu.mobstat.d_2.a(this, "10001", true);
        com.baidu.mobstat.d_2.a(30);


        // 初始化SDK
        com.microquation.linkedme.android.a_2.a(this);
        com.microquation.linkedme.android.a_2.a().a(true);
    }

    public static BaseApplication getInstance() {
        return instance;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }


	public ChatConnection getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ChatConnection userInfo) {
		this.userInfo = userInfo;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}


    public void setNewInstall(boolean newInstall) {
        this.newInstall = newInstall;
    }


}
