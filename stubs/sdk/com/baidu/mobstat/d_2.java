package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu mobile statistics under its shortened name (the same service as StatService):
 * a(context, channel, withCache) sets the channel, a(seconds) the session timeout. Statistics are
 * not collected.
 */
public class d_2 {

    public static void a(Context context, String channel, boolean withCache) {
    }

    public static void a(int sessionTimeoutSeconds) {
    }
}
