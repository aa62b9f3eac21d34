/*
 * Handles the start-up step: it picks a server, may wipe local data, starts the background
 * service, and after one second opens the target activity and finishes the current one. When
 * NetworkUtil reports debug, a dialog that cannot be cancelled lets the user choose the test or
 * formal server. Otherwise the flow continues straight away. The stored int
 * "last_connect_server_type_key" (default 1, the formal server) records the last server choice,
 * and a change in that choice clears caches, preferences and user data.
 */
package com.caltarix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.caltarix.R;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.gzip.SdkInitializer;

public class ServerLauncher {

    private Activity activity;
    private Class targetActivity;
    private Class serviceClass;

    public ServerLauncher(Activity activity,Class targetActivity,Class serviceClass) {
        this.activity = activity;
        this.targetActivity = targetActivity;
        this.serviceClass = serviceClass;
    }

    public void connect() {
        new SdkInitializer.NetworkUtil();
        if (SdkInitializer.NetworkUtil.isDebug()) {
            showServerSelector();
        } else {
            // 在登录前先验证是否要清除用户数据
            if (PrefsUtils.getPrefs().getInt("last_connect_server_type_key", 1) != 1) {
                clearLocalData();

                AccountUtils.clearUserData();
            }
            // 启动服务
            activity.startService(new Intent(activity,serviceClass));

            // 页面跳转
            redirectHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void showServerSelector() {
        new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.select_mode))
                .setItems(
                        new String[] { activity.getResources().getString(R.string.test_server_ws),
                                activity.getResources().getString(R.string.formal_server_ws) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the item order: 0 is the test server and 1 is the
                                // formal server.
                                AppConfig.setEnvironment(which);
                                // 若连接的服务器跟上次连接的不同，则清除用户数据
                                boolean isFormal = (which == 1);
                                if (isFormal != (PrefsUtils.getPrefs().getInt(
                                        "last_connect_server_type_key", 1) == 1)) {
                                    clearLocalData();

                                    AccountUtils.clearUserData();
                                }
                                // The key is written after clearLocalData, because that method
                                // clears all preferences; doing these in the other order would
                                // erase the new choice. commit() saves it synchronously.
                                PrefsUtils.getPrefs().edit()
                                        .putInt("last_connect_server_type_key", which).commit();

                                // 启动服务
                                activity.startService(new Intent(activity,serviceClass));

                                // 页面跳转
                                redirectHandler.sendEmptyMessageDelayed(1, 1000);

                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
    }

    @SuppressLint("NewApi")
    private void clearLocalData() {
        // 清除缓存
        CacheUtils.getMemoryCache().trimToSize(0L);
        CacheUtils.getDiskCache().clear();
        // 清除所有本地永久存储数据
        PrefsUtils.getPrefs().edit().clear().apply();
    }

    /**
     * Created when the object is built, and Handler() needs a Looper on that thread, so
     * ServerLauncher must be built on a Looper thread such as the UI thread. Any message, whatever
     * its what, starts the target and finishes the activity.
     */
    private Handler redirectHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            activity.startActivity(new Intent(activity,targetActivity));
            activity.finish();
        }
    };

}
