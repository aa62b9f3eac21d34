/*
 * Shows a one-to-one chat with the peer whose id arrives in the "class_id" extra. A page of stored
 * messages is read from ChatDao first. The adapter is built only once the peer's name and avatar
 * are known, either from UserDao or, failing that, from GameApi.getUserInfo. Outgoing text and
 * images are appended to the shared messages list and stored, and are sent over the chat channel
 * when logged in. Incoming CHAT_MESSAGE events go through messageHandler, and pull-to-refresh
 * loads the next page. Because adapter stays null until the peer header is ready, every UI update
 * checks it first.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.adapter.ChatAdapter2;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.ChatMessage;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.storage.ChatDao;
import com.caltarix.lib.storage.UserDao;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.chat.buttom.ChatButtom;

import java.util.List;

import org.json.JSONObject;

public class ChatMessageActivity extends BaseSlideClosableActivityV2 implements OnClickListener, OnRefreshListener, DataListener, BaseRecyclerAdapter.OnItemClickListener {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatAdapter2 adapter;
    private BaseRecyclerAdapter recyclerAdapter;
    private ChatButtom chatButtom;
    private ChatDao messageManager;
    /**
     * The one list behind the adapter. Send methods and the handler append to it, while onRefresh
     * and the handler's empty branch replace the whole reference with a fresh ChatDao page.
     */
    private List<ChatMessage> messages;
    private UserDao chatStore;
    private String userId;
    private String classId;
    private String userAvatar;
    private String avatarUrl;
    private ChatConnection netContext;
    private BaseApplication app;
    /**
     * Page number passed to ChatDao.loadMessages. onCreate reads page 1, and each pull-to-refresh
     * increments it before loading, so the first pull reads page 2.
     */
    private int page = 1;
    /**
     * Last visible adapter position, recorded in onRefresh before the list is swapped, so the
     * scroll listener can bring that row back into place.
     */
    private int lastVisiblePosition = 0;
    /**
     * When true, the scroll listener performs one realignment on lastVisiblePosition and then
     * clears the flag.
     */
    private boolean upOrDown = false;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity. That
     * lets onDataChanged hand over bus events and have the list and RecyclerView updated there.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (adapter != null) {
                // If the list is empty, the current page is reloaded from ChatDao instead of
                // appending the event's message object. Otherwise the received message is added to
                // the end.
                if (messages.isEmpty()) {
                    messages = messageManager.loadMessages(classId,page);
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(messages.size());
                } else {
                    ChatMessage message = (ChatMessage) msg.obj;
                    messages.add(message);
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(messages.size());
                }
            }
            messageHandler.removeMessages(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the activity manager's list only holds live
        // chat screens.
        AppActivityManager.getInstance().addActivity(this);
        settingImage.setImageResource(R.mipmap.user_info);
        settingImage.setVisibility(View.VISIBLE);
        settingText.setVisibility(View.GONE);
        settingImage.setOnClickListener(this);
        // 获取聊天对象的 ID
        classId = getIntent().getStringExtra("class_id");
        // 读取首屏数据
        messageManager = new ChatDao(this);
        // Messages are read before the adapter exists. They are attached either below, when the
        // peer is known locally, or later in loadChatHeader.
        messages = messageManager.loadMessages(classId,page);
        setContentView(R.layout.activity_chat_message);
        app = (BaseApplication) getApplication();
        // The connection object from the application, passed to GameEventSender when sending.
        netContext = app.getUserInfo();
        // 注册消息接收监听
        EventBus.getInstance().register(EventType.CHAT_MESSAGE, this);
        // 读取自己的个人信息(ID 与头像)
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            UserInfoResult info = CacheUtils.getDiskCache().get("UserInfo",null);
            if (info != null) {
                userId = String.valueOf(info.getData().getUserId());
                userAvatar = info.getData().getAvatar();
            }
        }
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new ScrollListener());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 读取聊天对象信息, 本地没有时从服务器获取
        chatStore = new UserDao(this);
        // classId must be a numeric string. A missing extra becomes "null" after concatenation,
        // and Integer.valueOf then throws NumberFormatException.
        FriendItem item = chatStore.findByUid(Integer.valueOf("" + classId));
        // A non-null name means UserDao already has the peer, so the adapter is built
        // synchronously. Otherwise loadChatHeader builds it when the network reply arrives.
        if (item.getName() != null) {
            avatarUrl = item.getImg();
            titleText.setText(item.getName());
            adapter = new ChatAdapter2(ChatMessageActivity.this, userId, classId, userAvatar, avatarUrl);
            adapter.setMessages(messages);
            recyclerAdapter = new BaseRecyclerAdapter(adapter);
            recyclerAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(recyclerAdapter);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(messages.size());
        } else {
            loadChatHeader(classId);
        }
        // Input bar used by updateSlidingHitRect and getCollectedItems. Those calls need onCreate
        // to have run.
        chatButtom = (ChatButtom) findViewById(R.id.chat_buttom);
    }

    /**
     * 返回输入框
     */
    public EditText updateSlidingHitRect() {
        return chatButtom.getEditText();
    }

    /**
     * 获取收藏集合
     */
    public List<String> getCollectedItems() {
        return chatButtom.getCollect();
    }
    /**
     * 发送图片
     */
    public void sendImage(String url) {
        // 当发送图片时, 需要更新消息表以及 UI //
        if (userId == null) {
            return;
        }
        // The same millisecond timestamp fills both id fields. Two sends within one millisecond
        // therefore get equal ids.
        long msgId = System.currentTimeMillis();
        ChatMessage message = new ChatMessage(msgId,msgId,Integer.valueOf(userId), 0,"img",url,1);
        // The message is shown and stored locally whether or not the user is logged in. Only the
        // network send depends on isLoggedIn.
        messages.add(message);
        if (adapter != null) {
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(messages.size());
        }
        messageManager.insertMessage(classId, message);
        if (app.isLoggedIn()) {
            JSONObject jsonObject = MessageBuilder.formattedMessage("img", url, classId);
            // The payload from MessageBuilder carries type "img", the url and the peer id, and it
            // is posted on the CHAT channel.
            GameEventSender.send(netContext, ChannelConstants.ChannelType.CHAT.getValue(), this, jsonObject);
        }
    }

    /**
     * Same flow as sendImage with type "txt". Afterwards it also keeps the peer's friend record in
     * step.
     */
    public void sendText(String description) {
        if (userId == null) {
            return;
        }
        long msgId = System.currentTimeMillis();
        ChatMessage message = new ChatMessage(msgId,msgId,Integer.valueOf(userId), 0,"txt",description,1);
        messages.add(message);
        if (adapter != null) {
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(messages.size());
        }
        messageManager.insertMessage(classId, message);
        if (app.isLoggedIn()) {
            JSONObject jsonObject = MessageBuilder.formattedMessage("txt",description,classId);
            GameEventSender.send(netContext, ChannelConstants.ChannelType.CHAT.getValue(), this, jsonObject);
        }

        // A uid of 0 means UserDao has no record for the peer. A known peer gets its unread count
        // reset to 0; an unknown one is fetched and inserted by fetchChatInfo.
        FriendItem item = chatStore.findByUid(Integer.valueOf(classId));
        if (item.getUid() != 0) {
            chatStore.updateCount(item.getUid(), 0);
        } else {
            fetchChatInfo(Integer.valueOf(classId));
        }
    }

    /**
     * 获取角色信息并存储至数据库
     */
    private void fetchChatInfo(int nid) {
        // Both overridden callbacks cast the BaseResponse to UserInfoResult and forward it to the
        // typed overloads below. Failures are ignored here.
        GameApi.getUserInfo(String.valueOf(nid)).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                onFailure((UserInfoResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                onSuccess((UserInfoResult) response);
            }

            public void onSuccess(UserInfoResult info) {
                if (info.getCode() == 0) {
                    String avatarUrl = info.getData().getAvatar();
                    String nickName = info.getData().getNickname();
                    int level = info.getData().getPoint();
                    // The server's point value is converted with LevelUtils.toLevel before being
                    // stored as the friend's level.
                    level = LevelUtils.toLevel(level);
                    int itemId = info.getData().getUserId();
                    FriendItem item = new FriendItem(avatarUrl, nickName, level, itemId,0);
                    chatStore.insert(item);
                }
            }

            public void onFailure(UserInfoResult info) {
            }
        });
    }

    /**
     * 消息条目点击事件
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Builds the same adapter as onCreate's local path, but from the network profile. If the call
     * fails, AppUtils.handleErrorCode reports it and adapter stays null, so later sends skip UI
     * updates.
     */
    private void loadChatHeader(final String classId) {
        GameApi.getUserInfo(classId).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                onFailure((UserInfoResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                onSuccess((UserInfoResult) response);
            }

            public void onSuccess(UserInfoResult result) {
                if (result.getCode() == 0) {
                    avatarUrl = result.getData().getAvatar();
                    titleText.setText(result.getData().getNickname());
                    // The adapter takes the messages list as it stands when the reply arrives,
                    // including anything sent in the meantime.
                    adapter = new ChatAdapter2(ChatMessageActivity.this, userId, classId, userAvatar,
                            avatarUrl);
                    adapter.setMessages(messages);
                    recyclerAdapter = new BaseRecyclerAdapter(adapter);
                    recyclerAdapter.setOnItemClickListener(ChatMessageActivity.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(messages.size());
                }
            }

            public void onFailure(UserInfoResult result) {
                AppUtils.handleErrorCode(ChatMessageActivity.this, result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * 接收到事件类型后的回调
     */
    @Override
    public void onDataChanged(EventType type, Object e) {
        if (EventType.CHAT_MESSAGE.equals(type)) {
            ChatMessage message = (ChatMessage) e;
            if (message != null) {
                // 首先清空该用户的红点显示
                EventBus.getInstance().dispatch(EventType.REMOVE_PROMPT, Integer.valueOf(message.getFm()));
                // The message is carried in obj with the default what of 0 and is processed by
                // messageHandler.
                Message msg = new Message();
                msg.obj = message;
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().removeActivity(this);
        // Mirrors the registration in onCreate, so no events reach a destroyed activity.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Both callbacks find where lastVisiblePosition sits among the attached children and scroll by
     * that child's top. For example, with last 12 and first visible 10, p is 2, and scrolling by
     * child 2's top moves that row to the top edge. Out-of-range p, meaning the row is not
     * attached, is skipped.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (upOrDown) {
                upOrDown = false;
                int p = lastVisiblePosition
                        - layoutManager.findFirstVisibleItemPosition();
                if (p >= 0 && p < recyclerView.getChildCount()) {
                    recyclerView.scrollBy(0, recyclerView.getChildAt(p).getTop());
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView's idle state. The smooth correction waits until the running
            // scroll has stopped.
            if (upOrDown && newState == 0) {
                upOrDown = false;
                int p = lastVisiblePosition
                        - layoutManager.findFirstVisibleItemPosition();
                if (p >= 0 && p < recyclerView.getChildCount()) {
                    recyclerView.smoothScrollBy(0, recyclerView.getChildAt(p).getTop());
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        page = page + 1;
        // The whole list reference is replaced with the newly loaded page. The adapter only sees
        // it when the delayed runnable below runs.
        messages = messageManager.loadMessages(classId, page);
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // The refresh indicator is hidden after 600 ms, and the new list is applied at 1200 ms,
        // after the indicator has gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 600);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // Any ongoing fling is stopped before the adapter's data is replaced, so the
                    // scroll that follows starts from rest.
                    recyclerView.stopScroll();
                    adapter.setMessages(messages);
                    recyclerView.smoothScrollToPosition(10);
                }

            }
        }, 1200);
    }

    @Override
    public void onClick(View v) {
        // Only settingImage registers this listener, so every click opens the peer's
        // UserZoneActivity with the same class_id.
        Intent intent = new Intent(ChatMessageActivity.this, UserZoneActivity.class);
        intent.putExtra("class_id", classId);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppActivityManager.getInstance().setCurrentActivity(this);
        // Leaving the screen marks the peer's conversation as read by resetting its unread count.
        // The activity is also recorded as the manager's current activity.
        chatStore.updateCount(Integer.parseInt(classId), 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
