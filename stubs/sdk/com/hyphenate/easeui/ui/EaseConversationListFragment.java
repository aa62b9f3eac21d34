package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the chat UI kit's conversation list: the logged-in user's conversations, latest first,
 * one row each (the other user and the last message). A tap hands the conversation to the item click
 * listener.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private final List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EaseConversationListItemClickListener listItemClickListener;

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows here are plain "user: last text" strings in a stock ListView, unlike the chat UI
        // kit's fragment, which lays out its own rows with avatars.
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the conversations. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.clear();
        for (EMConversation conversation : conversations) {
            EMMessage last = conversation.getLastMessage();
            adapter.add(conversation.getUserName() + ": " + last.getBody().getMessage());
        }
    }
}
