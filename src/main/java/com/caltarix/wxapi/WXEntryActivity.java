/*
 * The static requester and requestType are shared across instances: a screen calls bindActivity or
 * setRequestType before starting a WeChat sign-in, and onResp reads them when the answer arrives
 * in this activity. onCreate passes the intent to the WeChat API for onResp, then finishes at
 * once, while the token exchange answers later through its callback.
 */
package com.caltarix.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.caltarix.activity.LoginActivity;
import com.caltarix.activity.UserSafeActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.WechatAuthResult;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.sdk.net.ResponseCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers the app. A sign-in's code is exchanged for WeChat's access token and openid,
 * which go back to the screen that asked: LoginActivity logs in with them (type 0), UserSafeActivity
 * binds them to the account (type 1). A share's answer needs nothing more.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Weak, so this static field does not keep a closed screen alive; onSuccess then finds it gone
     * and drops the answer.
     */
    private static WeakReference<Context> requester;
    /**
     * 1 sends the result to UserSafeActivity to bind; any other value sends it to LoginActivity to
     * log in.
     */
    private static int requestType;

    public static void bindActivity(Activity activity, int type) {
        requester = new WeakReference<Context>(activity);
        requestType = type;
    }

    public static void setRequestType(Context context, int type) {
        requester = new WeakReference<Context>(context);
        requestType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AccountUtils.wxAppId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in goes on; a share's answer or a failed or cancelled sign-in
        // ends here.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != 0) {
            return;
        }
        // Read now, so a bind made while the token request runs cannot redirect this answer.
        final WeakReference<Context> askerRef = requester;
        final int type = requestType;
        GameApi.getWeixinAccessToken(AccountUtils.wxAppId, AccountUtils.wxAppSecret, ((SendAuth.Resp) resp).code)
                .execute(new ResponseCallback<WechatAuthResult>() {
                    @Override
                    public void onSuccess(WechatAuthResult result) {
                        Context asker = askerRef == null ? null : askerRef.get();
                        // A screen that is gone or finishing gets nothing.
                        if (asker == null || (asker instanceof Activity && ((Activity) asker).isFinishing())) {
                            return;
                        }
                        if (type == 1) {
                            ((UserSafeActivity) asker).bindThirdParty(result.getAccessToken(), result.getOpenId(), 3);
                        } else {
                            ((LoginActivity) asker).loginWithToken(result.getAccessToken(), result.getOpenId(), 3);
                        }
                    }
                });
    }
}
