/*
 * Runs the waiting room of a private game room: it sends enter, ready, leave and chat payloads
 * over the shared ChatConnection through GameEventSender, and reacts to server pushes that arrive
 * as EventBus events (GameInfo, RoomData, PromptMessage, EventBusData, CodeInfo,
 * GameInfoCattleArtors). The subscribers change the players and chatMessages lists and post
 * numbered messages to the Handler built in initListeners, which refreshes the adapters, starts
 * timers and shows dialogs. A start event or a room status of 2 opens the matching game activity
 * and closes this one. The exit paths shown reset the "game_rooid" preference to 0, and most also
 * clear "act_id". onCreate must build the views before the listeners, and the listeners before
 * anything posts a message.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.adapter.ReadyPrivateAdapter;
import com.caltarix.dialog.KickUserDialog;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameInfoArtorsTwo;
import com.caltarix.lib.model.GameInfoCattleArtors;
import com.caltarix.lib.model.GameInfoCattleArtorsTwo;
import com.caltarix.lib.model.GameModels.CodeInfo;
import com.caltarix.lib.model.GameModels.PromptMessage;
import com.caltarix.lib.model.GameModels.RoomData;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.DrawTitleBar;
import com.caltarix.lib.widget.animation.GridSpacingDecoration;
import com.caltarix.lib.widget.dialog.ConfirmDialog;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.lib.widget.dialog.InviteDialog;
import com.caltarix.lib.widget.dialog.RoomInviteDialog;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyGridLayoutManager;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.CustomWorldRecyclerView;
import com.caltarix.widget.chat.buttom.expression.GameReadyPrivateChatButtom;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Waiting-room screen for a private room. It takes long clicks on player cells from
 * ReadyPrivateAdapter, which open a kick dialog, and takes the kick dialog's callback.
 */
public class GameReadyPrivate extends AppCompatActivity implements ReadyPrivateAdapter.ItemLongClickListener, KickUserDialog.KickListener {    //身份为房主后踢人回调

    /**
     * Taken from the application in onCreate. Every send in this class is skipped while it is
     * null.
     */
    private ChatConnection connection;//登陆通道

    private DrawTitleBar titleBar;//自定义标题栏

    private TextView exitButton;//退出房间

    private RecyclerView personList;//房间人员信息

    private ReadyPrivateAdapter playerAdapter;//人员信息的适配器

    private Button readyButton;//准备按钮

    private UserInfoResult userInfo;//用户信息

    /**
     * Built in handler case 6 each time a ready event carries a non-zero limit. It counts down the
     * start of the round.
     */
    private ReadyCountDownTimer roundTimer;//准备倒计时

    /**
     * Twenty-second timer started in initViews. It makes the user leave the room unless the ready
     * button cancels it first.
     */
    private RoomTimeoutTimer roomTimer;//房间超时

    /**
     * Backs playerAdapter. A RoomData event with actors replaces the list object itself, so
     * handler case 2 passes the new list to the adapter again through setPersons.
     */
    private List<GameInfo> players;//玩家信息的集合

    /**
     * Actor list from the latest cattle start event (shId 160). It is passed to GameCattleStart as
     * "uselist".
     */
    private ArrayList<GameInfoCattleArtorsTwo> useList;

    /**
     * Each cattle start event accepted for this room is appended here.
     */
    private ArrayList<GameInfoCattleArtors> startMessages;//开始信息的集合

    private List<RoomInfoChat> chatMessages;//房间聊天信息集合

    /**
     * Countdown length in seconds. Ready and start events set it from their limit; handler case 6
     * turns it into milliseconds for ReadyCountDownTimer.
     */
    private int countdown = 0;

    private GameReadyChatAdapter chatAdapter;

    private BaseRecyclerAdapter chatWrapperAdapter;

    private SoundPool soundPool;

    /**
     * True only while onCreate runs with an initial player list from the intent. onCreate resets
     * it to false before returning, so the join-sound check sees false afterwards.
     */
    private boolean hasGameInfoList = false;

    /**
     * Activity id the server attaches to this user's own ready event. When it is non-zero, exit
     * paths clear the "act_id" preference, and a reconnect asks the server whether the room can
     * still be joined.
     */
    private int actId;

    private boolean actPending;

    /**
     * Sound ids loaded into soundPool: key 1 is the join sound, key 2 is the countdown warning.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();//声音控制

    /**
     * Mirrors the "game" flag in the "game_mediaplayer" preferences, which defaults to true. Both
     * sound playbacks check it.
     */
    private boolean soundEnabled;

    private GameReadySettingDialog settingsDialog;

    private RecyclerView chatList;//房间聊天列表

    private LinearLayout userLayout;//用户信息布局

    private Handler handler;

    private int roundSeconds;

    private long myUserId;

    private RoomInfoChat chatMessage;//房间聊天信息

    private BaseApplication app;

    private int gameTypeId;

    private long roomId;

    private long enterTime;

    /**
     * Starts from the "meIsRoom" intent extra and is recomputed on every join event. It is handed
     * to the adapter, which gets it through the constructor and setPrivateMode.
     */
    private boolean isRoomOwner;

    private TextView inviteButton;//邀请好友

    private String accessToken;//用户accessToken

    private String nickname;//用户昵称

    private String avatarUrl;

    private GameReadyPrivateChatButtom chatBottom;//房间聊天底部布局

    /**
     * Lets computeChatBounds run once, on the first window focus after onCreate, when the views
     * have been laid out.
     */
    private boolean pendingLayout;

    /**
     * Screen y of the chat list's top minus its height, measured in computeChatBounds.
     */
    private int chatListTop;

