package com.caltarix.lib.parser;

import com.caltarix.lib.model.WechatPayResult;
import com.google.gson.Gson;

/**
 * Parses the createOrder answer for Alipay: {"code":0,"msg":"...","data":"order info"}.
 */
public class PayResultParser {

    public static WechatPayResult parse(String json) {
        return new Gson().fromJson(json, WechatPayResult.class);
    }
}
