/*
 * Runs the settings screen. onCreate connects every row to onClick, shows the cache size and
 * starts two requests: one stores the user's phone number and caches the profile, the other
 * fetches the key used by openQqService. A click opens another activity, dials support after a
 * confirm dialog, clears the cache and refreshes its size, or logs out. Logging out signs out of
 * the Hyphenate chat client, wipes the three DAOs and the account data, and dispatches
 * SOCKETRESTART. It then finishes this activity and the main one and opens EntryActivity in a
 * fresh task.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.PagedResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.storage.SystemMsgDao;
import com.caltarix.lib.storage.UserDao;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.StandardDialog;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.List;

import com.caltarix.lib.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private RelativeLayout cacheLayout;          //缓存布局
    private RelativeLayout aboutLayout;          //关于
    private TextView cacheSizeText;            //缓存大小
    /**
     * The three DAOs are used only at logout, where delete() is called on each.
     */
    private FriendsDao dataCleaner;
    private UserDao messageCleaner;
    private  SystemMsgDao conversationCleaner;
    /**
     * Null until loadUserInfo succeeds with a phone; the user-safety screen receives whatever
     * value is held at the moment of the click.
     */
    private String userPhone;
    private String accessToken;
    /**
     * Second element of the list from loadGroupInfo; the group row does nothing while this is
     * null.
     */
    private String groupChatId;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("设置");
        dataCleaner = new FriendsDao(this);
        messageCleaner = new UserDao(this);
        conversationCleaner = new SystemMsgDao(this);
        setContentView(R.layout.activity_setting);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        findViewById(R.id.user_center).setOnClickListener(this);
        findViewById(R.id.help_centre).setOnClickListener(this);
        findViewById(R.id.customer_service).setOnClickListener(this);
        findViewById(R.id.modification_password).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.modification_problemfeedback).setOnClickListener(this);
        findViewById(R.id.modification_protocol_text).setOnClickListener(this);
        findViewById(R.id.act_setting_user_safe).setOnClickListener(this);
        findViewById(R.id.rl_jiaoliuqun).setOnClickListener(this);
        cacheLayout = (RelativeLayout) findViewById(R.id.rl_cache);             //缓存布局
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_guanyu);
        cacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.tv_cachesize);
        // Both requests are asynchronous, so userPhone and groupChatId are filled in some time
        // after the screen appears.
        loadUserInfo(accessToken);
        updateSlidingHitRect();
        loadGroupInfo();
    }

    /**
     * 更新缓存大小
     */
    private void updateSlidingHitRect() {
        try {
            // Any exception while reading the size leaves the label unchanged.
            cacheSizeText.setText("" + AppUtils.getCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passes the phone number held at this moment, which may still be null.
            case R.id.act_setting_user_safe:     //用户安全 跳转到用户安全界面
                Intent intent5 = new Intent(context, UserSafeActivity.class);
                intent5.putExtra("phone",userPhone);
                startActivity(intent5);
                break;
            case R.id.user_center:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.modification_problemfeedback:
                startActivity(new Intent(this, ProblemFeedbackActivity.class));
                break;
            case R.id.rl_jiaoliuqun:
                if(groupChatId!=null){
                    openQqService(groupChatId);
                }
                break;
            case R.id.customer_service:
                // Dialing starts only after the user confirms in the dialog.
                StandardDialog dialog = new StandardDialog(this);
                dialog.setMainContent("拨打客服电话？");
                dialog.setViceContent("010-55550100");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拨号：激活系统的拨号组件
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials immediately without showing the dialer. It needs the
                        // CALL_PHONE permission; without it startActivity throws SecurityException
                        // and the dialer is opened instead.
                        intent.setData(Uri.parse("tel:01055550100"));//数据是使用Uri来表示
                        try {
                            startActivity(intent);//激活系统组件
                        } catch (SecurityException e) {
                            intent.setAction(Intent.ACTION_DIAL);
                            startActivity(intent);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.modification_protocol_text:
                Intent intent2 = new Intent(this, GameWebActivity.class);
                intent2.putExtra("class_url", "http://m.vendor.example/docs/agreement.html");
                intent2.putExtra("class_name", "用户协议");
                startActivity(intent2);
                break;
            case R.id.rl_guanyu:           //关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_cache:           //清除缓存
                // The size is recomputed afterwards so the label shows the cleared cache.
                AppUtils.clearCache(this);
                updateSlidingHitRect();
                break;
            case R.id.logout:            //退出登录
                StandardDialog dialog2 = new StandardDialog(this);
                dialog2.setMainContent("确认退出Kiwi娱乐社区?");
                dialog2.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除环信
                        // 退出登录
                        EMClient.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                        EMClient.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                        // finish() only schedules destruction, so the remaining steps still run in
                        // this click.
                        finish();
                        // Local stores are wiped before the account data is cleared and the socket
                        // restart event is sent.
                        dataCleaner.delete();
                        messageCleaner.delete();
                        conversationCleaner.delete();
                        // Also closes the activity held in MainActivity.currentActivity so that it
                        // does not outlive the logout.
                        MainActivity.currentActivity.finish();
                        AccountUtils.clearUserData();
                        EventBus.getInstance().dispatch(EventType.SOCKETRESTART, "ss");
                        //清除用户信息并退出登录
                        Intent intent1 = new Intent();
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                        // EntryActivity cannot return to any logged-in screen.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.setClass(SettingActivity.this, EntryActivity.class);
                        startActivity(intent1);
                    }
                });
                dialog2.show();
                break;
            default:
                break;
        }
    }

    /**
     * 加载相关信息
     */
    private void loadUserInfo(String token) {
        GameApi.getMyInfo(token).execute(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult response) {
                if (response.getCode() == 0) {
                    // The phone is kept only when present; with code 0 the whole response is
                    // cached under the key UserInfo either way.
                    if (response.getData().getPhone() != null) {
                        userPhone = response.getData().getPhone().toString();
                    }
                    CacheUtils.getDiskCache().put("UserInfo", response);//缓存信息
                }
            }
            @Override
            public void onFailure(UserInfoResult response) {

            }
        });
    }

    /**
     * 加载Qq群
     */
    private void loadGroupInfo() {
        GameApi.getQQGroup(accessToken).execute(new ResponseCallback<PagedResult>() {
            @Override
            public void onSuccess(PagedResult result) {
                if (result.getCode() == 0) {
                    List conversationSettings = result.getList();
                    // The key is the list's second element, so the list needs at least two
                    // entries.
                    groupChatId = (String) conversationSettings.get(1);
                }
            }
            @Override
            public void onFailure(PagedResult pagedResult) {
                AppUtils.handleErrorCode(context, pagedResult.getCode(), pagedResult.getMessage());
            }
        });
    }

    /**
     * 唤醒QQ客户端
     */
    public boolean openQqService(String key) {
        boolean result = false;
        // 打开QQ加群页面
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // Any exception, such as no installed app handling this scheme, makes the method return
        // false.
        try {
            startActivity(intent);
            result = true;
        } catch (Exception e) {
            // 无法打开时返回 false
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from greenrobot's default EventBus, the bus the @Subscribe method below is
        // declared for.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData event) {
    }

    /**
     * On message 0, clears the chat UI's shared preferences and the account data.
     */
    private Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //重启socket事件
                EventBusData eventBusData = new EventBusData(5, "restarsocket");
                //清除我的信息
                SharedPreferencesUtils.clear(SettingActivity.this);
                AccountUtils.clearUserData();
            }
        }
    };
}
