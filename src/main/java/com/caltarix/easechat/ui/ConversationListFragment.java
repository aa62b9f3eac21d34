package com.caltarix.easechat.ui;

import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * The conversation list of the message tab: the chat service's list as it stands.
 */
public class ConversationListFragment extends EaseConversationListFragment {
}
