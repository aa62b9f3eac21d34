package com.caltarix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.AddFriendActivity;
import com.caltarix.activity.FriendsActivity;
import com.caltarix.activity.MainActivity;
import com.caltarix.activity.NearPeopleActivity;
import com.caltarix.activity.SystemMessageActivity;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.easechat.ui.ConversationListFragment;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.storage.UserDao;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.StatusBarUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.NetWorkUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.jauker.widget.BadgeView;

import java.util.List;

/**
 * Message tab. It shows the badges kept in preferences, hosts the conversation list as a child
 * fragment, caches user nicknames and sex, and refreshes when chat messages or group changes
 * arrive.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private RelativeLayout systemMessageLayout;
    private RelativeLayout friendsMessageLayout;

    private BadgeView systemBadge;
    private BadgeView friendsBadge;

    private MainActivity mainActivity;
    private ConversationListFragment conversationFragment;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver groupChangedReceiver;

    private SharedPreferences addFriendPrefs;
    private boolean showAddFriendBadge;

    private SharedPreferences sysPromptPrefs;
    private Boolean showSysPrompt;

    private List<FriendItem> contacts;
    private UserDao contactLoader;

    private View statusBarSpace;

    private ImageView addFriendButton;

    private String token;

    private RoomStatusResult userList;
    private int pendingCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The token is copied under a separate key into the easeui preferences, but only when one
        // is stored.
        token = PrefsUtils.getPrefs().getString("access_token_key", null);
        if (token != null) {
            SharedPreferencesUtils.put(getActivity(), "access_token_key_ease", token);
        }
        rootView = inflater.inflate(R.layout.fragment_message, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactLoader = new UserDao(getActivity());
        contacts = contactLoader.findAll();
        addFriendPrefs = getActivity().getSharedPreferences("add_friend", Context.MODE_PRIVATE);
        // Both badges default to shown. They stay shown until friends_message is tapped, which
        // saves false.
        showAddFriendBadge = addFriendPrefs.getBoolean("add", true);

        sysPromptPrefs = getActivity().getSharedPreferences("sys_prompt", Context.MODE_PRIVATE);
        showSysPrompt = sysPromptPrefs.getBoolean("sys", true);

        systemMessageLayout = (RelativeLayout) rootView.findViewById(R.id.system_message);
        friendsMessageLayout = (RelativeLayout) rootView.findViewById(R.id.friends_message);

        systemBadge = (BadgeView) rootView.findViewById(R.id.system_badge_view);
        friendsBadge = (BadgeView) rootView.findViewById(R.id.friends_badge_view);
        statusBarSpace = rootView.findViewById(R.id.v_view);

        systemMessageLayout.setOnClickListener(this);
        friendsMessageLayout.setOnClickListener(this);

        addFriendButton = (ImageView) rootView.findViewById(R.id.frg_add_friend);
        addFriendButton.setOnClickListener(this);
        // On API 19 and above the placeholder view is sized to the status bar height. Below that
        // it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            initStatusBar(); // 初始化状态栏

        } else {
            statusBarSpace.setVisibility(View.GONE);// 如果版本小于 19, 则不显示充当状态栏的view
        }

        rootView.findViewById(R.id.friends).setOnClickListener(this); // 通讯录
        Log.e("===============", "=====addFriend=======" + showAddFriendBadge);
        Log.e("===============", "=====sysPrompt=======" + showSysPrompt);
        if (showAddFriendBadge == true) {
            //显示
            friendsBadge.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            friendsBadge.setVisibility(View.GONE);
        }

        if (showSysPrompt == true) {
            //显示
            systemBadge.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            systemBadge.setVisibility(View.GONE);
        }
        // 会话列表
        conversationFragment = new ConversationListFragment();
        conversationFragment.setConversationListItemClickListener(new EaseConversationListFragment
                .EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // 检查网络
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                    return;
                }
                ((MainActivity) getActivity()).hideUnreadAddress();
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", conversation.getUserName()));
            }
        });
        // A new conversation list is added to frame_home_child each time onActivityCreated runs.
        getChildFragmentManager().beginTransaction().add(R.id.frame_home_child, conversationFragment)
                .commit();

        // The token may be null here if none was stored.
        loadUserInfo(token);

        registerGroupReceiver();


    }


    /**
     * The placeholder must sit in a LinearLayout, or the cast of its layout params fails.
     */
    private void initStatusBar() {
        // 设置占位view的高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) statusBarSpace.getLayoutParams();
        layoutParam.height = StatusBarUtils.getStatusBarHeight(getActivity());
        statusBarSpace.setLayoutParams(layoutParam);
    }


    // 注册创建/修改/列表数据更改等改变时的广播接收者
    private void registerGroupReceiver() {
        // Registered here and unregistered in onDestroy. Each "action_group_changed" broadcast
        // refreshes the conversation list.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplication());
        IntentFilter groupIntentFilter = new IntentFilter();
        groupIntentFilter.addAction("action_group_changed");
        groupChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (conversationFragment != null) {
                    conversationFragment.refresh();
                }
            }
        };
        broadcastManager.registerReceiver(groupChangedReceiver, groupIntentFilter);
    }

    /**
     * Only received messages trigger a refresh. Command messages, acks and changes are ignored.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshMessages();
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
     * The fragment must be attached to a MainActivity, or the cast here fails.
     */
    public void refreshMessages() {
        if (conversationFragment != null) {
            conversationFragment.refresh();
        }
        ((MainActivity) getActivity()).showUnreadAddress();
        Log.d("========收到消息5==", "收到消息5");
        updateUnreadBadge();
    }

    /**
     * Given to MainActivity in onAttach. what 14 shows both badges and 16 shows only the system
     * badge, each with empty text. Other codes do nothing.
     */
    public Handler badgeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    Log.e("==========推了2===", "=========推了2====");
                    systemBadge.setVisibility(View.VISIBLE);
                    systemBadge.setText("");

                    friendsBadge.setVisibility(View.VISIBLE);
                    friendsBadge.setText("");
                    break;
                case 16:

                    systemBadge.setVisibility(View.VISIBLE);
                    systemBadge.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    public void updateUnreadBadge() {
        getUnreadCount();
    }


    /**
     * 获取未读消息数
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        int chatroomUnreadMsgCount = 0;
        unreadCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
            }
        }
        return unreadCount - chatroomUnreadMsgCount;

    }


    private void loadUserInfo(String token) {
        GameApi.getMyRelationships(token)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onError(BaseResponse baseResponse) {
                        //错误及异常
                        final RoomStatusResult result = (RoomStatusResult) baseResponse;
                        handleError(result);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // 成功
                        final RoomStatusResult result = (RoomStatusResult) baseResponse;
                        handleSuccess(result);
                    }

                    public void handleSuccess(RoomStatusResult result) {
                        // Users are cached only when code is 0. Each rid maps to the nickname, and
                        // rid + "sex" maps to the sex, so rid "a1" writes "a1" and "a1sex".
                        if (result.getCode() == 0) {
                            userList = result;
                            for (int i = 0; i < userList.getList().size(); i++) {
                                SharedPreferencesUtils.put(getActivity().getApplication(), userList.getList().get(i).getRid(), userList.getList().get(i).getNickname());
                                SharedPreferencesUtils.put(getActivity().getApplication(), userList.getList().get(i).getRid() + "sex", userList.getList().get(i).getSex());
                            }

                        }
                    }

                    public void handleError(RoomStatusResult result) {
                        AppUtils.handleErrorCode(getActivity().getApplication(), result.getCode(), result.getMessage());
                    }
                });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.system_message:
                // 系统消息
                Intent intent = new Intent(getActivity(), NearPeopleActivity.class);
                startActivity(intent);
                break;

            case R.id.frg_add_friend:
                // 添加朋友
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
                break;

            case R.id.friends:
                // 通讯录
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;

            case R.id.friends_message:
                // Both badges are cleared and the false values are committed at once, so they stay
                // hidden on later launches until reset elsewhere.
                addFriendPrefs.edit().putBoolean("add", false).commit();
                friendsBadge.setVisibility(View.GONE);
                // 新的朋友
                sysPromptPrefs.edit().putBoolean("sys", false).commit();
                systemBadge.setVisibility(View.GONE);

                ((MainActivity) getActivity()).hideUnreadAddressTwo();
                Intent intent3 = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(intent3);
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The chat message listener is added every time the fragment resumes.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in registerGroupReceiver.
        broadcastManager.unregisterReceiver(groupChangedReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or the cast fails. The activity gets badgeHandler so it
        // can post codes 14 and 16.
        mainActivity = (MainActivity) context;
        mainActivity.setExternalHandler(badgeHandler);
    }
}
