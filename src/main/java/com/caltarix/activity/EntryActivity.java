/*
 * Launch screen that picks the first screen to show and hands that choice, together with
 * MainService, to a ServerLauncher. On start it can store a room id from an incoming deep link. It
 * then reads stored flags and the saved access token to choose between the login screen and the
 * main screen. A first launch is detected through the FIRST flag in the for_the_first preferences,
 * which is then cleared while three other preference flags are seeded. The page name set in
 * onCreate is what onResume and onPause report to MobclickAgent, so onCreate must run first.
 */
package com.caltarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.caltarix.R;
import com.caltarix.lib.service.MainService;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.ui.ServerLauncher;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.microquation.linkedme.android.util.LinkProperties;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.x;

/**
 * 欢迎页面
 */
public class EntryActivity extends Activity {

    private ServerLauncher launcher;
    /**
     * Set to "welcome" on a first launch or "entry" on later launches, and null until onCreate
     * assigns it.
     */
    private String pageName;
    private String logTag = "EntryActivity";
    private SharedPreferences promptPrefs;
    private SharedPreferences firstPrefs;
    private SharedPreferences gamePrefs;
    private SharedPreferences friendPrefs;
    /**
     * getBoolean defaults to true, so a fresh install with no stored FIRST key counts as a first
     * launch.
     */
    private boolean isFirstLaunch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.Ext.init(getApplication());//初始化 xUtils
        MobclickAgent.setCatchUncaughtExceptions(true);//自动捕获错误日志
        PushManager.getInstance().initialize(this.getApplicationContext());//个推

        // Resets the stored opensign value to an empty string on every start.
        SharedPreferencesUtils.put(this, "opensign", "");
        setContentView(R.layout.activity_entry);

        //LinkedME 深度链接
        Intent intent = getIntent();
        if (intent != null) {
            //获取LinkProperties实体类
            final LinkProperties linkProperties = (LinkProperties) intent.getParcelableExtra("lmLinkProperties");

            if (linkProperties != null) {
                Log.i("=====LinkedME-Demo", "======Channel " + linkProperties.b());
                Log.i("=====LinkedME-Demo", "======control params " + linkProperties.a());
                Log.i("=====LinkedME-Demo", "=======link(深度链接) " + linkProperties.c());
                Log.i("=====LinkedME-Demo", "========是否为新安装 " + linkProperties.d());
                HashMap<String, String> map = linkProperties.a();
                // 打开房间
                if ("gameinvite".equals(map.get("type"))) {
                    Log.e("============", "======roomId===2===" + map.get("roomId"));
                    // "scheme" is written only when the link type is gameinvite and a roomId is
                    // present, so a link without a roomId leaves any earlier stored value
                    // unchanged.
                    if (map.get("roomId") != null) {
                        SharedPreferencesUtils.put(this, "scheme", map.get("roomId"));
                    }
                }
            }
        }

        firstPrefs = this.getSharedPreferences("for_the_first", 0);
        gamePrefs = this.getSharedPreferences("game_mediaplayer", 0);
        friendPrefs = this.getSharedPreferences("add_friend", 0);
        promptPrefs = this.getSharedPreferences("sys_prompt", 0);

        // 首次启动
        isFirstLaunch = firstPrefs.getBoolean("FIRST", true);
        if (isFirstLaunch) {
            Log.e(logTag, "onCreate: 登录");
            //将状态改写，表明程序已经启动过
            firstPrefs.edit().putBoolean("FIRST", false).commit();
            gamePrefs.edit().putBoolean("game", true).commit();
            friendPrefs.edit().putBoolean("add", false).commit();
            promptPrefs.edit().putBoolean("sys", false).commit();
            // A first launch goes to LoginActivity whatever token may be stored.
            launcher = new ServerLauncher(this, LoginActivity.class, MainService.class);
            launcher.connect();
            pageName = "welcome";
        } else {
            // 常规启动
            Log.e(logTag, "onCreate: 登录0000");
            // Only the presence of the token key decides the route; its value is not inspected, so
            // a stored empty token still opens MainActivity.
            if (PrefsUtils.getPrefs().contains("access_token_key")) {
                // 已登陆
                Log.e(logTag, "onCreate: 登录1111");
                launcher = new ServerLauncher(this, MainActivity.class, MainService.class);
                launcher.connect();
            } else {
                // 未登陆
                Log.e(logTag, "onCreate: 登录2222");
                launcher = new ServerLauncher(this, LoginActivity.class, MainService.class);
                launcher.connect();
            }
            pageName = "entry";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the deep-link parsing lives in onCreate, so a link
        // delivered to an already running instance is not read here.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }


}
