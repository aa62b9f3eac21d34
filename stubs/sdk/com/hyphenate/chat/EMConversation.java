package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat service SDK's conversation: the messages exchanged with one user, oldest
 * first, kept on the device.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    void appendMessage(EMMessage message) {
        messages.add(message);
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    /** Every message here was sent from this device (nothing arrives without a server), so none is unread. */
    public int getUnreadMsgCount() {
        return 0;
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
