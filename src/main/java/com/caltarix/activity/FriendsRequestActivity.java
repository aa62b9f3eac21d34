/*
 * Lists friend requests stored in FriendsDao and lets the user accept or decline each one, with an
 * entry to the system messages screen marked by a badge. A reply first checks connectivity, shows
 * a loading dialog and posts action 1 to accept or 2 to decline. On code 0 the stored state
 * becomes 2 or 3, the list is reloaded from the DAO and the row is redrawn. Accepting also sends a
 * greeting through the chat client and opens a chat with that user.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.FriendRequestAdapter;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.LoadingDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.NetWorkUtils;
import com.jauker.widget.BadgeView;

import java.util.List;

public class FriendsRequestActivity extends BaseSlideClosableActivityV2 implements FriendRequestAdapter.FriendRequestListener {

    /**
     * Holds the DAO contents; adapter positions index into this list, and it is reloaded after
     * each successful reply.
     */
    private List<FriendItem> requests;
    private String accessToken;
    private FriendsDao requestManager;
    private RelativeLayout systemMessageLayout;
    private FriendRequestAdapter adapter;
    private SharedPreferences sysPromptPrefs;
    private BadgeView badgeView;
    private Boolean sysPromptShown;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("系统通知");
        requestManager = new FriendsDao(this);
        requests = requestManager.findAll();
        setContentView(R.layout.activity_friends_request_msg);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendRequestAdapter(this, requests);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // The "sys" flag defaults to true, so the badge shows until the system message row is
        // tapped once, which stores false.
        sysPromptPrefs = getSharedPreferences("sys_prompt",0);
        sysPromptShown = sysPromptPrefs.getBoolean("sys",true);
        systemMessageLayout = (RelativeLayout)findViewById(R.id.system_message);
        badgeView = (BadgeView)findViewById(R.id.system_badge_view);
        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysPromptPrefs.edit().putBoolean("sys",false).commit();
                badgeView.setVisibility(View.GONE);
                startActivity(new Intent(FriendsRequestActivity.this,SystemMessageActivity.class));
            }
        });

        if (sysPromptShown) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestAction(int position, boolean isAgree) {
        if (!NetWorkUtils.isNetworkConnected(getApplication())) {
            Toast.makeText(getApplication(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
        } else {
            if (isAgree) {
                // updateSlidingHitRect shows the loading dialog; the reply callback hides it on
                // success or failure.
                updateSlidingHitRect();
                handleRequest(position, 1);
            } else {
                updateSlidingHitRect();
                handleRequest(position, 2);
            }
        }

    }

    private void handleRequest(final int position, final int action) {

        // The callback reads requests.get(position) again after the reply arrives.
        String friendId = String.valueOf(requests.get(position).getUserId());
        GameApi.addRelationshipReply(accessToken, friendId, action).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse)  {
                hideLoading();
                if(baseResponse.getCode() == 0){
                    if (action == 1) {
                        // Stores state 2 for an accepted request, while a declined one gets 3.
                        requestManager.updateCount(requests.get(position).getUserId(), 2);
                        EMMessage message = EMMessage.createTxtSendMessage("你们已经是好友了...", String.valueOf(requests.get(position).getUserId()));
                        sendMessage2(message);
                        Intent intent = new Intent(FriendsRequestActivity.this, ChatActivity.class);
                        intent.putExtra("userId",String.valueOf(requests.get(position).getUserId()));
                        startActivity(intent);
                    } else {
                        requestManager.updateCount(requests.get(position).getUserId(), 3);
                    }
                    // Reloads the whole list from the DAO so the adapter shows the stored state;
                    // only the tapped row is redrawn.
                    requests = requestManager.findAll();
                    adapter.setRequests(requests);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                hideLoading();
                AppUtils.handleErrorCode(FriendsRequestActivity.this, baseResponse.getCode(), baseResponse.getMessage());
            }
        });


    }
    /**
     * A null message is ignored; otherwise the chat client's chat manager sends it.
     */
    protected void sendMessage2(EMMessage message) {
        if (message == null) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    protected void updateSlidingHitRect() {
        // Creates the dialog once and reuses it for later replies.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing if no reply has shown the dialog yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
