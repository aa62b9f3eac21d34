package com.hyphenate.chat;

/**
 * Stand-in for the chat service SDK's message: a text to another user, stamped with the time it was
 * made.
 */
public class EMMessage {

    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;

    private EMMessage(String to, EMTextMessageBody body) {
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createTxtSendMessage(String content, String toUserName) {
        return new EMMessage(toUserName, new EMTextMessageBody(content));
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
