package com.caltarix.lib.model;

/**
 * One private chat message as ChatDao stores it: fm is the sender's uid, fmt is "txt" or "img",
 * msg the text or image url, and isCome 1 for a message this user sent, 0 for a received one.
 */
public class ChatMessage {
    private long id;
    private long time;
    private int fm;
    private int crypto;
    private String fmt;
    private String msg;
    private int isCome;

    public ChatMessage(long id, long time, int fm, int crypto, String fmt, String msg, int isCome) {
        this.id = id;
        this.time = time;
        this.fm = fm;
        this.crypto = crypto;
        this.fmt = fmt;
        this.msg = msg;
        this.isCome = isCome;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getFm() {
        return fm;
    }

    public int getCrypto() {
        return crypto;
    }

    public String getFmt() {
        return fmt;
    }

    public String getMsg() {
        return msg;
    }

    public String getContent() {
        return msg;
    }

    public int getIsCome() {
        return isCome;
    }
}
