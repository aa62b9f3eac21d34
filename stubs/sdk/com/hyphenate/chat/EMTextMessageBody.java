package com.hyphenate.chat;

/**
 * Stand-in for the chat service SDK's text of a message.
 */
public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
