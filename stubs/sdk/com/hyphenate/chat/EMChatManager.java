package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat service SDK's chat manager. Each user's conversations are kept on the device
 * (in memory, for the run of the app): a sent message lands in the conversation with its receiver,
 * which is made on the first message. With no chat server nothing arrives, so message listeners are
 * never called.
 */
public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    public void loadAllConversations() {
    }

    /** The logged-in user's conversations by the other user's name. */
    public Map<String, EMConversation> getAllConversations() {
        String user = String.valueOf(EMClient.getInstance().getCurrentUser());
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    public void sendMessage(EMMessage message) {
        Map<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(message.getTo());
        if (conversation == null) {
            conversation = new EMConversation(message.getTo());
            conversations.put(message.getTo(), conversation);
        }
        conversation.appendMessage(message);
    }

    public boolean deleteConversation(String userName, boolean deleteMessages) {
        return getAllConversations().remove(userName) != null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
    }

    public void removeMessageListener(EMMessageListener listener) {
    }
}
