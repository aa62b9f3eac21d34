/*
 * Lists the system messages stored locally and lets the user open them, mark them read or delete
 * them. The data lives in SystemMsgDao. After every change the activity reloads the full list with
 * findAll and hands it to SystemMessageAdapter with a flag for edit mode. It then notifies the
 * wrapping BaseRecyclerAdapter, which is the adapter the RecyclerView holds. The edit toggle shows
 * the bottom bar, onItemChecked keeps the bar's selected state in step with the checkboxes, and
 * the tag and delete buttons act on the checked messages and then leave edit mode.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.SystemMessageAdapter;
import com.caltarix.lib.storage.SystemMsgDao;
import com.caltarix.lib.util.SystemMessage;
import com.caltarix.lib.utils.RouterUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, SystemMessageAdapter.OnItemCheckedListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private SystemMsgDao messageStore;
    /**
     * Replaced on every reload; click and check positions index into this list.
     */
    private List<SystemMessage> messages;
    private SystemMessageAdapter messageAdapter;
    /**
     * Wraps messageAdapter and supplies item clicks; notifyDataSetChanged has to be called on this
     * wrapper because it is the adapter attached to the list.
     */
    private BaseRecyclerAdapter recyclerAdapter;
    private LinearLayout bottomBar;
    private TextView tagButton;
    private TextView deleteButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("系统消息");
        settingText.setText("编辑");
        settingText.setOnClickListener(this);
        setContentView(R.layout.activity_system_msg);
        messageStore = new SystemMsgDao(this);
        messages = messageStore.findAll();
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new SystemMessageAdapter(this, messages);
        messageAdapter.setListener(this);
        recyclerAdapter = new BaseRecyclerAdapter(messageAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.buttom);
        tagButton = (TextView) findViewById(R.id.tag);
        deleteButton = (TextView) findViewById(R.id.delete);
        tagButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Status 0 means unread: it is set to 1 and the list reloaded before navigating. The item
        // is then read from the reloaded list at the same position, so this relies on findAll
        // keeping its order.
        if (messages.get(position).getStatus() == 0) {
            messageStore.updateStatus(messages.get(position).getId(), 1);
            messages = messageStore.findAll();
            messageAdapter.setMessages(messages, false);
            recyclerAdapter.notifyDataSetChanged();
        }
        RouterUtils.openTarget(context, messages.get(position).getOp(), messages.get(position).getOpId(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_setting_txt:
                // With no messages the toggle does nothing and stays out of edit mode.
                if (messages.size() != 0) {
                    // The label itself records the mode: "编辑" means the list is not in edit mode.
                    if (settingText.getText().toString().trim().equals("编辑")) {
                        settingText.setText(R.string.cancel);
                        bottomBar.setVisibility(View.VISIBLE);
                        messages = messageStore.findAll();
                        messageAdapter.setMessages(messages, true);
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        settingText.setText("编辑");
                        bottomBar.setVisibility(View.GONE);
                        messages = messageStore.findAll();
                        messageAdapter.setMessages(messages, false);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tag:
                // The tag button is selected only while at least one item is checked, and only
                // the checked messages are then marked read.
                if (tagButton.isSelected()) {
                    for (SystemMessage msg : messages) {
                        if (msg.isChecked()) {
                            messageStore.updateStatus(msg.getId(), 1);
                        }
                    }
                    // After the writes, the list is reloaded in non-edit mode and the label, bar
                    // and button are reset, which leaves edit mode.
                    messages = messageStore.findAll();
                    messageAdapter.setMessages(messages, false);
                    recyclerAdapter.notifyDataSetChanged();
                    settingText.setText("编辑");
                    bottomBar.setSelected(false);
                    tagButton.setSelected(false);
                    bottomBar.setVisibility(View.GONE);
                }
                break;
            case R.id.delete:
                // Proceeds only while the delete button is in its selected state; checked rows are
                // removed by id before the reload.
                if (deleteButton.isSelected()) {
                    for (SystemMessage msg : messages) {
                        if (msg.isChecked()) {
                            messageStore.delete(msg.getId());
                        }
                    }
                    messages = messageStore.findAll();
                    messageAdapter.setMessages(messages, false);
                    recyclerAdapter.notifyDataSetChanged();
                    settingText.setText("编辑");
                    bottomBar.setSelected(false);
                    tagButton.setSelected(false);
                    bottomBar.setVisibility(View.GONE);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChecked(boolean isChecked, int position) {
        messages.get(position).setChecked(isChecked);
        // Leaves the bar selected exactly when some message is checked. The loop stops at the
        // first checked one, so checks on items 2 and 4 set true at item 2; with none checked,
        // every pass sets false.
        for (SystemMessage msg : messages) {
            if (msg.isChecked()) {
                bottomBar.setSelected(true);
                tagButton.setSelected(true);
                break;
            } else {
                bottomBar.setSelected(false);
                tagButton.setSelected(false);
            }
        }
    }
}
