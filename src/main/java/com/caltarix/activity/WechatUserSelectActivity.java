/*
 * Shows the user list passed in the intent in a grid, marking the entry given by "class_id", and
 * on a tap publishes the tapped position as SELECT_CHAT_USER and closes.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caltarix.R;
import com.caltarix.adapter.WechatUserAdapter;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.util.StringPair;
import com.caltarix.ui.BaseActivityNoTitle;

import java.util.List;

public class WechatUserSelectActivity extends BaseActivityNoTitle implements AdapterView.OnItemClickListener{
    private List<StringPair> users;
    private GridView userGrid;
    private WechatUserAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "wechat_object" extra must be present, since a null list makes the isEmpty check
        // below throw; the cast is unchecked.
        users = (List<StringPair>)getIntent().getSerializableExtra("wechat_object");
        int sexPosition = getIntent().getIntExtra("class_id",0);
        setContentView(R.layout.activity_wechat_user_select);

        userGrid = (GridView)findViewById(R.id.chat_user_grid);
        adapter = new WechatUserAdapter(this);
        userGrid.setAdapter(adapter);
        userGrid.setOnItemClickListener(this);
        // With an empty list the adapter is never given users.
        if(!users.isEmpty()) {
            adapter.setUsers(users, sexPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dispatched value is the grid position, which indexes the same list the adapter was
        // given.
        adapter.setUsers(users,position);
        EventBus.getInstance().dispatch(EventType.SELECT_CHAT_USER,position);
        finish();
    }
}
