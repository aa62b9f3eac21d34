package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's token of the app's QQ session (see com.tencent.tauth.Tencent). The
 * stand-in keeps no session, so the token carries nothing.
 */
public class QQToken {
}
