package com.hyphenate.easeui.utils;

/**
 * Stand-in for the chat UI kit's UserInfoUrlUtil, which the app reads the request version from: the
 * app's version, as GameApi sends it ("ver").
 */
public class UserInfoUrlUtil {

    public static final String ver = "3.07";
}