    /**
     * Screen y of the chat bottom bar's top, less 10 dp, measured in computeChatBounds.
     */
    private int chatButtonTop;

    private CustomWorldRecyclerView worldChatList;//世界频道聊天列表

    private SharedPreferences preferences;

    private MyLinearLayoutManager linearLayoutManager;

    private MyGridLayoutManager gridLayoutManager;

    /**
     * Game activity intent built in handler case 23. The game type stored in preferences picks the
     * target.
     */
    private Intent startIntent;

    /**
     * Sent as the game name in world-channel chat payloads.
     */
    String gameName;

    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameready_private);

        // Registers with the app's activity stack. onDestroy removes it again.
        AppActivityManager.getInstance().addActivity(this);
        MessageUtils.showToast("您当前的房间为私密房间",Toast.LENGTH_LONG);
        // Sound on/off is kept in its own preference file so that it lasts across visits.
        preferences = getSharedPreferences("game_mediaplayer", Context.MODE_PRIVATE);//初始化声音
        soundEnabled = preferences.getBoolean("game", true);
        enterTime = System.currentTimeMillis();
        getSupportActionBar().hide();//隐藏标题栏
        // Resize mode lets the soft keyboard push the layout up, so the chat input stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
        myUserId = UserIdUtils.getUserId();
        // Registered before requestRoomInfo sends anything, so the server's reply events reach the
        // subscribers below. onDestroy unregisters.
        EventBus.getDefault().register(this);
        actId = 0;
        players = new ArrayList<>();
        useList = new ArrayList<>();
        startMessages = new ArrayList<>();
        app = (BaseApplication) getApplication();
        connection = app.getUserInfo();
        chatMessages = new ArrayList<>();

        Intent intent = getIntent();
        // The "roomId" extra arrives as a string and must hold a decimal integer; Integer.valueOf
        // throws NumberFormatException for null or for text that is not a number.
        roomId = Integer.valueOf(intent.getStringExtra("roomId"));
        isRoomOwner = getIntent().getBooleanExtra("meIsRoom", false);
        Log.e("meIsRoom============",""+isRoomOwner);
        // A caller can pass the current player list so the grid fills before the server answers.
        if (intent.getSerializableExtra("gameinfolist") != null) {
            hasGameInfoList = true;
            players.addAll((List<GameInfo>) intent.getSerializableExtra("gameinfolist"));
        }
        // At most 10 sounds play at once, on the system stream. soundIds stores the load ids that
        // play() needs later.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//初始化音效
        soundIds.put(1, soundPool.load(this, R.raw.peseoninfo, 1));//参数：上下文、音频资源、优先级
        soundIds.put(2, soundPool.load(this, R.raw.timecoundown, 1));
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Order matters: initListeners attaches to views that initViews finds and creates the
        // handler, and initUser posts a handler message, so it must come after both.
        initViews();
        initListeners();
        initUser();
        // Sends the enter-room payload. The answer comes back as RoomData and GameInfo events.
        requestRoomInfo();
        // Saves the current room id so other screens can read it. Leave paths reset it to 0.
        PrefsUtils.getPrefs().edit().putLong("game_rooid", roomId).commit();
        actPending = false;

        hasGameInfoList = false;
        pendingLayout = true;
    }

    private void initViews() {

        titleBar = (DrawTitleBar) findViewById(R.id.gamereadytitle);
        titleBar.setTitle("房间" + roomId);
        // 20000 ms in 1000 ms steps. RoomTimeoutTimer.onTick leaves the room once less than 2 s
        // remain, so the user has about 18 s to press ready.
        roomTimer = new RoomTimeoutTimer(20000, 1000);
        roomTimer.start();
        personList = (RecyclerView) findViewById(R.id.personintorecyclerview);
        chatList = (RecyclerView) findViewById(R.id.masegerecyclerview);
        exitButton = (TextView) findViewById(R.id.gamereadyextitsss);
        userLayout = (LinearLayout) findViewById(R.id.gameready_user_LL);
        worldChatList = (CustomWorldRecyclerView) findViewById(R.id.recycler_world_chat);
        readyButton = (Button) findViewById(R.id.gamereadycheck);
        inviteButton = (TextView) findViewById(R.id.invitationfrie);

        chatBottom = (GameReadyPrivateChatButtom) findViewById(R.id.gameready_chat_buttom);

        // The game type picks the title text and the backgrounds. Any id other than 130, 131 or
        // 132 keeps the layout defaults.
        if (gameTypeId == 130) {
            titleBar.setRoomId("谁是卧底   " + "私人包房");
            userLayout.setBackgroundResource(R.drawable.gameready_start_bg);
            readyButton.setBackgroundResource(R.drawable.gamestart_noready);
            worldChatList.setBackgroundColor(getResources().getColor(R.color.gamestart_world_chat));
        } else if (gameTypeId == 131) {
            titleBar.setRoomId("你画我猜   " + "私人包房");
            userLayout.setBackgroundResource(R.drawable.gameready_draw_bg);
            readyButton.setBackgroundResource(R.drawable.gamereadynoready);
            worldChatList.setBackgroundColor(getResources().getColor(R.color.gamedraw_chat_bg));
        } else if (gameTypeId == 132) {//吹牛准备页面
            userLayout.setBackgroundResource(R.drawable.gameready_cattle_bg);
            readyButton.setBackgroundResource(R.drawable.game_cattle_noready);
            worldChatList.setBackgroundColor(getResources().getColor(R.color.gamecattle_world_chat));
            titleBar.setRoomId("吹牛   " + "私人包房");
        }
        // Keeps the chat bar and the ready button above the player grid and chat lists where the
        // views overlap.
        chatBottom.bringToFront();
        readyButton.bringToFront();

        // 优化: 通过这个设置能够使RecyclerView的Item高度固定
        personList.setHasFixedSize(true);

        // Three-column vertical grid for the player cells, with spacing given by
        // GridSpacingDecoration(10, 18).
        gridLayoutManager = new MyGridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        personList.addItemDecoration(new GridSpacingDecoration(10, 18));
        personList.setLayoutManager(gridLayoutManager);
        // The adapter gets the same players list object and the owner flag; the owner flag decides
        // whether long clicks can kick.
        playerAdapter = new ReadyPrivateAdapter(getApplicationContext(), players,isRoomOwner);
        personList.setAdapter(playerAdapter);
        playerAdapter.setListener(this);

        chatList.setHasFixedSize(true);
        chatList.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new MyLinearLayoutManager(this);
        chatList.setLayoutManager(linearLayoutManager);
        // The chat adapter sits inside BaseRecyclerAdapter, so the inner adapter is told about
        // changes while the wrapper is what the RecyclerView shows.
        chatAdapter = new GameReadyChatAdapter(this, chatMessages);
        chatAdapter.setMessages(chatMessages);
        chatWrapperAdapter = new BaseRecyclerAdapter(chatAdapter);
        chatList.setAdapter(chatWrapperAdapter);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the newest message. This is skipped on an empty list, where the target
        // position would be -1.
        if (!chatMessages.isEmpty()) {
            linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    private void initListeners() {

        /**
         * 准备点击之后后台传递的监听事件
         */
        readyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The ready payload goes out on the channel numbered by the game type, not on the
                // ROOM channel used for enter, leave and chat.
                if (connection != null) {
                    JSONObject jsonData = MessageBuilder.readyRoomPayload(roomId);
                    GameEventSender.send(connection, gameTypeId, GameReadyPrivate.this, jsonData);
                }
                // A user who has pressed ready is no longer timed out. The title shows "--" until
                // a ready countdown starts.
                if (roomTimer != null) {
                    roomTimer.cancel();
                    titleBar.setTime("--");
                }
                readyButton.setBackgroundResource(R.drawable.gamereadycheckde);
                // Marks this user's own cell as status 2, the ready state, without waiting for the
                // server. If the user is not in the list, item 0 is refreshed instead. userInfo
                // must already be loaded by initUser or fetchUserInfo.
                int playerIndex = 0;
                for (int i = 0; i < players.size(); i++) {
                    if (userInfo.getData().getUid() == players.get(i).getUid()) {
                        players.get(i).setActivityStatus(2);
                        playerIndex = i;
                    }
                }
                playerAdapter.notifyItemChanged(playerIndex, 1);
            }
        });

        /**
         * 退出准备房间传递后台的监听时间
         */
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving means sending roomTypePayload on the ROOM channel, setting "game_rooid"
                // to 0, clearing "act_id" when an act id was stored, and finishing. The settings
                // exit, the timeout, the back key and the prompt dialog repeat this sequence.
                if (connection != null) {
                    JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                    GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), GameReadyPrivate.this,
                            jsonData);
                }
                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                if (actId != 0) {
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                }
                finish();
            }
        });

        /**
         * 邀请好友传递后台的监听事件
         */
        inviteButton.setOnClickListener(new View.OnClickListener() {

            private String gameTypeName;

            @Override
            public void onClick(View v) {
                // This local copy, read fresh from preferences, shadows the field for the dialog.
                // The switch below reads the field on purpose through GameReadyPrivate.this.
                int gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
                final InviteDialog inviteDialog = new InviteDialog(GameReadyPrivate.this, gameTypeId);

                inviteDialog.setRoomIdText("房间号码: " + roomId);

                inviteDialog.setFriendListener(new InviteDialog.FriendListener() {

                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        //跳转到好友页面
                        Intent intent = new Intent(getApplicationContext(), FriendsInvitationActivity.class);
                        // The friends screen gets the game type and room id as strings, plus the
                        // hasOwner flag.
                        intent.putExtra("type", String.valueOf(PrefsUtils.getPrefs().getInt("game_typeid", 0)));
                        intent.putExtra("roomId", String.valueOf(roomId));
                        intent.putExtra("hasOwner",true);
                        startActivity(intent);
                    }
                });

                inviteDialog.setRoomListener(new InviteDialog.RoomListener() {
                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        new RoomInviteDialog(GameReadyPrivate.this, roomId);
                    }
                });


                // Turns the game type into the display name that goes into the share link. An
                // unknown type leaves the name as it was before, null on first use.
                switch (GameReadyPrivate.this.gameTypeId) {
                    case 130:
                        gameTypeName = "谁是卧底";
                        break;

                    case 131:
                        gameTypeName = "你画我猜";
                        break;

                    case 132:
                        gameTypeName = "吹牛";
                        break;
                    default:break;
                }

                // Starts an asynchronous refresh of nickname and avatarUrl. The share listeners
                // read these fields only when clicked, so they use whatever the request has stored
                // by then.
                fetchUserInfo(accessToken);
                inviteDialog.setQqListener(new InviteDialog.QqListener() {

                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        //分享QQ好友
                        QqShareHelper qqShare = new QqShareHelper(GameReadyPrivate.this);
                        // The share link carries the nickname, game name, room id, the fixed type
                        // "gameinvite" and the avatar as query parameters. Only nickname and
                        // avatar go through Uri.encode.
                        qqShare.shareWebpageWithIcon("http://m.invite.example/activity/inviteFriends?nickname=" + Uri.encode(nickname)
                                + "&gameName=" + gameTypeName + "&roomId=" + roomId + "&type=" + "gameinvite" + "&avatar=" + Uri.encode(avatarUrl));
                        RequestUtils.fetchSettings(GameReadyPrivate.this);
                    }
                });

                inviteDialog.setWeChatListener(new InviteDialog.WeChatListener() {

                    @Override
                    public void onClick(View v) {
                        inviteDialog.dismiss();
                        //跳转到微信分享
                        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(GameReadyPrivate.this, false);
                        weChatShareHelper.shareWebpage("http://m.invite.example/activity/inviteFriends?nickname="
                                + Uri.encode(nickname)
                                + "&gameName=" + gameTypeName + "&roomId=" + roomId + "&type=" + "gameinvite" + "&avatar=" + Uri.encode(avatarUrl));
                        RequestUtils.fetchSettings(GameReadyPrivate.this);
                    }
                });
            }
        });

        /**
         * 改变声音设置
         */
        titleBar.setOnSettingClickListener(new DrawTitleBar.SettingClickListener() {
            @Override
            public void onSettingClick() {
                // A new dialog opens on each settings click, showing the current sound state. Each
                // check click flips soundEnabled, stores it under "game" and updates the dialog's
                // checkbox to match.
                settingsDialog = new GameReadySettingDialog(GameReadyPrivate.this, soundEnabled);
                settingsDialog.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        if (soundEnabled) {
                            preferences.edit().putBoolean("game", false).commit();
                            soundEnabled = false;
                            settingsDialog.setSoundChecked(false);
                        } else {
                            preferences.edit().putBoolean("game", true).commit();
                            soundEnabled = true;
                            settingsDialog.setSoundChecked(true);
                        }
                    }
                });

                // Leaving from the settings dialog repeats the leave sequence and also dismisses
                // the dialog before finishing.
                settingsDialog.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        if (connection != null) {
                            JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), GameReadyPrivate.this,
                                    jsonData);
                        }
                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                        if (actId != 0) {
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        }
                        settingsDialog.dismiss();
                        finish();
                    }
                });
            }
        });

        // Created with no arguments on the main thread, so it runs on the main looper. EventBus
        // subscribers post here by number through sendHandlerMessage so that adapter, timer and
        // dialog work happens on the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // Case 1 shows a remaining-seconds value in the title, or "--" at zero and
                        // below.
                        countdown = (int) msg.obj;
                        if (countdown > 0) {
                            titleBar.setTime(countdown + "s");
                        } else {
                            titleBar.setTime("--");
                        }
                        break;

                    case 2:
                        // Case 2 gives the adapter the current players object again, because
                        // RoomData events may have swapped it for a new list.
                        playerAdapter.setPersons(players);
                        playerAdapter.notifyDataSetChanged();
                        break;

                    case 3:
                        String maseegetext = (String) msg.obj;

                        break;

                    case 4:
                        // Case 4 redraws the chat after a message was added to chatMessages and
                        // scrolls to the last item.
                        chatAdapter.setMessages(chatMessages);
                        chatAdapter.notifyDataSetChanged();
                        if (!chatMessages.isEmpty()) {
                            linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        break;

                    case 5:
                        // Case 5 shows a server prompt from a PromptMessage with code 1. Cancel
                        // leaves the room; recharge opens RechargeActivity, sends the leave
                        // payload and finishes.
                        final PromptMessage dangerInfo = (PromptMessage) msg.obj;
                        final ConfirmDialog confirmDialog = new ConfirmDialog(GameReadyPrivate.this);
                        confirmDialog.setBodyText(dangerInfo.getBody());
                        confirmDialog.setTitleText(dangerInfo.getTitle());
                        confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                if (connection != null) {
                                    JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                                    GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(),
                                            GameReadyPrivate.this, jsonData);
                                }
                                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                                if (actId != 0) {
                                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                                }
                                finish();
                            }
                        });
                        confirmDialog.setRechargeListener(new ConfirmDialog.RechargeListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(GameReadyPrivate.this, RechargeActivity.class));
                                if (connection != null) {
                                    JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                                    GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(),
                                            GameReadyPrivate.this, jsonData);
                                }
                                finish();
                            }
                        });
                        break;

                    case 6:
                        // Case 6 starts the ready countdown from the countdown field, for example
                        // a limit of 15 gives a 15000 ms timer that ticks every second.
                        roundTimer = new ReadyCountDownTimer(countdown * 1000, 1000);
                        roundTimer.start();
                        break;

                    case 7:
                        // Case 7 runs after a reconnect. With a stored act id the server is asked
                        // whether the room can still be joined; without one the screen simply
                        // closes.
                        if (actId != 0) {
                            checkRoomStatus();
                        } else {
                            finish();
                        }
                        break;

                    case 22:
                        // Case 22 sends the enter-room payload again after checkRoomStatus
                        // confirms the room.
                        requestRoomInfo();
                        break;

                    case 23:

                        RoomData roomDataInfo = (RoomData) msg.obj;

                        // Case 23: room status 2 sends this user into the running game as an
                        // audience member. The game type stored in preferences picks GameStart,
                        // GameDrawStart or GameCattleStart, and the sound pool is released first.
                        if (roomDataInfo.getStatus() == 2) {
                            int gameTypeId1 = PrefsUtils.getPrefs().getInt("game_typeid", 0);
                            if (gameTypeId1 == 130) {
                                if (soundPool != null) {
                                    soundPool.release();
                                }
                                startIntent = new Intent(GameReadyPrivate.this, GameStart.class);
                            } else if (gameTypeId1 == 131) {
                                if (soundPool != null) {
                                    soundPool.release();
                                }
                                startIntent = new Intent(GameReadyPrivate.this, GameDrawStart.class);
                            } else if (gameTypeId1 == 132) {
                                if (soundPool != null) {
                                    soundPool.release();
                                }
                                startIntent = new Intent(GameReadyPrivate.this, GameCattleStart.class);
                            }
                            startIntent.putExtra("private",true);
                            startIntent.putExtra("audience", "true");
                            startIntent.putExtra("roomId", String.valueOf(roomId));
                            // NEW_TASK is added to the flags before this activity finishes.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startIntent);
                            finish();
                        } else if (roomDataInfo.getStatus() == 3) {
                        }
                        break;

                    case 33:
                        // Case 33 handles an event for a different, non-zero room. It clears the
                        // stored room and act ids and sends a leave payload for that other room.
                        long anotherRoomId = (long) msg.obj;
                        if (connection != null) {
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            JSONObject jsonData = MessageBuilder.roomTypePayload(anotherRoomId, gameTypeId);
                            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), GameReadyPrivate.this,
                                    jsonData);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initUser() {

        // Uses the cached user info if the disk cache has it. Otherwise the fetch is asynchronous,
        // userInfo is still null at the check below, and no welcome message is posted.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
        } else {
            fetchUserInfo(accessToken);
        }

        if (userInfo != null) {
            if (userInfo.getData().getSex() == 1) {
                // The welcome text depends on sex code 1 versus any other value.
                sendHandlerMessage(3, "欢迎帅哥" + userInfo.getData().getNickname() + "进入房间");
            } else {
                sendHandlerMessage(3, "欢迎美女" + userInfo.getData().getNickname() + "进入房间");
            }
        }
    }

    /**
     * isWorld picks the channel: room chat goes out as a "txt" roomMessagePayload on the ROOM
     * channel, and world chat as an atMessagePayload with gameName and the constant 3 on the
     * WORLD_CHAT channel.
     */
    public void sendMessage(String text, boolean isWorld) {
        if (connection != null) {
            if (!isWorld) {
                JSONObject jsonData = MessageBuilder.roomMessagePayload("txt", text, roomId);
                GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, jsonData);
            } else {
                Log.e("===世界聊天====", "===世界聊天====");
                JSONObject jsonData = MessageBuilder.atMessagePayload("txt", text, gameName, 3);
                GameEventSender.send(connection, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, jsonData);
            }
        }
    }

    /**
     * Gives callers the bottom chat bar's text field.
     */
    public EditText getInputEditText() {
        return chatBottom.getEditText();
    }

    /**
     * Passes through the chat bar's collected list.
     */
    public List<String> getCollectList() {
        return chatBottom.getCollect();
    }

    /**
     * Sends an image as a room message whose format is "img" and whose body is the URL.
     */
    public void sendImage(String url) {
        if (connection != null) {
            JSONObject jsonData = MessageBuilder.roomMessagePayload("img", url, roomId);
            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, jsonData);
        }
    }

    /**
     * Asks the server for the room state by sending the enter-room payload. onCreate and handler
     * case 22 call it.
     */
    public void requestRoomInfo() {
        if (connection != null) {
            JSONObject jsonData = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, jsonData);
        }
    }

    /**
     * A code of 1 is shown as the confirm dialog through handler case 5. An shId of 11 means this
     * user was kicked: a toast names who did it, the stored ids are cleared and the screen closes.
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(PromptMessage dangerInfo) {

        if (dangerInfo.getCode() == 1) {
            sendHandlerMessage(5, dangerInfo);
        }

        if(dangerInfo.getShId() == 11){
            MessageUtils.showToast("你被 "+dangerInfo.getNickname()+" 踢出房间",Toast.LENGTH_LONG);
            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
            if (actId != 0) {
                PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
            }
            finish();
        }

    }

    /**
     * Only code 0 is handled, and shIds 2 to 5 are ignored. shId 12 marks the new owner, and shId
     * 11 removes another kicked user. An actors list replaces players, with ucStatus 2 turned into
     * ready status 2. Handler case 23 then checks whether the game has started.
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(RoomData roomDataInfo) {

        if (roomDataInfo.getCode() == 0) {

            if (!(roomDataInfo.getShId() == 2 || roomDataInfo.getShId() == 3 || roomDataInfo.getShId() == 4 || roomDataInfo.getShId() == 5)) {

                //房主变更
                if(roomDataInfo.getShId() == 12){

                    for (int i = 0; i < players.size(); i++) {
                        // Each player whose uid equals curOwner gets the owner flag, and a toast
                        // announces it.
                        if (players.get(i).getUid() == roomDataInfo.getCurOwner()) {
                            MessageUtils.showToast("玩家"+players.get(i).getNickname()+"成为了房主",Toast.LENGTH_LONG);
                            players.get(i).setOwner(true);
                        }
                    }
                    playerAdapter.setPersons(players);
                    playerAdapter.notifyDataSetChanged();
                }

                //将用户移除准备房间
                if(roomDataInfo.getShId() == 11){
                    // The user's own kick arrives as a PromptMessage, so here only other users are
                    // removed.
                    if(roomDataInfo.getUid() != myUserId){
                        MessageUtils.showToast("用户 "+roomDataInfo.getNickname() + " 被踢出房间",Toast.LENGTH_LONG);
                        for (int i = 0; i < players.size(); i++) {
                            if (players.get(i).getUid() == roomDataInfo.getUid()) {
                                players.remove(i);
                                playerAdapter.setPersons(players);
                                playerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                if (roomDataInfo.getActors() != null) {
                    players.clear();
                    // The server's actor list replaces the local one. Handler case 2 passes it to
                    // the adapter, because the adapter still holds the old object.
                    players = roomDataInfo.getActors();
                    for (int i = 0; i < players.size(); i++) {
                        if (players.get(i).getUcStatus() == 2) {
                            players.get(i).setActivityStatus(2);
                        }
                    }
                    sendHandlerMessage(2, "ss");
                }

                // Posted for every accepted event, not only when actors changed; case 23 acts only
                // on status 2.
                sendHandlerMessage(23, roomDataInfo);//开始游戏
            }
        }
    }

    /**
     * 断线重连广播接收
     *
     * @param eventBusData
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData eventBusData) {

        // Code 4 is the reconnect broadcast. Handler case 7 decides whether to rejoin or close.
        if (eventBusData.getCode() == 4) {
            sendHandlerMessage(7, "断线重连");
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(CodeInfo codeInfo) {
        // Any non-zero code closes the screen.
        if (codeInfo.getCode() != 0) {
            finish();
        }
    }

    //吹牛开始
    @Subscribe
    public void ServicetoGameCattleStartEventBus(GameInfoCattleArtors cattleArtors) {

        // Room id 0 is accepted as this room; otherwise the id must match roomId.
        if (cattleArtors.getRoomId() == 0 || (cattleArtors.getRoomId() != 0 && cattleArtors.getRoomId() == roomId)) {

            // shId 160 starts the cattle game. Kicked uids are removed from players, and if this
            // user is among them the screen closes instead of opening the game.
            if (cattleArtors.getShId() == 160) {

                useList = cattleArtors.getActors();
                startMessages.add(cattleArtors);
                int isKick = 0;
                long[] kickList = cattleArtors.getKicks();
                if (kickList != null) {
                    for (int i = 0; i < kickList.length; i++) {
                        for (int j = 0; j < players.size(); j++) {
                            if(kickList[i] == players.get(j).getUid()){
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickList[i]) {
                            isKick = 1;
                        }
                    }
                }

                if (isKick == 1) {
                    finish();
                } else {
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    // The limit becomes the "second" extra, and the actor list and chat history
                    // are passed along so the game screen starts with them.
                    countdown = cattleArtors.getLimit();
                    roundSeconds = cattleArtors.getInning();
                    long uid = cattleArtors.getUid();
                    Intent intent = new Intent(GameReadyPrivate.this, GameCattleStart.class);
                    intent.putExtra("private",true);
                    intent.putExtra("uselist", useList);
                    intent.putExtra("second", countdown + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("mInfoList", (Serializable) chatMessages);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(GameInfo gameinfo) {

        // The room filter works as in the cattle handler. Events for another non-zero room go to
        // the else branch, which leaves that room through handler case 33.
        if (gameinfo.getRoomId() == 0 || (gameinfo.getRoomId() != 0 && gameinfo.getRoomId() == roomId)) {

            // shId 1 is a join. An existing entry with the same uid is removed before the event is
            // appended, so a user who rejoins is not listed twice.
            if (gameinfo.getShId() == 1) {

                for (int i = 0; i < players.size(); i++) {
                    if (players.get(i).getUid() == gameinfo.getUid()) {
                        players.remove(i);
                    }
                }
                players.add(gameinfo);

                // Ownership is recomputed from the list. The loop stops at the first entry that is
                // both owner and this user; otherwise the last entry checked sets false. For
                // example, with [A(owner), me] the result is false, and with [me(owner)] it is
                // true.
                for (int i = 0; i < players.size(); i++) {
                    Log.e("=================","============="+players.get(i).isOwner()+"*************");
                    if(players.get(i).isOwner() && players.get(i).getUid() == myUserId){
                        isRoomOwner = true;
                        break;
                    }else {
                        isRoomOwner = false;
                    }
                }
                playerAdapter.setPrivateMode(isRoomOwner);

                Log.e("============","==========");

                // The join sound plays only when sound is on, no initial list was given, and
                // ProcessUtils reports the app in the foreground for "GameReady".
                if (soundEnabled) {
                    if (!hasGameInfoList && ProcessUtils.isAppInForeground(GameReadyPrivate.this, "GameReady")) {
                        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                    }
                }

                if (gameinfo.getSex() == 1) {
                    sendHandlerMessage(3, "欢迎帅哥" + gameinfo.getNickname() + "进入房间");
                } else {
                    sendHandlerMessage(3, "欢迎美女" + gameinfo.getNickname() + "进入房间");
                }
                // Role 1 gets a greeting with province and city; any other role is announced as a
                // spectator who can play the next round.
                if (gameinfo.getRole() == 1) {
                    chatMessage = new RoomInfoChat();
                    chatMessage.setHeadImage(gameinfo.getAvatar());
                    chatMessage.setNameText(gameinfo.getNickname());
                    chatMessage.setFmt("txt");
                    chatMessage.setMsg("大家好，我是来自" + gameinfo.getProvince() + gameinfo.getCity() + "的"
                            + gameinfo.getNickname() + "！");
                    chatMessages.add(chatMessage);
                } else {
                    chatMessage = new RoomInfoChat();
                    chatMessage.setHeadImage(gameinfo.getAvatar());
                    chatMessage.setNameText(gameinfo.getNickname());
                    chatMessage.setFmt("txt");
                    chatMessage.setMsg("观众" + gameinfo.getNickname() + "进入房间，再等一会，下局就能玩啦！");
                    chatMessages.add(chatMessage);
                }

                // When the list reaches exactly three entries, a judge message with head image
                // "police" is added; a join that takes the list past three adds no further one.
                if (players.size() == 3) {
                    chatMessage = new RoomInfoChat();
                    chatMessage.setHeadImage("police");
                    chatMessage.setNameText("法官");
                    chatMessage.setFmt("txt");
                    chatMessage.setMsg("大家等待一下，如果没人来咱们就先开始了！");
                    chatMessages.add(chatMessage);
                }
                sendHandlerMessage(4, "maseegechange");

            } else if (gameinfo.getShId() == 2 || gameinfo.getShId() == 3) {

                // shIds 2 and 3 mean a user left: a leave text for the matching uid is posted, and
                // the entry is removed.
                for (int i = 0; i < players.size(); i++) {
                    if (players.get(i).getUid() == gameinfo.getUid()) {
                        if (players.get(i).getSex() == 1) {
                            sendHandlerMessage(3, "帅哥" + players.get(i).getNickname() + "退出房间");
                        } else {
                            sendHandlerMessage(3, "美女" + players.get(i).getNickname() + "退出房间");
                        }
                        players.remove(i);
                    }
                }

            } else if (gameinfo.getShId() == 101) {
                // shId 101 is a ready event. The matching player gets status 2, and a non-zero
                // limit starts the round countdown through handler case 6.
                for (int i = 0; i < players.size(); i++) {
                    if (gameinfo.getUid() == players.get(i).getUid()) {
                        sendHandlerMessage(3, players.get(i).getNickname() + "已准备");
                        players.get(i).setActivityStatus(2);
                    }
                }
                if (gameinfo.getLimit() != 0) {
                    countdown = gameinfo.getLimit();
                    sendHandlerMessage(6, "倒计时");
                }

                // Only this user's own ready event with a non-zero act id stores it, in the field
                // and under "act_id" in preferences, for the reconnect check.
                if (gameinfo.getUid() == userInfo.getData().getUid() && gameinfo.getActId() != 0) {
                    actId = gameinfo.getActId();
                    actPending = true;
                    PrefsUtils.getPrefs().edit().putInt("act_id", actId).commit();
                }

            } else if (gameinfo.getShId() == 4) {

                // shId 4 is a chat message. The sender's avatar and nickname are looked up in
                // players by uid and stay null if the sender is not listed.
                String avatar = null, nickname = null;
                for (int i = 0; i < players.size(); i++) {
                    if (gameinfo.getUid() == players.get(i).getUid()) {
                        avatar = players.get(i).getAvatar();
                        nickname = players.get(i).getNickname();
                    }
                }
                chatMessage = new RoomInfoChat();
                chatMessage.setHeadImage(avatar);
                chatMessage.setNameText(nickname);
                chatMessage.setFmt(gameinfo.getFmt());
                chatMessage.setMsg(gameinfo.getMsg());
                chatMessages.add(chatMessage);
                sendHandlerMessage(4, "maseegechange");

            } else if (gameinfo.getShId() == 130) {//谁是卧底开始

                // shId 130 starts the game handled by GameStart. Kicked uids are removed first, so
                // the full remaining players list, the word and the chat history go to the game
                // screen, unless this user was kicked.
                int isKick = 0;
                long[] kickList = gameinfo.getKicks();
                if (kickList != null) {
                    for (int i = 0; i < kickList.length; i++) {
                        for (int j = 0; j < players.size(); j++) {
                            if(kickList[i] == players.get(j).getUid()){
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickList[i]) {
                            isKick = 1;
                        }
                    }
                }

                if (isKick == 1) {
                    finish();
                } else {
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    countdown = gameinfo.getLimit();
                    String words = gameinfo.getWord();
                    Intent intent = new Intent(GameReadyPrivate.this, GameStart.class);
                    intent.putExtra("uselist", (Serializable) players);
                    intent.putExtra("second", countdown + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("word", words);
                    intent.putExtra("mInfoList", (Serializable) chatMessages);
                    startActivity(intent);
                    finish();
                }

            } else if (gameinfo.getShId() == 150) {   //你画我猜开始

                // shId 150 starts the drawing game. useArtors keeps only the players whose uid is
                // in the event's actors, in actors order, and goes to GameDrawStart with the word
                // array and the event's uid.
                int isKick = 0;
                long[] kickList = gameinfo.getKicks();
                List<GameInfo> useArtors = new ArrayList<>();

                if (kickList != null) {
                    for (int i = 0; i < kickList.length; i++) {
                        for (int j = 0; j < players.size(); j++) {
                            if(kickList[i] == players.get(j).getUid()){
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickList[i]) {
                            isKick = 1;
                        }
                    }
                }

                for (int i = 0; i < gameinfo.getActors().size(); i++) {
                    for (int j = 0; j < players.size(); j++) {
                        if (gameinfo.getActors().get(i).getUid() == players.get(j).getUid()) {
                            useArtors.add(players.get(j));
                        }
                    }
                }

                if (isKick == 1) {
                    finish();
                } else {
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    countdown = gameinfo.getLimit();
                    long uid = gameinfo.getUid();
                    String[] words = gameinfo.getWords();
                    Intent intent = new Intent(GameReadyPrivate.this, GameDrawStart.class);
                    intent.putExtra("uselist", (Serializable) useArtors);
                    intent.putExtra("second", countdown + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("words", words);
                    intent.putExtra("uid", uid + "");
                    intent.putExtra("mInfoList", (Serializable) chatMessages);
                    startActivity(intent);
                    finish();
                }

            }

            // Every accepted event ends with a grid refresh, even after a start branch has called
            // finish.
            sendHandlerMessage(2, "change");
        } else {

            if (gameinfo.getRoomId() != 0) {
                sendHandlerMessage(33, gameinfo.getRoomId());
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity. The lines after it still run: they
        // send the leave payload and clear the stored ids.
        super.onBackPressed();
        players.clear();
        if (connection != null) {
            JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, jsonData);
        }
        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
        if (actId != 0) {
            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
        }
        finish();
    }

    /**
     * Returning false keeps the options menu from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onResume() {

        // Reports the "entry" page and the session to the analytics agent, paired with onPause.
        super.onResume();
        MobclickAgent.onPageStart("entry");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("entry");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        // Releases the sound pool and unregisters from EventBus and the activity stack. Both
        // timers are cancelled so that ticks no longer reach views or call finish, and the world
        // chat list is unregistered.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(this);
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        if (roomTimer != null) {
            roomTimer.cancel();
        }
        if(worldChatList != null){
            worldChatList.unRegister();
        }
    }

    /**
     * Round countdown started by handler case 6. Each tick shows whole seconds left, rounded down,
     * for example 3500 ms shows "3s".
     */
    class ReadyCountDownTimer extends CountDownTimer {

        public ReadyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // With one-second ticks only one tick lands between 2999 and 3999 ms, so the warning
            // sound plays once, about three seconds before the end.
            if(millisUntilFinished > 2999 && millisUntilFinished <3999){
                if (soundEnabled) {
                    if (ProcessUtils.isAppInForeground(GameReadyPrivate.this, "GameReady")) {
                        soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                    }
                }
            }

            titleBar.setTime((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {

            titleBar.setTime("--");
        }
    }
    /**
     * Room timeout countdown. Each tick shows the remaining seconds, and the first tick with less
     * than 2000 ms left runs the leave sequence and closes the screen.
     */
    class RoomTimeoutTimer extends CountDownTimer {

        public RoomTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            titleBar.setTime((millisUntilFinished / 1000) + "s");

            // Leaving at under 2 s, rather than in onFinish, makes the exit happen on a tick,
            // about one second before the 20 s run out.
            if (millisUntilFinished > 0 && millisUntilFinished <= 1999) {
                if (connection != null) {
                    JSONObject jsonData = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                    GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), GameReadyPrivate.this,
                            jsonData);
                }
                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                if (actId != 0) {
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                }
                finish();
            }
        }

        @Override
        public void onFinish() {

            titleBar.setTime("--");
        }
    }

    /**
     * Shows either the world chat list or the room chat list, never both.
     */
    public void setWorldChatVisible(boolean isWorld){

        if(isWorld){
            worldChatList.setVisibility(View.VISIBLE);
            chatList.setVisibility(View.GONE);
        }else {
            worldChatList.setVisibility(View.GONE);
            chatList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps what and obj in a Message for the handler. It may only be called after initListeners
     * has created the handler.
     */
    public void sendHandlerMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    public void onItemLongClick(int position) {
        KickUserDialog mKickUserDialog = new KickUserDialog(GameReadyPrivate.this,position);
        mKickUserDialog.show();
        mKickUserDialog.setListener(GameReadyPrivate.this);
    }

    /**
     * 将用户踢出房间
     */
    @Override
    public void onKickUser(int position) {

        // position indexes players as the adapter showed it. The empty-list guard returns before
        // get() can fail.
        if(players == null || players.size() == 0){
            return;
        }
        // Asks the server to kick the player at that position from this room. A failure shows a
        // toast; success only checks the code here.
        GameApi.kickUser(accessToken,players.get(position).getUid(),roomId).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if(data.getCode() == 0){
                }
            }

            @Override
            public void onFailure(BaseResponse data) {
                MessageUtils.showToast("踢出失败",Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 断线重连后检查是否还能进入房间
     */
    public void checkRoomStatus() {
        // Asks the server whether this user, with the stored act id, may still enter the room. A
        // count of 1 rejoins through handler case 22; any other count clears "act_id" and closes.
        // A failed request leaves the screen as it is.
        GameApi.canInRoom(accessToken, gameTypeId, actId, roomId).execute(new ResponseCallback<GameCountResult>() {
            @Override
            public void onSuccess(GameCountResult gameCountResult) {
                if (gameCountResult.getCount() == 1) {
                    sendHandlerMessage(22, "进去房间");
                } else {
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                    finish();
                }
            }

            @Override
            public void onFailure(GameCountResult gameCountResult) {

            }
        });
    }
    /**
     * Asynchronous profile load. Code 0 fills userInfo, nickname and avatarUrl, which the ready
     * handler, the kick checks and the share links read later.
     */
    public void fetchUserInfo(String accessToken) {
        GameApi.getMyInfo(accessToken).execute(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                if (data.getCode() == 0) {
                    userInfo = data;
                    nickname = userInfo.getData().getNickname();
                    avatarUrl = userInfo.getData().getAvatar();
                }
            }

            @Override
            public void onFailure(UserInfoResult data) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain after onCreate, when the views have their on-screen
        // positions and sizes.
        if (hasFocus && pendingLayout) {
            computeChatBounds();
            pendingLayout = false;
        }
    }

    /**
     * 记录聊天列表和聊天底部布局在屏幕上的位置
     */
    private void computeChatBounds() {
        // getLocationOnScreen writes x into index 0 and y into index 1.
        int[] divideFrameY = new int[2];
        int[] buttomLayoutY = new int[2];
        chatList.getLocationOnScreen(divideFrameY);
        chatBottom.getLocationOnScreen(buttomLayoutY);
        // For example, a list at screen y 800 with height 400 gives 400, and a bar at y 1500 gives
        // 1500 minus 10 dp converted to pixels.
        chatListTop = divideFrameY[1] - chatList.getHeight();
        chatButtonTop = buttomLayoutY[1] - ScreenUtils.dipToPx(10);
    }
}
