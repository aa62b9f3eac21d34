package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the chat service SDK's client. There is no chat server: login always succeeds (the
 * user's chat id and token come from the game server), and the managers keep everything on the
 * device. Callbacks are called at once, on the calling thread.
 */
public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
