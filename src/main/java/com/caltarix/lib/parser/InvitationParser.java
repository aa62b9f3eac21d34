/*
 * Maps the whole inviteFriends answer onto InvitationResult with a new Gson; malformed JSON makes
 * Gson throw JsonSyntaxException.
 */
package com.caltarix.lib.parser;

import com.caltarix.lib.model.InvitationResult;
import com.google.gson.Gson;

/**
 * Parses the inviteFriends answer: {"code":0,"message":"...","data":"...","totalPage":0,"size":0}.
 */
public class InvitationParser {

    public static InvitationResult parse(String json) {
        return new Gson().fromJson(json, InvitationResult.class);
    }
}
