/*
 * Shows the game's world chat: messages arriving on the EventBus become RoomWorldInfoChat rows,
 * which are appended to an in-memory list, written back to a disk cache and drawn in a
 * RecyclerView. Both EventBus callbacks only forward their payload to messageHandler, which runs
 * on the thread that built it in onCreate, so all list and view changes happen there in posting
 * order. A headline message also fills a banner that TopBannerTimer hides after three minutes, and
 * it is kept in a second cached list that GameWorldTopHistroyActivity reads under the same key.
 * Opening the screen pauses the game world through MainActivity, and leaving it resumes it.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.ChatAdapter;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomWorldInfoChat;
import com.caltarix.lib.model.WorldChatResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.widget.touch.EmoticonLoader;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.chat.buttom.expression.GameWorldChatButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * <p/>
 * 游戏房世界聊天
 */
public class GameWorldActivity extends BaseSlideClosableActivityV2 {

    private RecyclerView messageList;                //聊天列表
    private MyLinearLayoutManager layoutManager;    //linlayout控制器
    private BaseRecyclerAdapter wrapperAdapter;                  //包装Adapter
    private ChatAdapter chatAdapter;
    private Context context;
    /**
     * Rows shown by chatAdapter; onCreate may replace this reference with the cached list, which
     * is why the handler calls setMessages again before each refresh.
     */
    private List<RoomWorldInfoChat> chatMessages;
    /**
     * Headline rows, mirrored to the "top_list_server_eroth" cache key; this list is not bound to
     * this screen's adapter.
     */
    private List<RoomWorldInfoChat> topMessages;
    /**
     * Receives the last 200 cached rows during trimming and then becomes chatMessages itself.
     */
    private List<RoomWorldInfoChat> tempMessages;                //临时存储集合
    private List<RoomWorldInfoChat> topTempMessages;                //临时存储头条集合
    private BaseApplication app;
    private String accessToken;

    /**
     * Passed as the sender id in every outgoing payload built by the send methods.
     */
    String userId;
    private Handler messageHandler;
    /**
     * Taken from BaseApplication.getUserInfo(); when it is null, both send methods do nothing.
     */
    private ChatConnection chatConnection;
    private GameWorldChatButton chatButton;
    /**
     * Reused for each incoming message; every handler branch replaces it with a fresh object
     * before filling it.
     */
    private RoomWorldInfoChat currentMessage;    //当前消息
    private ImageView headImage;    //头像
    private TextView nameText;    //名字
    private ImageView sexImage;    //性别
    private ImageView levelImage; //等级
    private ImageView vipImage;    //Vip
    private TextView messageText; //消息
    private ImageView messageImage;    //消息
    private RelativeLayout topServerLayout;
    /**
     * Null until the first headline arrives; each new headline replaces it.
     */
    private TopBannerTimer topBannerTimer;

