package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import standin.InstallId;

/**
 * Stand-in for the GeTui push SDK's PushManager. There is no push server: this install's client id
 * is a random id kept on the device, and initialize hands it to the app's push receiver as GeTui
 * does, in a broadcast (action ACTION_PUSH) with "action" 10002 and "clientid". No push messages
 * arrive.
 */
public class PushManager {

    /** The broadcast the app's push receiver listens for (see the manifest). */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Intent intent = new Intent(ACTION_PUSH).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", getClientid(context));
        context.sendBroadcast(intent);
    }

    public String getClientid(Context context) {
        return InstallId.get(context, "getui_clientid");
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
