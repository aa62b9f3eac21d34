/*
 * Shows the account-security screen: a phone-binding or password-change entry, chosen by whether a
 * "phone" extra arrived, plus QQ, Weibo and WeChat binding rows. onCreate wires the rows and calls
 * loadBindStatus, whose server answer hides the other providers' rows when one provider is bound.
 * A click records its view id in lastClickedId and starts that provider's login. QQ and Weibo
 * results return through onActivityResult, which routes by that id to the matching SDK, and their
 * listeners send the token to the server via bindOpenId or bindThirdParty. Both bind callbacks
 * reload the bind status, success or failure, so the rows refresh.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.AccountBindResult;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserSafeActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    /**
     * Holds this activity; used as the Context for intents and for WXEntryActivity.setRequestType.
     */
    private Context context;
    private RelativeLayout passwordLayout, bindPhoneLayout,bindWeiboLayout,
            bindQqLayout,
            bindWeixinLayout;
    private TextView qqStatusText,weiboStatusText,weixinStatusText;

    private SsoHandler ssoHandler;
    /**
     * Set at the start of every click; onActivityResult uses it, not the request code, to pick
     * which SDK gets the result, so it must still name the last provider row tapped.
     */
    private int lastClickedId;
    /**
     * One listener instance is reused by every Weibo authorization started from this screen.
     */
    private WeiboAuthCallback weiboAuthListener = new WeiboAuthCallback();

    private String phone;
    private int bindStatus;//绑定状态，当前不区分处理

    private int bindType;//绑定方式

    /**
     * Public and static, so it outlives this activity instance; it is reassigned on every QQ row
     * tap.
     */
    public static Tencent tencentInstance;

    /**
     * Session token read from prefs in onCreate and sent with checkBind and bindThirdAccount; null
     * when the pref is absent.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_user_safe);
        titleText.setText("");
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.act_setting_user_safe_bang_phone);
        bindPhoneLayout.setOnClickListener(this);
        passwordLayout = (RelativeLayout) findViewById(R.id.act_setting_user_safe_mima);
        bindWeixinLayout = (RelativeLayout) findViewById(R.id.rl_bindweixin);
        bindQqLayout = (RelativeLayout) findViewById(R.id.rl_bindqq);
        bindWeiboLayout = (RelativeLayout) findViewById(R.id.rl_bindweibo);
        qqStatusText = (TextView) findViewById(R.id.tv_bindqq);
        weiboStatusText = (TextView) findViewById(R.id.tv_bindweibo);
        weixinStatusText = (TextView) findViewById(R.id.tv_bindweixin);

        bindWeixinLayout.setOnClickListener(this);
        bindQqLayout.setOnClickListener(this);
        bindWeiboLayout.setOnClickListener(this);
        // Must be read before loadBindStatus below, because that request sends it.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        passwordLayout.setOnClickListener(this);
        Log.e("=========222====", "=======333===="+getIntent().getStringExtra("phone"));
        phone = getIntent().getStringExtra("phone");
        // With a phone extra the password row stays and the bind-phone row hides; without one it
        // is the reverse, so exactly one of the two is shown.
        if (phone == null) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
        }
        loadBindStatus();
     }

    /**
     * Asynchronous; on success it stores the phone flag and third-party type from the response
     * data and passes the type to showBoundEntry, on failure it toasts the server message. Runs at
     * creation and again after each bind attempt.
     */
    private void loadBindStatus() {
        GameApi.checkBind(accessToken)
                .enqueue(new ResponseCallback<AccountBindResult>() {
                    @Override
                    public void onSuccess(AccountBindResult response) {
                        bindStatus = response.getData().getPhone();
                        bindType = response.getData().getThird();
                        if (bindStatus == 1) {

                        } else if (bindStatus == 0) {

                        }
                        showBoundEntry(bindType);
                    }

                    @Override
                    public void onFailure(AccountBindResult response) {
                        MessageUtils.showToast(response.getMessage(), Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Only hides rows and reveals a status label; for example type 3 hides the Weibo and QQ rows
     * and shows the WeChat label. Any other value changes nothing. No row is ever made visible
     * again here, so a hidden row stays hidden while this activity lives.
     */
    private void showBoundEntry(int bindType) {
        if (bindType == 2) {  //qq
            bindWeiboLayout.setVisibility(View.GONE);
            bindWeixinLayout.setVisibility(View.GONE);
            qqStatusText.setVisibility(View.VISIBLE);
        } else if (bindType == 3) { //wx
            bindWeiboLayout.setVisibility(View.GONE);
            bindQqLayout.setVisibility(View.GONE);
            weixinStatusText.setVisibility(View.VISIBLE);
        } else if (bindType == 4) {  //wb

            bindQqLayout.setVisibility(View.GONE);
            bindWeixinLayout.setVisibility(View.GONE);
            weiboStatusText.setVisibility(View.VISIBLE);

        }
    }
    @Override
    public void onClick(View v) {
        // Recorded before the switch so that onActivityResult can route the login result even for
        // rows that start no activity.
        lastClickedId = v.getId();
        switch (v.getId()) {
            case R.id.act_setting_user_safe_bang_phone:
                startActivity(new Intent(context, UserSafeBangPhoneActivity.class));
                break;
            case R.id.act_setting_user_safe_mima:
                Intent intent = new Intent(context, UserSafeReplacePasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.rl_bindqq:
                // QQ: creates the Tencent instance, asks for user info into qqUserInfoListener,
                // then starts login with scope "all"; the login result comes back through
                // onActivityResult.
                tencentInstance = Tencent.createInstance(AccountUtils.qqAppId,
                        this);
                UserInfo info = new UserInfo(this, tencentInstance.getQQToken());
                info.getUserInfo(qqUserInfoListener);
                tencentInstance.login(this, "all", qqLoginListener);
                break;
            case R.id.rl_bindweibo:
                AuthInfo authInfo = new AuthInfo(this, "",
                        "http://app.example", "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
                // Kept in a field because onActivityResult must hand the result to this same
                // handler through authorizeCallBack.
                ssoHandler = new SsoHandler(this, authInfo);
                if (ssoHandler != null) {
                    ssoHandler.authorize(weiboAuthListener);
                }
                break;
            case R.id.rl_bindweixin:
                // WeChat needs the app installed and supporting the API; either check failing ends
                // in a toast and no request.
                IWXAPI api = WXAPIFactory.createWXAPI(this, AccountUtils.wxAppId, true);
                api.registerApp(AccountUtils.wxAppId);
                if (api.isWXAppInstalled()) {
                    if (api.isWXAppSupportAPI()) {
                        api.registerApp(AccountUtils.wxAppId);
                        //构造一个请求对象
                        final SendAuth.Req req = new SendAuth.Req();
                        //授权读取用户信息
                        req.scope = "snsapi_userinfo";
                        req.state = "SampleApp";
                        //向微信发送请求
                        WXEntryActivity.setRequestType(context,1);
                        api.sendReq(req);

                    } else {
                        MessageUtils.showToast("微信状态异常，请检查微信是够可以正常启动或更新版本", Toast.LENGTH_LONG);
                    }
                } else {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                }

        }
    }

    /**
     * Receives the Weibo SSO result; only a parsed token with a valid session is stored under
     * "weibo_token" and bound, so an invalid token is dropped silently.
     */
    private class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            if (token != null && token.isSessionValid()) {
                String token1 = token.getToken();
                PrefsUtils.getPrefs().edit().putString("weibo_token", token1).commit();
                String uid = token.getUid();
                // Type 4 is the value showBoundEntry treats as Weibo.
                bindThirdParty(token1,uid,4);
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            MessageUtils.showToast(e.getMessage(), Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel() {
            MessageUtils.showToast("", Toast.LENGTH_LONG);
        }
    }

    /**
     * QQ path with a fixed type 2; unlike bindThirdParty it does not show the loading dialog
     * itself, so qqLoginListener shows it first. Both callbacks dismiss the dialog and reload the
     * bind status.
     */
    private void bindOpenId(String openid, String accesstoken) {
        GameApi.bindThirdAccount(accessToken, openid, accesstoken, 2)
                .enqueue(new ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFailure(BaseResponse ret) {
                        MessageUtils.showToast(ret.getMessage() + "", Toast.LENGTH_LONG);
                        MessageUtils.dismissLoading();
                        loadBindStatus();
                    }

                    @Override
                    public void onSuccess(BaseResponse ret) {
                        // Code 0 and each of the three known codes get their own toast; any other
                        // code shows no toast but still reloads the status.
                        int result = ret.getCode();
                        if ( result == 0) {
                            MessageUtils.showToast("", Toast.LENGTH_LONG);
                        }else if (result == 60001) {
                            MessageUtils.showToast("用户已绑定第三方帐号", Toast.LENGTH_LONG);

                        }else if (result == 60002) {
                            MessageUtils.showToast("该第三方帐号已被绑定", Toast.LENGTH_LONG);
                        }else if (result == 10011) {
                            MessageUtils.showToast("第三方登陆失败", Toast.LENGTH_LONG);
                        }
                        loadBindStatus();
                        MessageUtils.dismissLoading();
                    }

                });
    }

    /**
     * Fed by Tencent.onActivityResultData; reads three string keys from the JSON and starts the
     * bind. A missing key throws a JSONException that is swallowed, so nothing is bound and no
     * loading dialog appears.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object arg0) {
            JSONObject jsonObject = (JSONObject) arg0;
            try {
                String openId = jsonObject.getString("access_token");
                jsonObject.getString("expires_in");
                String accessToken = jsonObject.getString("openid");
                // Shown before the request; the bindOpenId callbacks dismiss it.
                MessageUtils.showLoading(UserSafeActivity.this, "绑定中···");
                bindOpenId(openId,accessToken);

            } catch (Exception e) {
            }
        }

        @Override
        public void onError(UiError arg0) {
        }
    };


    /**
     * Requested on the QQ tap alongside login; it only prints and logs the reply, and any
     * exception is swallowed.
     */
    IUiListener qqUserInfoListener = new IUiListener() {

        @Override
        public void onComplete(Object arg0) {
            if (arg0 != null) {
                try {
                    JSONObject responseV1;
                    responseV1 = (JSONObject) arg0;
                    int ret = responseV1.getInt("");
                    System.out.println("json=" + responseV1);
                    String nickName = responseV1.getString("nickname");
                    responseV1.getString("gender");
                    Log.e("",nickName+""+ret);
                } catch (Exception e) {

                }

            }

        }

        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Shows the loading dialog, then sends the third-party id and token with the given type;
     * called from the Weibo callback with type 4. The reply codes are handled as in bindOpenId.
     */
    public void bindThirdParty(String openid, String access, int bindType) {
        MessageUtils.showLoading(this, "绑定中···");
        GameApi.bindThirdAccount(accessToken, openid, access, bindType)
                .enqueue(new ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFailure(BaseResponse ret) {
                        MessageUtils.showToast(ret.getMessage() + "", Toast.LENGTH_LONG);
                        MessageUtils.dismissLoading();
                        loadBindStatus();
                    }

                    @Override
                    public void onSuccess(BaseResponse ret) {
                        int result = ret.getCode();
                        if ( result == 0) {
                            MessageUtils.showToast("", Toast.LENGTH_LONG);
                        }else if (result == 60001) {
                            MessageUtils.showToast("用户已绑定第三方帐号", Toast.LENGTH_LONG);

                        }else if (result == 60002) {
                            MessageUtils.showToast("该第三方帐号已被绑定", Toast.LENGTH_LONG);

                        }else if (result == 10011) {
                            MessageUtils.showToast("第三方登陆失败", Toast.LENGTH_LONG);

                        }
                        MessageUtils.dismissLoading();
                        loadBindStatus();

                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For QQ only request code 11101 is forwarded to Tencent. The Weibo case relies on
        // ssoHandler having been set by the Weibo tap that lastClickedId records.
        switch (lastClickedId) {
            case R.id.rl_bindqq:
                if (requestCode == 11101) {
                    Tencent.onActivityResultData(requestCode, resultCode, data,
                            qqLoginListener);
                }
                break;
            case R.id.rl_bindweibo:
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
        }
        // Called after the switch in every case so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