    private int displayMode = 3; //默认文字模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Resizes the window when the soft keyboard opens, so the layout shrinks instead of being
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleText.setText("世界聊天");
        setContentView(R.layout.activity_world_chat);
        chatButton = (GameWorldChatButton) findViewById(R.id.gameready_chat_buttom);
        // Registered before any cached data is posted; onDestroy unregisters, and payloads
        // arriving in between reach the two @Subscribe methods.
        EventBus.getDefault().register(this);
        // Paired with resumeGameWorld, which is called from the back button, the back key and
        // onDestroy.
        MainActivity.pauseGameWorld();

        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);   //获取user的信息
        topServerLayout = (RelativeLayout) findViewById(R.id.act_world_chat_top_server);
        app = (BaseApplication) getApplication();
        chatConnection = app.getUserInfo();
        chatMessages = new ArrayList<RoomWorldInfoChat>();
        topMessages = new ArrayList<RoomWorldInfoChat>();
        tempMessages = new ArrayList<>();
        topTempMessages = new ArrayList<>();
        //初始化View
        initViews();
        //初始化Handler
        initHandler();
        //取之前缓存
        if (CacheUtils.getDiskCache().contains("game_world_chat_list")) {
            // The adapter was bound to the empty list in initViews, so this reassignment only
            // reaches it when the what=9 message posted below makes the handler call setMessages;
            // initHandler must already have run for that post to work.
            chatMessages = CacheUtils.getDiskCache().getList("game_world_chat_list", new ArrayList<RoomWorldInfoChat>());
            //当大于200条记录时
            if (chatMessages.size() > 200) {
                //保留后200条
                for (int i = chatMessages.size() - 1; i > chatMessages.size() - 201; i--) {
                    // Walks backwards from the last index and stops after 200 items: with 250
                    // rows, i runs from 249 down to 50, and the reverse below restores order, so
                    // rows 50 to 249 survive, oldest first.
                    tempMessages.add(chatMessages.get(i));
                }
                //翻转集合
                Collections.reverse(tempMessages);
                //清空之前的数据
                chatMessages.clear();
                //重新赋值
                chatMessages = tempMessages;
                //缓存数据
                CacheUtils.getDiskCache().putList("game_world_chat_list", chatMessages);
            }
            //缓存信息不为空时
            if (chatMessages != null) {
                //发送给handler更新视图
                postToHandler(9, "maseegechange");
            }
        }
        //取之前该缓存
        if (CacheUtils.getDiskCache().contains("top_list_server_eroth")) {
            // Read with a null default; unlike the chat list, no refresh is posted, because this
            // screen shows headlines only in the banner.
            topMessages = CacheUtils.getDiskCache().getList("top_list_server_eroth", null);
            //当大于200条记录时
            if (topMessages.size() > 200) {
                //保留后200条
                for (int i = topMessages.size() - 1; i > topMessages.size() - 201; i--) {
                    // Same backward 200-item copy as the chat list; the trimmed list is written
                    // back so the history screen reads it too.
                    topTempMessages.add(topMessages.get(i));
                }
                //翻转集合
                Collections.reverse(topTempMessages);
                //清空之前的数据
                topMessages.clear();
                //重新赋值
                topMessages = topTempMessages;
                //缓存数据
                CacheUtils.getDiskCache().putList("top_list_server_eroth", topMessages);
            }
        }
        //查看所有头条
        topServerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The history screen reads the same cache key itself; this list is not passed in
                // the intent.
                Intent intent = new Intent(context, GameWorldTopHistroyActivity.class);
                startActivity(intent);
            }
        });
        //返回
        ImageButton back_btn = (ImageButton) findViewById(R.id.action_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onDestroy calls resumeGameWorld again when the activity is torn down, so it runs
                // twice on this path.
                finish();
                MainActivity.resumeGameWorld();
            }
        });
    }

    //初始化View
    private void initViews() {
        //初始化头条Text
        headImage = (ImageView) findViewById(R.id.game_world_chat_head_top_image);
        //初始化头条nameText
        nameText = (TextView) findViewById(R.id.game_world_chat_head_top_name);
        //初始化头条Sex
        sexImage = (ImageView) findViewById(R.id.game_world_chat_head_top_sex);
        ///初始化头条Level
        levelImage = (ImageView) findViewById(R.id.game_world_chat_head_top_point);
        //初始化头条Vip
        vipImage = (ImageView) findViewById(R.id.game_world_chat_head_top_vip);
        //初始化头条Text
        messageText = (TextView) findViewById(R.id.game_world_chat_head_top_img_chat_message);
        messageImage = (ImageView) findViewById(R.id.game_world_chat_head_top_img_left);
        //加载聊天列表
        messageList = (RecyclerView) findViewById(R.id.masegerecyclerview);
        messageList.setHasFixedSize(true);
        //加入Animator
        messageList.setItemAnimator(new DefaultItemAnimator());
        //针对两线不同步问题，使用MyLinearLayoutManager
        layoutManager = new MyLinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        // The adapter receives the list that exists now; later reassignments of chatMessages reach
        // it only through setMessages.
        chatAdapter = new ChatAdapter(this, chatMessages);
        chatAdapter.setMessages(chatMessages);
        wrapperAdapter = new BaseRecyclerAdapter(chatAdapter);
        messageList.setAdapter(wrapperAdapter);
        chatAdapter.notifyDataSetChanged();

    }

    //初始化Handler
    private void initHandler() {
        // Created without a Looper argument, so it binds to the thread running onCreate, the main
        // thread; the message handling, view updates and cache writes below all run there.
        messageHandler = new Handler() {
            // Cases 8 and 9 break out of the outer switch and fall into the refresh at the end,
            // while 13 and unknown codes return before it; a what=8 message therefore refreshes
            // once itself and again when the 9 it posts is handled.
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 8:
                        WorldChatResult worldChatResult = (WorldChatResult) message.obj;
                        // hornType 1 is plain chat, 3 world chat and 4 a headline; any other value
                        // adds nothing but still reaches the refresh.
                        switch (worldChatResult.getHornType()) {
                            case 1://聊天消息
                                currentMessage = new RoomWorldInfoChat();
                                currentMessage.setFmt(worldChatResult.getFmt());
                                currentMessage.setMsg(worldChatResult.getMessage());
                                currentMessage.setUpdateTime(worldChatResult.getChatTime());
                                currentMessage.setRoomId(worldChatResult.getRoomId());
                                // The name starts as getName() and is replaced by the sender's
                                // nickname only when a sender object is present; this is the one
                                // branch that accepts a payload without a sender.
                                currentMessage.setNameText(worldChatResult.getName());
                                if (worldChatResult.getSender() != null) {
                                    currentMessage.setHeadImage(worldChatResult.getSender().getHeadImage());
                                    currentMessage.setNameText(worldChatResult.getSender().getNickname());
                                    currentMessage.setSex(worldChatResult.getSender().getSex());
                                    currentMessage.setPoint(worldChatResult.getSender().getPoint());
                                    currentMessage.setVip(worldChatResult.getSender().getVip());

                                }
                                //添加到集合中
                                chatMessages.add(currentMessage);
                                //缓存数据
                                CacheUtils.getDiskCache().putList("game_world_chat_list", chatMessages);
                                //发送给消息Handler去更新UI
                                postToHandler(9, "maseegechange");
                                break;
                            case 3://世界消息
                                currentMessage = new RoomWorldInfoChat();
                                // This branch reads the sender without a null check, so the
                                // payload must carry one.
                                currentMessage.setHeadImage(worldChatResult.getSender().getHeadImage());
                                currentMessage.setNameText(worldChatResult.getSender().getNickname());
                                currentMessage.setFmt(worldChatResult.getFmt());
                                currentMessage.setMsg(worldChatResult.getMessage());
                                currentMessage.setUpdateTime(worldChatResult.getChatTime());
                                currentMessage.setSex(worldChatResult.getSender().getSex());
                                currentMessage.setPoint(worldChatResult.getSender().getPoint());
                                currentMessage.setVip(worldChatResult.getSender().getVip());
                                // Set after the nickname, so the stored name ends up as getName(),
                                // not the sender's nickname; the headline branch does the same.
                                currentMessage.setNameText(worldChatResult.getName());
                                currentMessage.setUid(worldChatResult.getUid());

                                //添加到集合中
                                chatMessages.add(currentMessage);
                                //缓存数据
                                CacheUtils.getDiskCache().putList("game_world_chat_list", chatMessages);
                                //发送给消息Handler去更新UI
                                postToHandler(9, "maseegechange");

                                break;
                            case 4://头条消息
                                topServerLayout.setVisibility(View.VISIBLE);
                                // Any running countdown is cancelled and replaced so that each new
                                // headline stays for the full 3 × 60 × 1000 = 180000 ms; without
                                // the cancel, the older timer would hide the banner early.
                                if (topBannerTimer != null) {
                                    topBannerTimer.cancel();
                                    topBannerTimer = new TopBannerTimer(3 * 60 * 1000, 1000);
                                    topBannerTimer.start();
                                } else {
                                    topBannerTimer = new TopBannerTimer(3 * 60 * 1000, 1000);
                                    topBannerTimer.start();
                                }
                                //计时头条显示时间


                                //头像
                                ImageLoader.loadAvatar(headImage, worldChatResult.getSender().getHeadImage());
                                //名字
                                nameText.setText(worldChatResult.getSender().getNickname());
                                // Sex 1 shows the man icon; any other value, including 0, shows
                                // the woman icon.
                                if (worldChatResult.getSender().getSex() == 1) {
                                    sexImage.setImageResource(R.mipmap.man);
                                } else {
                                    sexImage.setImageResource(R.mipmap.woman);
                                }
                                //等级
                                Resources resources = context.getResources();
                                // The drawable is looked up by name, so a LevelUtils.toLevel
                                // result of 5 gives "level_5"; getIdentifier returns 0 when no
                                // drawable has that name.
                                Bitmap levelBit = BitmapFactory.decodeResource(resources, resources.getIdentifier("level_" + LevelUtils.toLevel(worldChatResult.getSender().getPoint()), "drawable", context.getPackageName()));
                                levelImage.setImageBitmap(levelBit);
                                //VIP
                                if (worldChatResult.getSender().getVip() == 0) {
                                    vipImage.setVisibility(View.GONE);
                                } else {
                                    vipImage.setVisibility(View.VISIBLE);
                                    resources = context.getResources();
                                    Bitmap vipBitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier("vip" + VipLevel.calculateLevel(worldChatResult.getSender().getVip()), "drawable", context.getPackageName()));
                                    vipImage.setImageBitmap(vipBitmap);
                                }

                                //消息
                                if (worldChatResult.getFmt().equals("txt")) {
                                    messageImage.setVisibility(View.GONE);
                                    messageText.setVisibility(View.VISIBLE);

                                    // A missing text is replaced by a placeholder before the
                                    // startsWith and length calls below.
                                    if (worldChatResult.getMessage() == null) {
                                        worldChatResult.setMessage("服务器传过来是空的");
                                    }
                                    if (worldChatResult.getMessage().startsWith("@")) {
                                        //如果第一位是@
                                        int firstposition = worldChatResult.getMessage().indexOf("@"); //存储第一个@的位置
                                        int lastposition = worldChatResult.getMessage().indexOf(",");  //存储@名称的后一个指令符号的位置
                                        // firstposition is always 0 because the text starts with
                                        // "@", and atName runs through the first comma: "@Tom,hi"
                                        // gives comma index 4 and atName "@Tom," of length 5. With
                                        // no comma, indexOf yields -1, so the substring is empty
                                        // and the length passed is 0.
                                        String  atName = worldChatResult.getMessage().substring(firstposition, lastposition+1);
                                        //内容
                                        SpannableStringBuilder spannableString = new SpannableStringBuilder(worldChatResult.getMessage());
                                        EmoticonLoader parser = new EmoticonLoader();
                                        // Same emoticon parsing over the whole message as the
                                        // plain branch, with the @-name length passed as the last
                                        // argument.
                                        parser.loadEmoticonWithHighlight(context, messageText, spannableString, 0, worldChatResult.getMessage().length(), 0, R.array.array_expression, false, 0, atName.length());
                                    } else {
                                        //内容
                                        SpannableStringBuilder spannableString = new SpannableStringBuilder(worldChatResult.getMessage());
                                        EmoticonLoader parser = new EmoticonLoader();
                                        parser.loadEmoticon(context, messageText, spannableString, 0, worldChatResult.getMessage().length(), 0, R.array.array_expression, false);
                                    }
                                } else if (worldChatResult.getFmt().equals("img")) {
                                    messageImage.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    ImageLoader.loadImageWithDefault(messageImage, worldChatResult.getMessage());
                                }
                                // The headline is also kept as a row: the same object goes into
                                // both lists and both caches, so it shows in the chat list and in
                                // the history.
                                currentMessage = new RoomWorldInfoChat();
                                currentMessage.setHeadImage(worldChatResult.getSender().getHeadImage());
                                currentMessage.setNameText(worldChatResult.getSender().getNickname());
                                currentMessage.setFmt(worldChatResult.getFmt());
                                currentMessage.setMsg(worldChatResult.getMessage());
                                currentMessage.setUpdateTime(worldChatResult.getChatTime());
                                currentMessage.setSex(worldChatResult.getSender().getSex());
                                currentMessage.setPoint(worldChatResult.getSender().getPoint());
                                currentMessage.setVip(worldChatResult.getSender().getVip());
                                currentMessage.setNameText(worldChatResult.getName());
                                currentMessage.setUid(worldChatResult.getUid());
                                // 添加到集合中
                                chatMessages.add(currentMessage);
                                topMessages.add(currentMessage);
                                //缓存数据
                                CacheUtils.getDiskCache().putList("game_world_chat_list", chatMessages);
                                CacheUtils.getDiskCache().putList("top_list_server_eroth", topMessages);
                                //发送给消息Handler去更新列表
                                postToHandler(9, "maseegechange");
                                break;
                            default:
                                break;
                        }
                        break;
                    // Only reaches the refresh below; it is posted after the cache load and after
                    // every new row.
                    case 9://更新列表
                        break;
                    case 13:
                        // Only code 1 is shown, as a short toast, and other codes are ignored; the
                        // return skips the list refresh.
                        GameModels.PromptMessage promptMessage = (GameModels.PromptMessage) message.obj;
                        switch (promptMessage.getCode()) {
                            case 1:
                                MessageUtils.showToast(promptMessage.getBody(), Toast.LENGTH_SHORT);
                                break;
                        }
                        return;
                    default:
                        return;
                }
                //更新列表
                chatAdapter.setMessages(chatMessages);
                chatAdapter.notifyDataSetChanged();
                if (!chatMessages.isEmpty()) {
                    layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                }

            }
        };
    }

    /**
     * 世界聊天
     */
    public void sendChatMessage(String message, int isSendTop) {
        if (chatConnection != null) {
            //判断是不是头条
            if (isSendTop == 1) {
                // Headlines are capped at 30 chars as counted by String.length (UTF-16 units);
                // longer text only shows a toast and nothing is sent.
                if (message.length() > 30) {
                    Toast.makeText(context, "头条广播不能超过30字", Toast.LENGTH_SHORT).show();
                } else {
                    //头条
                    JSONObject jsonObject = MessageBuilder.atMessagePayload("txt", message, userId, 4);
                    GameEventSender.send(chatConnection, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, jsonObject);
                }
            } else {
                //世界
                JSONObject jsonObject = MessageBuilder.atMessagePayload("txt", message, userId, 3);
                GameEventSender.send(chatConnection, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, jsonObject);
            }


        }
    }

    /**
     * A collected expression goes to the world chat as an image message.
     */
    public void sendExpression(String alias) {
        if (chatConnection != null) {
            // Same world-message type 3 as text, but with fmt "img" and the expression alias as
            // the content.
            JSONObject jsonObject = MessageBuilder.atMessagePayload("img", alias, userId, 3);
            GameEventSender.send(chatConnection, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, jsonObject);
        }
    }

    /**
     * 返回聊天输入框
     */
    public EditText updateSlidingHitRect() {
        // Gives callers the chat button's input field.
        return chatButton.getEditText();
    }

    public List<String> getCollectList() {
        // The collected expressions come from the chat button.
        return chatButton.getCollect();
    }

    public void handleNotice(String message) {
        if (chatConnection != null) {

        }
    }

    /**
     * EventBus 回调
     *
     * @param worldChatResult
     */
    @Subscribe
    public void ServicetoGameWorldEventBus(WorldChatResult worldChatResult) {
        // @Subscribe without a thread mode delivers on the poster's thread, so the payload is
        // handed to messageHandler as what=8 instead of touching views here.
        postToHandler(8, worldChatResult);
    }

    /**
     * EventBus 回调 服务器通知
     *
     * @param promptMessage
     */
    @Subscribe
    public void ServicetoGameWorldPromptEventBus(GameModels.PromptMessage promptMessage) {
        // Same hand-off for server prompts, handled as what=13.
        postToHandler(13, promptMessage);
    }

    /**
     * Used by the subscribers, by onCreate and by the handler itself; messageHandler must exist,
     * so initHandler has to run before any post.
     */
    public void postToHandler(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //取消计时
        if (topBannerTimer != null) {
            // Cancelling keeps onFinish from changing the banner after the screen is destroyed.
            topBannerTimer.cancel();
        }
        MainActivity.resumeGameWorld();
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Resumes the game world before the key is passed on; onDestroy resumes it again if
            // the screen closes.
            MainActivity.resumeGameWorld();
        }
        return super.onKeyDown(keyCode, event);
    }

    //头条计时器
    class TopBannerTimer extends CountDownTimer {
        public TopBannerTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            topServerLayout.setVisibility(View.GONE);
        }
    }


}
