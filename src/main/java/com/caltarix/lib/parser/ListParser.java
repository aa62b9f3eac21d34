/*
 * Reads only the data array of the product list into a list of RechargeActivityResult; the
 * TypeToken keeps the element type that erasure would otherwise drop.
 */
package com.caltarix.lib.parser;

import com.caltarix.lib.model.RechargeActivityResult;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Parses the product list: {"code":0,"data":[{"label":"6","coin":600,"freeGift":"...","rmbMoney":6},...]}.
 */
public class ListParser {

    public static List<RechargeActivityResult> parse(String json) {
        // If the data key is missing, get returns null and fromJson returns null instead of
        // throwing.
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                new TypeToken<List<RechargeActivityResult>>() {}.getType());
    }
}
