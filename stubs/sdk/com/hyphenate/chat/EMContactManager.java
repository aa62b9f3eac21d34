package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

/**
 * Stand-in for the chat service SDK's contact manager. The app keeps its friends on the game server,
 * and the stand-in keeps no contact list of its own, so there is nothing to delete.
 */
public class EMContactManager {

    public void deleteContact(String userName) throws HyphenateException {
    }
}
