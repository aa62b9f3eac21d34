/*
 * Reads only the data object of the createOrder answer into WechatPayInfo; code and msg are
 * ignored here.
 */
package com.caltarix.lib.parser;

import com.caltarix.lib.model.WechatPayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Parses the createOrder answer for WeChat Pay: {"code":0,"msg":"...","data":{"partnerId":...,
 * "prepayId":...,"nonceStr":...,"timestamp":...,"packageInfo":...,"sign":...}}.
 */
public class WechatPayParser {

    public static WechatPayInfo parse(String json) {
        // getAsJsonObject throws IllegalStateException when the answer is not a JSON object.
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), WechatPayInfo.class);
    }
}
