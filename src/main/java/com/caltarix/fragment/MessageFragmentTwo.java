package com.caltarix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltarix.R;
import com.caltarix.activity.FriendsActivity;
import com.caltarix.activity.FriendsRequestActivity;
import com.caltarix.activity.MainActivity;
import com.caltarix.activity.SystemMessageActivity;
import com.caltarix.adapter.MessageAdapter;
import com.caltarix.easechat.ChatHelper;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.easechat.ui.ConversationListFragment;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.storage.UserDao;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页
 */
public class MessageFragmentTwo extends Fragment implements OnClickListener, DataListener {

    private View rootView;
    private BadgeView systemBadgeView, friendsBadgeView;
    private RelativeLayout systemMessageLayout, friendsMessageLayout;
    private int promptCount = 0;
    private List<FriendItem> friendList;
    private UserDao friendLoader;
    private MainActivity mainActivity;
    private MessageAdapter conversationAdapter;
    private SharedPreferences addFriendPrefs;
    private boolean hasFriendRequest;
    private Boolean hasSysPrompt;
    private SharedPreferences sysPromptPrefs;
    private ConversationListFragment conversationFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    //accessToken
    private String accessToken;
    private RoomStatusResult friendsResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPreferences prefs = PrefsUtils.getPrefs();
        // The token may be null when none is stored; it is passed on to loadFriends unchecked.
        accessToken = prefs.getString("access_token_key", null);
        rootView = inflater.inflate(R.layout.fragment_message_two, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        friendLoader = new UserDao(getActivity());
        friendList = friendLoader.findAll();
        addFriendPrefs = getActivity().getSharedPreferences("add_friend", Context.MODE_PRIVATE);
        // Defaults to true, so the friend-request badge shows until the request screen is opened
        // once and "add" is written as false in onClick.
        hasFriendRequest = addFriendPrefs.getBoolean("add", true);
        sysPromptPrefs = getActivity().getSharedPreferences("sys_prompt", Context.MODE_PRIVATE);
        // Same rule as "add": the system badge shows until the system message screen has been
        // opened and "sys" is stored as false.
        hasSysPrompt = sysPromptPrefs.getBoolean("sys", true);
        // REMOVE_PROMPT events reach onDataChanged, which schedules a delayed list reload.
        EventBus.getInstance().register(EventType.REMOVE_PROMPT, this);
        systemMessageLayout = (RelativeLayout) rootView.findViewById(R.id.system_message);
        friendsMessageLayout = (RelativeLayout) rootView.findViewById(R.id.friends_message);
        systemBadgeView = (BadgeView) rootView.findViewById(R.id.system_badge_view);
        friendsBadgeView = (BadgeView) rootView.findViewById(R.id.friends_badge_view);
        systemMessageLayout.setOnClickListener(this);
        friendsMessageLayout.setOnClickListener(this);
        rootView.findViewById(R.id.friends).setOnClickListener(this);

        if (hasFriendRequest) {
            friendsBadgeView.setVisibility(View.VISIBLE);
        } else {
            friendsBadgeView.setVisibility(View.GONE);
        }

        if (hasSysPrompt) {
            systemBadgeView.setVisibility(View.VISIBLE);
        } else {
            systemBadgeView.setVisibility(View.GONE);
        }
        conversationFragment = new ConversationListFragment();
        conversationFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                //点击聊天列表之后跳到聊天页面
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", conversation.getUserName()));
            }
        });
        // Added through the child fragment manager so the conversation list lives inside
        // frame_home_child and follows this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().add(R.id.frame_home_child, conversationFragment).commit();
        loadFriends(accessToken);
    }

    /**
     * refresh ui
     */
    public void refreshConversations() {
        if (conversationFragment != null) {
            conversationFragment.refresh();
        }
        ((MainActivity) getActivity()).showUnreadAddress();
        Log.d("========收到消息5==", "收到消息5");
        refreshUnreadCount();
    }

    /**
     * refresh unread count
     */
    public void refreshUnreadCount() {
        getUnreadCount();
    }

    /**
     * get unread message count, chat rooms excluded
     */
    public int getUnreadCount() {
        // Total unread minus unread in chat rooms; e.g. 12 unread overall with one chat room
        // holding 5 gives 7.
        int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();

        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                count -= conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    // 加载好友列表
    private void loadFriends(final String accessToken) {
        GameApi.getMyRelationships(accessToken).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((RoomStatusResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((RoomStatusResult) response);

            }

            public void handleSuccess(RoomStatusResult friendsResponse) {
                // Only code 0 caches friend data; any other code is ignored without feedback.
                switch (friendsResponse.getCode()) {
                    case 0:
                        MessageFragmentTwo.this.friendsResponse = friendsResponse;
                        for (int i = 0; i < MessageFragmentTwo.this.friendsResponse.getList().size(); i++) {
                            // Each friend is cached under two keys: the rid gives the nickname and
                            // rid + "sex" gives the sex, e.g. rid "42" writes "42" and "42sex".
                            SharedPreferencesUtils.put(MessageFragmentTwo.this.getActivity().getApplication(), MessageFragmentTwo.this.friendsResponse.getList().get(i).getRid(),
                                    MessageFragmentTwo.this.friendsResponse.getList().get(i).getNickname());
                            SharedPreferencesUtils.put(MessageFragmentTwo.this.getActivity().getApplication(), MessageFragmentTwo.this.friendsResponse.getList().get(i).getRid() + "sex",
                                    MessageFragmentTwo.this.friendsResponse.getList().get(i).getSex());
                        }

                        break;

                    default:
                        break;
                }
            }

            public void handleFailure(RoomStatusResult friendsResponse) {
                // Error code and message go to AppUtils.handleErrorCode, using the application
                // context.
                AppUtils.handleErrorCode(MessageFragmentTwo.this.getActivity().getApplication(), friendsResponse.getCode(),
                        friendsResponse.getMessage());

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;

            case R.id.system_message: // 系统消息
                // Written with commit() before leaving, so a later onActivityCreated reads false
                // and keeps the badge hidden.
                sysPromptPrefs.edit().putBoolean("sys", false).commit();
                systemBadgeView.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;

            case R.id.friends_message: // 好友请求
                addFriendPrefs.edit().putBoolean("add", false).commit();
                friendsBadgeView.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), FriendsRequestActivity.class));
                break;

            default:

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registered in onResume and removed in onStop, so new messages reach this page only while the
     * fragment is started.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // notify new message
            for (EMMessage message : messages) {
                // Each message goes to the notifier before the list refresh below.
                ChatHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshConversations();
            // refresh conversation list

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };


    /**
     * Given to MainActivity in onAttach so the activity can post updates; the no-argument Handler
     * binds to the Looper of the thread that creates the fragment.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11: // 好友列表更新
                    if (friendLoader != null && conversationAdapter != null) {
                        friendList = friendLoader.findAll();
                        conversationAdapter.setMessages(friendList);
                    }
                    break;
                case 14: // 好友请求
                    friendsBadgeView.setVisibility(View.VISIBLE);
                    friendsBadgeView.setText("");
                    ((MainActivity) getActivity()).showUnreadAddress();
                    break;
                case 16: // 系统消息
                    systemBadgeView.setVisibility(View.VISIBLE);
                    systemBadgeView.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        //消除未读消息提示
        ((MainActivity) getActivity()).hideUnreadAddress();
        ChatHelper.getInstance().activityResumed(getActivity());
        // Paired with removeMessageListener in onStop; adding it on every resume relies on that
        // removal.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        super.onResume();
        if (friendLoader != null && conversationAdapter != null) {
            friendList = friendLoader.findAll();
            conversationAdapter.setMessages(friendList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ChatHelper.getInstance().activityStopped(getActivity());
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException.
        mainActivity = (MainActivity) context;
        mainActivity.setExternalHandler(mainHandler);
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reload only happens when the last REMOVE_PROMPT event carried a positive count.
            if (promptCount > 0 && friendLoader != null && conversationAdapter != null) {
                friendList = friendLoader.findAll();
                conversationAdapter.setMessages(friendList);

            }
            // Drops any other queued what=1 messages, so a burst of events within 100 ms ends in a
            // single reload.
            refreshHandler.removeMessages(1);
        }
    };

    @Override
    public void onDataChanged(EventType type, Object data) {
        if (EventType.REMOVE_PROMPT.equals(type)) {
            // The event data must be an Integer; a null value throws on unboxing.
            promptCount = (Integer) data;
            // Delayed by 100 ms so rapid events can be merged by the removeMessages call in
            // refreshHandler.
            refreshHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

}
