package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.Serializable;

import standin.InstallId;

/**
 * Stand-in for the WeChat SDK's API object. WeChat counts as installed, at an API level that
 * supports payment. As WeChat does, the answer to a request reaches the app's
 * &lt;package&gt;.wxapi.WXEntryActivity, which hands its intent to handleIntent: a sign-in
 * (SendAuth.Req) answers signed in, with a code "&lt;openid&gt;.&lt;nonce&gt;" (the openid of this
 * install's WeChat user), and a share answers done (errCode 0).
 * A payment (PayReq) is never made: sendReq returns false and nothing is paid.
 */
public class IWXAPI {

    /** The first WeChat API level that supports payment. */
    private static final int PAY_SUPPORTED_API = 570425345;
    private static final String EXTRA_RESP = "wx_stand_in_resp";

    private final Context context;

    IWXAPI(Context context, String appId) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isWXAppSupportAPI() {
        return true;
    }

    public int getWXAppSupportAPI() {
        return PAY_SUPPORTED_API;
    }

    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = InstallId.get(context, "wechat_openid") + "." + InstallId.fresh();
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = 0;
        resp.transaction = req.transaction;
        Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_RESP, resp);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Serializable resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
        if (!(resp instanceof BaseResp)) {
            return false;
        }
        handler.onResp((BaseResp) resp);
        return true;
    }
}
