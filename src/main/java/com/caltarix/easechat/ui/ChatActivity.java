/*
 * Shows one chat-service conversation as plain text lines and sends typed text to that user.
 * showMessages clears the list and rebuilds it from the conversation's stored messages, both at
 * creation and after each send.
 */
package com.caltarix.easechat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.caltarix.R;
import com.caltarix.ui.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * A chat-service conversation with the user of the extra "userId": its messages, oldest first, and
 * a text to send. The title is the nickname that the message tab cached for that user.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private String userId;
    private EditText input;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        // With no cached nickname, the title falls back to the userId itself.
        titleText.setText(SharedPreferencesUtils.get(this, userId, userId));
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        showMessages();
    }

    private void showMessages() {
        adapter.clear();
        // Null when no conversation with this user exists yet, and the list then stays empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(userId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                adapter.add(message.getBody().getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // Input that is blank after trimming sends nothing and leaves the field as it is.
        if (text.isEmpty()) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
        // The field is cleared and the list is rebuilt from the conversation right after
        // sendMessage is called.
        input.setText("");
        showMessages();
    }
}
