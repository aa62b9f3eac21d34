/*
 * Maps a push payload's op and opId onto a PushCommand with a fresh Gson; Gson does not check op
 * against the listed values.
 */
package com.caltarix.lib.parser;

import com.caltarix.lib.model.PushCommand;
import com.google.gson.Gson;

/**
 * Parses a push payload: {"op":"url|tool|topic|article|userSpace|chat|add_friend|third_login","opId":"..."}.
 */
public class PushParser {

    public static PushCommand parsePushCommand(String json) {
        return new Gson().fromJson(json, PushCommand.class);
    }
}
