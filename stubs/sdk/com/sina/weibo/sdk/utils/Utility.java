package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utilities: generateGUID gives a new unique id.
 */
public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
