/*
 * Turns a WeChat, Weibo or QQ authorization into an app session, or hands the user over to
 * LoginSecondActivity. A tap on an icon starts the matching SDK flow. Weibo and QQ results come
 * back through onActivityResult, which uses lastClickedId to pick the SDK handler. Their tokens
 * then go to GameApi.thirdLogin with type 4 or 2. On a zero response code the server token is
 * committed under "access_token_key", user info is requested and the push client id is bound. One
 * second later, navigateToMain opens MainActivity. The static instance field is what
 * WXEntryActivity.bindActivity receives before the WeChat request is sent.
 */
package com.caltarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.api.PushBindApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.easechat.ChatHelper;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ChatTokenResult;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.wxapi.WXEntryActivity;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.caltarix.lib.event.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Entry screen for WeChat, Weibo and QQ login. Swiping up or tapping the bottom bar opens
 * LoginSecondActivity instead. Any LOGIN_OK event from EventBus closes this screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener, DataListener {
    private ImageView wechatLoginIcon, tencentLoginIcon, weiboLoginIcon;
    private TextView protocolText;
    /**
     * A single callback object is reused for every Weibo authorization started from this screen.
     */
    private WeiboAuthCallback weiboAuthListener = new WeiboAuthCallback();
    /**
     * accessToken is written only by the QQ success path in loginThirdParty. userId is written
     * only by helloEventBus.
     */
    private String accessToken, userId;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object. A newer
     * LoginActivity created before an older one is destroyed therefore keeps its reference.
     */
    public static LoginActivity instance;
    /**
     * Replaced on every QQ tap. onActivityResult forwards QQ results through the static
     * Tencent.onActivityResultData, not through this field.
     */
    public static Tencent tencent;
    /**
     * Raw screen coordinates captured on ACTION_DOWN; ACTION_MOVE measures the swipe against them.
     */
    private int touchDownY, touchDownX;
    private LinearLayout bottomLoginLayout;
    /**
     * Created on each Weibo tap. onActivityResult dereferences it only when lastClickedId is the
     * Weibo icon, which can only be recorded by that same tap.
     */
    private SsoHandler ssoHandler;
    /**
     * 最后点击的控件id
     */
    private int lastClickedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏去掉信号栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ChatHelper.getInstance().init(this);
        setContentView(R.layout.activity_login);
        // Runs on every creation of this screen, before any login path can start.
        AccountUtils.clearUserData();
        instance = this;
        // The screen listens on two buses. The default greenrobot bus delivers EventBusData to
        // helloEventBus, and the app's EventBus delivers LOGIN_OK to onDataChanged. Both
        // registrations are removed in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        AppActivityManager.getInstance().addActivity(this);
        bottomLoginLayout = (LinearLayout) findViewById(R.id.login_down_ll);
        protocolText = (TextView) findViewById(R.id.protocol_txt);
        wechatLoginIcon = (ImageView) findViewById(R.id.login_wechat);
        weiboLoginIcon = (ImageView) findViewById(R.id.login_weibo);
        tencentLoginIcon = (ImageView) findViewById(R.id.login_tencent);
        protocolText.setOnClickListener(this);
        bottomLoginLayout.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        tencentLoginIcon.setOnClickListener(this);
        weiboLoginIcon.setOnClickListener(this);
        EventBus.getInstance().register(EventType.LOGIN_OK, this);
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        EventBus.getInstance().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Recorded before dispatch so onActivityResult can tell which SDK the incoming result
        // belongs to. Only the most recent tap counts.
        lastClickedId = v.getId();
        switch (v.getId()) {
            case R.id.login_wechat:
                IWXAPI api = WXAPIFactory.createWXAPI(this, AccountUtils.wxAppId, true);
                api.registerApp(AccountUtils.wxAppId);
                // The auth request is sent only when WeChat is installed and reports API support.
                // Either failed check ends with a long toast and no request.
                boolean installed = api.isWXAppInstalled();
                if (installed) {
                    boolean appSupportAPI = api.isWXAppSupportAPI();
                    if (appSupportAPI) {
                        api.registerApp(AccountUtils.wxAppId);
                        final SendAuth.Req req = new SendAuth.Req();
                        //应用的作用域，获取个人信息
                        req.scope = "snsapi_userinfo";
                        req.state = "ExampleApp";
                        // instance equals this while this screen is alive, because onCreate
                        // assigns it.
                        WXEntryActivity.bindActivity(instance, 0);
                        api.sendReq(req);
                    } else {
                        MessageUtils.showToast("微信状态异常，请检查微信是够可以正常启动或更新版本", Toast.LENGTH_LONG);
                    }
                } else {
                    MessageUtils.showToast("检测到您未安装微信，请安装微信后重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.login_weibo:
                AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://app.example",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                ssoHandler = new SsoHandler(this, mAuthInfo);
                if (ssoHandler != null) {
                    // The outcome arrives in WeiboAuthCallback, but only after onActivityResult
                    // passes the result to ssoHandler.authorizeCallBack.
                    ssoHandler.authorize(weiboAuthListener);
                }
                break;
            case R.id.login_tencent:
                // The user-info request is issued with the token of the freshly created instance,
                // before login runs. Its result is only parsed and logged by qqUserInfoListener.
                tencent = Tencent.createInstance(AccountUtils.qqAppId, this);
                QQToken qqToken = tencent.getQQToken();
                UserInfo info = new UserInfo(this, qqToken);
                info.getUserInfo(qqUserInfoListener);
                tencent.login(this, "all", qqLoginListener);
                break;
            case R.id.protocol_txt:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.login_down_ll:
                // Disabling the bar stops a second tap from launching another LoginSecondActivity
                // while this screen is finishing.
                bottomLoginLayout.setClickable(false);
                startActivity(new Intent(this, LoginSecondActivity.class));
                finish();
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                break;
            default:
                break;
        }
    }

    /**
     * The QQ login result is a JSONObject. If access_token, expires_in or openid is missing,
     * getString throws and the catch swallows it. In that case no loading dialog appears and no
     * server login starts. Error and cancel callbacks do nothing.
     */
    IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onComplete(Object arg0) {
            JSONObject obj = (JSONObject) arg0;
            try {
                String token = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                String openId = obj.getString("openid");
                // The loading dialog shown here is dismissed in this class only by navigateToMain.
                MessageUtils.showLoading(LoginActivity.this, "登录中···");
                loginThirdParty(token, openId);
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Server login for QQ (type 2). The caller has already shown the loading dialog. A zero code
     * stores the returned token in the accessToken field and in preferences. It then requests user
     * info and binds push. Non-zero codes and failures leave the screen as it is.
     */
    private void loginThirdParty(String token, String openId) {
        GameApi.thirdLogin(token, openId, 2).execute(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((ChatTokenResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((ChatTokenResult) response);
            }

            public void handleSuccess(ChatTokenResult resp) {

                if (resp.getCode() == 0) {
                    accessToken = resp.getData().getToken();
                    RequestUtils.fetchUserInfo(LoginActivity.this, accessToken);
                    // commit writes synchronously, so the token is already stored when
                    // navigateToMain reads "access_token_key" one second later.
                    PrefsUtils.getPrefs().edit().putString("access_token_key", accessToken).commit();
                    // new Handler() binds to the Looper of the thread running this callback.
                    // navigateToMain runs 1000 ms after the push binding below has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateToMain();
                        }
                    }, 1000);
                    // Push is bound here with the new token, and navigateToMain binds again with
                    // the stored one. Both results are ignored.
                    String clientId = PushManager.getInstance().getClientid(getApplicationContext());
                    PushBindApi.bindPush(clientId, accessToken, new UserInfoCallback() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onFailure(int errorCode, Object data) {

                        }
                    });

                }
            }

            public void handleFailure(ChatTokenResult resp) {
            }
        });
    }

    /**
     * Only logs ret and nickname from the QQ profile JSON. A missing key throws inside the try and
     * is swallowed.
     */
    IUiListener qqUserInfoListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onComplete(Object arg0) {
            if (arg0 != null) {
                JSONObject json;
                try {
                    json = (JSONObject) arg0;
                    int ret = json.getInt("ret");
                    System.out.println("json=" + json);
                    String nickName = json.getString("nickname");
                    String gender = json.getString("gender");

                    Log.e("AF========", nickName + "......ret" + ret);
                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Only a parsed token with a valid session proceeds. That token is committed under
     * "weibo_token", then the token and uid go to loginWithToken with type 4. An invalid session
     * ends with no message. An SDK exception toasts its message, and a cancel toasts a fixed text.
     */
    private class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken2 = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken2 != null && accessToken2.isSessionValid()) {
                String token = accessToken2.getToken();
                PrefsUtils.getPrefs().edit().putString("weibo_token", token).commit();
                String uid = accessToken2.getUid();
                loginWithToken(token, uid, 4);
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

    /**
     * Reached for touches that no child view consumed. An upward, mostly vertical drag past 20 dp
     * opens LoginSecondActivity and consumes the event. Example at a density where dipToPx(-20) is
     * -40: down at y=1000, move to y=940 with x changing by 10. offsetY is -60, which is below -40
     * and larger in magnitude than 10, so the screen switches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int offsetX = moveX - touchDownX;
                int offsetY = moveY - touchDownY;
                // 向上滑动超过阈值时进入手机号登录页
                if (Math.abs(offsetY) > Math.abs(offsetX) && offsetY < ScreenUtils.dipToPx(-20) && offsetY < 0) {
                    startActivity(new Intent(this, LoginSecondActivity.class));
                    finish();
                    overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
        }
        return super.onTouchEvent(event);
    }

    // 跳转到主界面
    private void navigateToMain() {
        // Dismisses the dialog shown by the login path and binds push again with the stored token,
        // which is null if none was saved. It then opens MainActivity and finishes this screen.
        // Only the delayed runnables call it.
        MessageUtils.dismissLoading();
        String clientId = PushManager.getInstance().getClientid(getApplication());
        PushBindApi.bindPush(clientId, PrefsUtils.getPrefs().getString("access_token_key", null), new UserInfoCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(int errorCode, Object data) {

            }
        });
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Server login used by the Weibo path. It differs from loginThirdParty in two ways: it shows
     * the loading dialog itself, and it keeps the returned token local instead of writing the
     * accessToken field. Success and failure handling are otherwise the same.
     */
    public void loginWithToken(String token, String uid, int type) {
        String loading = "登录中···";
        MessageUtils.showLoading(this, loading);
        GameApi.thirdLogin(token, uid, type).execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((ChatTokenResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((ChatTokenResult) response);
            }

            public void handleSuccess(ChatTokenResult resp) {
                if (resp.getCode() == 0) {
                    String aToken = resp.getData().getToken();
                    RequestUtils.fetchUserInfo(LoginActivity.this, aToken);
                    PrefsUtils.getPrefs().edit().putString("access_token_key", aToken).commit();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateToMain();
                        }
                    }, 1000);
                    String clientId = PushManager.getInstance().getClientid(getApplicationContext());
                    PushBindApi.bindPush(clientId, aToken, new UserInfoCallback() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onFailure(int errorCode, Object data) {

                        }
                    });

                }
            }

            public void handleFailure(ChatTokenResult resp) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by the last tapped control. For any other id, only super handles the
        // result.
        switch (lastClickedId) {
            case R.id.login_weibo:
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
            case R.id.login_tencent:
                // Only request code 11101 is passed to the QQ SDK with qqLoginListener.
                if (requestCode == 11101) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        // Registration in onCreate covers only LOGIN_OK, and this check finishes the screen on
        // that type alone.
        if (EventType.LOGIN_OK.equals(type)) {
            finish();
        }
    }

    /**
     * 接收EventBus事件,类型为2时保存其中的id,用于绑定推送
     *
     * @param data EventBusData数据
     */
    @Subscribe
    public void helloEventBus(EventBusData data) {
        if (data.getCode() == 2) {
            userId = data.getData();
        }
    }
}
