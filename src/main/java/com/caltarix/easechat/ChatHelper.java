package com.caltarix.easechat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the chat service: it keeps the app context, logs in with the chat id and token
 * that the game server gave, syncs the user's profile after that, and tells of a new message with a
 * notification while no screen of the app is in front.
 */
public class ChatHelper {

    private static final ChatHelper instance = new ChatHelper();

    private Context appContext;
    private final List<Activity> resumedActivities = new ArrayList<>();
    private final ProfileManager profileManager = new ProfileManager();
    private final Notifier notifier = new Notifier();

    public static ChatHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Logs in to the chat service, then loads the user's groups and conversations and syncs the profile. */
    public void login(String chatId, String chatToken) {
        EMClient.getInstance().login(chatId, chatToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                profileManager.syncProfile();
            }

            @Override
            public void onError(int code, String message) {
                Log.e("ChatHelper", "Chat login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public void activityResumed(Activity activity) {
        if (!resumedActivities.contains(activity)) {
            resumedActivities.add(activity);
        }
    }

    public void activityStopped(Activity activity) {
        resumedActivities.remove(activity);
    }

    public class ProfileManager {

        /** Fetches the user's own profile from the game server (RequestUtils caches it). */
        public void syncProfile() {
            RequestUtils.fetchUserInfo(appContext, PrefsUtils.getPrefs().getString("access_token_key", null));
        }
    }

    public class Notifier {

        public void onNewMsg(EMMessage message) {
            if (!resumedActivities.isEmpty()) {
                return;
            }
            Notification notification = new Notification.Builder(appContext)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                    .setContentText(message.getBody().getMessage())
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
        }
    }
}
