/*
 * Shows the friend list for the stored access token. It is filled first from the disk-cache entry
 * friends_list, then from GameApi.getMyRelationships, whose successful result replaces both the
 * cache and the adapter's data. friendsData holds the last loaded result, and item clicks index
 * into it to open ChatActivity with that friend's rid. When the list comes back empty, an empty
 * view whose button opens AddFriendActivity takes the list's place. The fetch runs in onCreate and
 * again in every onResume.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.FriendsAdapter;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.ArrayList;

/**
 * 我的好友
 */
public class FriendsActivity extends BaseSlideClosableActivityV2 implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.ItemLongClickListener {
    private RecyclerView friendsList;
    private FriendsAdapter friendsAdapter;
    private BaseRecyclerAdapter wrapperAdapter;
    private RoomStatusResult friendsData;
    private String accessToken;
    private static final String[] contactColumns = new String[]{
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };
    private ArrayList<String> pendingIds;
    private LinearLayout emptyView;
    private Button emptyButton;
    /**
     * Holds this activity so the empty-view button listener can build its intent; it is set first
     * in onCreate.
     */
    Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("我的好友");
        setContentView(R.layout.activity_friends);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        emptyView = (LinearLayout) findViewById(R.id.activity_friends_list_none_bg_bg);
        emptyButton = (Button) findViewById(R.id.activity_friends_list_none_bg_button);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到添加好友页面
                Intent intent = new Intent(context, AddFriendActivity.class);
                startActivity(intent);
            }
        });
        friendsList = (RecyclerView) findViewById(R.id.friends_recycler);
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        friendsList.setItemAnimator(new DefaultItemAnimator());
        friendsAdapter = new FriendsAdapter(this);
        wrapperAdapter = new BaseRecyclerAdapter(friendsAdapter);
        wrapperAdapter.setOnItemClickListener(this);
        wrapperAdapter.setOnItemLongClickListener(this);
        friendsList.setAdapter(wrapperAdapter);
        // Cached data is shown at once when present, so the list is not blank while the network
        // request runs.
        if (CacheUtils.getDiskCache().contains("friends_list")) {
            friendsData = CacheUtils.getDiskCache().get("friends_list", null);
            friendsAdapter.setData(friendsData);
            wrapperAdapter.notifyDataSetChanged();
        }
        // onResume also calls loadFriends, so a fresh start issues two requests.
        loadFriends(accessToken);
        pendingIds = new ArrayList<>();
    }

    @Override
    public void onResume() {
        // 获取好友列表
        loadFriends(accessToken);
        super.onResume();
    }

    private void loadFriends(String accessToken) {
        GameApi.getMyRelationships(accessToken).execute(new ResponseCallback<RoomStatusResult>() {
            @Override
            public void onSuccess(RoomStatusResult result) {
                Log.e("=======suc===", "==========" + result.getList().toString());
                // Emptiness is tested by the list printing as "[]". The empty view is hidden
                // again when a later response has friends.
                if (result.getList().toString().equals("[]")) {
                    emptyView.setVisibility(View.VISIBLE);
                    friendsList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    friendsList.setVisibility(View.VISIBLE);
                }
                // Only a zero code updates friendsData, the cache and the adapter; the visibility
                // switch above runs whatever the code is.
                if (result.getCode() == 0) {
                    friendsData = result;
                    // Writing the cache means the next onCreate can show this list before its own
                    // request returns.
                    CacheUtils.getDiskCache().put("friends_list", result);
                    friendsAdapter.setData(result);
                    wrapperAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RoomStatusResult error) {
                // On failure the cached or previously loaded list stays on screen.
                AppUtils.handleErrorCode(FriendsActivity.this, error.getCode(), error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        // Clicks are ignored until data exists, either from the cache or from a successful load.
        if (friendsData != null) {
            // Without a network connection a toast is shown instead of opening the chat.
            if (!NetWorkUtils.isNetworkConnected(getApplication())) {
                Toast.makeText(getApplication(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                // The adapter position indexes straight into friendsData's list, so rows and list
                // entries must stay in the same order. The rid is passed as a string under the
                // userId extra.
                intent.putExtra("userId", friendsData.getList().get(position).getRid().toString());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemLongClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder vh, int position) {
    }


}
