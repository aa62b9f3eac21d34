package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error. The stand-in SDK raises none.
 */
public class WeiboException extends RuntimeException {
}
