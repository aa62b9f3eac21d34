package com.caltarix.lib.parser;

import com.google.gson.JsonParser;

/**
 * Reads the text an endpoint answers in its data field: {"code":0,"data":"http://..."}.
 */
public class TextParser {

    public static String parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("data").getAsString();
    }
}
