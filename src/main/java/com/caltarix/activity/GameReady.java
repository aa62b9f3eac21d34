/*
 * Runs the waiting room for a multiplayer game room. It joins the room through the chat
 * connection, shows the player grid and the room chat, and opens the matching game screen when the
 * server starts a round. Server messages arrive as EventBus events on the subscriber methods.
 * These update the shared players and chatMessages lists and post numbered messages to uiHandler,
 * so view changes run on the main thread. Two countdown timers and a self-rescheduling
 * timerHandler drive the title-bar clock and leaving the room automatically. The exit button, the
 * settings exit, the prompt cancel, the back key and the exit countdown all leave the same way:
 * send a room-type payload, clear the stored room id (and the act id when one is set), then
 * finish.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.adapter.ReadyPersonAdapter;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameInfoArtorsTwo;
import com.caltarix.lib.model.GameInfoCattleArtors;
import com.caltarix.lib.model.GameInfoCattleArtorsTwo;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.DrawTitleBar;
import com.caltarix.lib.widget.animation.GridSpacingDecoration;
import com.caltarix.lib.widget.dialog.ConfirmDialog;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.lib.widget.dialog.InviteDialog;
import com.caltarix.lib.widget.dialog.RoomInviteDialog;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.ui.CustomWorldRecyclerView;
import com.caltarix.widget.chat.buttom.expression.GameReadyChatButtom;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 游戏就绪界面
 */
public class GameReady extends AppCompatActivity {

    private TextView inviteText;
    /**
     * Players shown in the grid. RoomData events replace this reference with a new list, so
     * message 2 must call setPersons again to give the adapter the current list.
     */
    private List<GameInfo> players;
    private DrawTitleBar titleBar;
    private GridLayoutManager userLayoutManager;
    private Button readyButton;
    private ReadyPersonAdapter userAdapter;
    private RecyclerView userRecycler;
    private RecyclerView chatRecycler;
    private TextView exitText;
    /**
     * Countdown length in seconds, shared by several handlers. It is set from the server's limit
     * value and read by message 6 to size SoundCountDownTimer.
     */
    private int seconds = 0;
    private SoundPool soundPool;
    /**
     * Key 1 holds the sound id loaded from R.raw.peseoninfo and key 2 the one from
     * R.raw.timecoundown. Both ids come from SoundPool.load in onCreate.
     */
    HashMap<Integer, Integer> soundsMap = new HashMap<>();
    private ChatConnection imClient;
    private BaseApplication application;
    private int gameType;
    private List<RoomInfoChat> chatMessages;
    private GameReadyChatAdapter mAdapter;
    private BaseRecyclerAdapter wrapperAdapter;
    private long roomId;
    private MyLinearLayoutManager mLayoutManager;
    private Intent homePage_Intent;
    private ArrayList<GameInfoCattleArtorsTwo> useList;
    private int roundTime;
    /**
     * True only while onCreate runs with a "gameinfolist" extra. onCreate resets it to false at
     * its end, and the join-sound check reads it.
     */
    private boolean hasInitialPlayers = false;
    private ExitCountDownTimer downTimer;
    /**
     * Each shId 160 event accepted for this room is appended here.
     */
    private ArrayList<GameInfoCattleArtors> startEvents;
    private Handler uiHandler;
    /**
     * Self-rescheduling one-second loop for the inactivity check. It runs only while a what=1
     * message is pending, so removing that message stops it.
     */
    private Handler timerHandler;
    private GameReadySettingDialog ritissueDialog;
    String gameTitle;
    private String accessToken;
    private UserInfoResult userInfo;
    /**
     * Nonzero once the server's ready event for the local user carries an act id. It is mirrored
     * in the "act_id" preference and selects the reconnection path in message 7.
     */
    private int actId;
    /**
     * Set together with actId. While true, the 30-second inactivity exit in timerHandler does not
     * fire.
     */
    private boolean actStarted;
    private boolean inForeground;
    /**
     * Time of the last foreground or background change seen by timerHandler. The inactivity
     * interval is measured from this value.
     */
    private long lastActiveTime;
    private SharedPreferences preferences;
    private RoomInfoChat tempMessage;

    /**
     * Holds the coin value from the user data, not a level. The settings dialog shows it as coin
     * text.
     */
    private int userLevel = 0;
    private GameReadyChatButtom chatButtom;
    private LinearLayout rootLayout;
    private LinearLayout userListLayout;
    private CustomWorldRecyclerView worldChatView;
    /**
     * Set once by measureViews from screen positions after the window first gains focus.
     */
    private int listTopY;
    private int buttonTopY;
    private boolean firstFocus;
    private int screenWidth;

    private SoundCountDownTimer soundDownTimer;

    private String nickname;
    private String avatarUrl;

    /**
     * Persisted under "game" in the "game_mediaplayer" preferences. It is checked at play time by
     * both sound sites.
     */
    private boolean soundSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gameready);
        AppActivityManager.getInstance().addActivity(this);

        // The sound switch defaults to on when the preference was never written.
        preferences = getSharedPreferences("game_mediaplayer", Context.MODE_PRIVATE);
        soundSwitch = preferences.getBoolean("game", true);
        lastActiveTime = System.currentTimeMillis();
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // gameType chooses the theme in bindViews and is sent in every room-type payload. It is 0
        // when the preference is missing.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        gameType = PrefsUtils.getPrefs().getInt("game_typeid", 0);

        // Registration happens before requestRoomInfo, so the subscriber methods are in place when
        // room events are posted.
        EventBus.getDefault().register(this);
        actId = 0;
        players = new ArrayList<>();
        useList = new ArrayList<>();
        startEvents = new ArrayList<>();
        application = (BaseApplication) getApplication();
        imClient = application.getUserInfo();
        chatMessages = new ArrayList<>();
        Intent intent = getIntent();
        // The room id arrives as a string extra and is parsed. A missing or non-numeric extra
        // makes Integer.valueOf throw.
        roomId = Integer.valueOf(intent.getStringExtra("roomId"));
        // The optional player list seeds players before bindViews builds the grid adapter over the
        // same list.
        if (intent.getSerializableExtra("gameinfolist") != null) {
            hasInitialPlayers = true;
            players.addAll((List<GameInfo>) intent.getSerializableExtra("gameinfolist"));
        }

        // Up to 10 streams at once on the system audio stream. The ids from load are stored under
        // keys 1 and 2.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundsMap.put(1, soundPool.load(this, R.raw.peseoninfo, 1));
        soundsMap.put(2, soundPool.load(this,R.raw.timecoundown, 1));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The order matters. bindViews creates the title bar and adapters, and bindListeners
        // creates uiHandler, which postMessage needs. initTimer creates timerHandler, which
        // initUser schedules. The enter-room request is sent last.
        bindViews();
        bindListeners();
        initTimer();
        initUser();
        requestRoomInfo();

        // Stores the current room id in preferences. Every exit path writes 0 back.
        PrefsUtils.getPrefs().edit().putLong("game_rooid", roomId).commit();
        actStarted = false;
        // Cleared here, so join events handled after creation can play the join sound.
        hasInitialPlayers = false;
        // Lets onWindowFocusChanged run measureViews only on the first focus gain.
        firstFocus = true;
    }

    private void bindViews() {
        titleBar = (DrawTitleBar) findViewById(R.id.gamereadytitle);
        titleBar.setTitle("房间" + roomId);
        // A 20-second countdown with one-second ticks starts as soon as the views bind. Unless
        // readyButton cancels it, its tick leaves the room at under 2 seconds remaining.
        downTimer = new ExitCountDownTimer(20000, 1000);
        downTimer.start();
        userRecycler = (RecyclerView) findViewById(R.id.personintorecyclerview);
        chatRecycler = (RecyclerView) findViewById(R.id.masegerecyclerview);
        worldChatView = (CustomWorldRecyclerView) findViewById(R.id.recycler_world_chat);

        rootLayout = (LinearLayout) findViewById(R.id.gameready_ll);
        userListLayout = (LinearLayout) findViewById(R.id.gameready_user_LL);
        readyButton = (Button) findViewById(R.id.gamereadycheck);
        exitText = (TextView) findViewById(R.id.gamereadyextitsss);
        inviteText = (TextView) findViewById(R.id.invitationfrie);
        chatButtom = (GameReadyChatButtom) findViewById(R.id.gameready_chat_buttom);


        // gameType selects the title string and the backgrounds for types 130, 131 and 132. Any
        // other value keeps the layout's defaults and sets no title name.
        if (gameType == 130) {
            titleBar.setRoomId("谁是卧底");
            userListLayout.setBackgroundResource(R.drawable.gameready_start_bg); // 游戏界面内容区背景色调
            readyButton.setBackgroundResource(R.drawable.gamestart_noready); //准备按钮背景色
            rootLayout.setBackgroundColor(getResources().getColor(R.color.gamewodi_ready_bg)); //游戏界面最底层背景
            worldChatView.setBackgroundColor(getResources().getColor(R.color.gamestart_world_chat));  //世界聊天配置

        } else if (gameType == 131){
            titleBar.setRoomId("你画我猜");
            userListLayout.setBackgroundResource(R.drawable.gameready_draw_bg);
            readyButton.setBackgroundResource(R.drawable.gamereadynoready);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.gamedraw_ready_bg));
            worldChatView.setBackgroundColor(getResources().getColor(R.color.gamedraw_chat_bg));
        } else if (gameType == 132){
            userListLayout.setBackgroundResource(R.drawable.gameready_cattle_bg);
            readyButton.setBackgroundResource(R.drawable.game_cattle_noready);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.gamecattle_ready_bg));
            worldChatView.setBackgroundColor(getResources().getColor(R.color.gamecattle_world_chat));
            titleBar.setRoomId("吹牛");

        }
        chatButtom.bringToFront();
        readyButton.bringToFront();
        userRecycler.setHasFixedSize(true);
        // A three-column vertical grid of player cards.
        userLayoutManager = new GridLayoutManager(this, 3);
        userLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        userRecycler.addItemDecoration(new GridSpacingDecoration(10, 18));
        userRecycler.setLayoutManager(userLayoutManager);
        userAdapter = new ReadyPersonAdapter(getApplicationContext(),players);
        userRecycler.setAdapter(userAdapter);
        chatRecycler.setHasFixedSize(true);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new MyLinearLayoutManager(this);
        chatRecycler.setLayoutManager(mLayoutManager); //初始化recycler的layoutManager
        // The adapter is given the same chatMessages list this activity appends to. Adding an
        // entry and posting message 4 is enough to show it.
        mAdapter = new GameReadyChatAdapter(this,chatMessages);
        mAdapter.setMessages(chatMessages);
        wrapperAdapter = new BaseRecyclerAdapter(mAdapter);
        chatRecycler.setAdapter(wrapperAdapter);
        mAdapter.notifyDataSetChanged();
        // Keeps the newest chat line in view by scrolling to the last position whenever the list
        // has entries.
        if(!chatMessages.isEmpty() ) {
            mLayoutManager.scrollToPosition(mAdapter.getItemCount()-1);
        }

    }

    private void bindListeners() {


        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 准备
                if (imClient != null) {

                    JSONObject msg = MessageBuilder.readyRoomPayload(roomId);
                    // Unlike the room payloads, the ready payload is sent with gameType as the
                    // channel argument.
                    GameEventSender.send(imClient, gameType,GameReady.this, msg);
                }
                // Cancelling the exit countdown stops the automatic leave once the user is ready,
                // and the clock shows "--".
                if (downTimer != null) {
                    downTimer.cancel();
                    titleBar.setTime("--");
                }
                readyButton.setBackgroundResource(R.drawable.gamereadycheckde);
                // Marks the local user's entry with activity status 2 right away. The server's
                // shId 101 event later sets the same status. userInfo must be non-null here.
                for (int i = 0; i < players.size(); i++) {
                    if (userInfo.getData().getUid() == players.get(i).getUid()) {
                        players.get(i).setActivityStatus(2);

                    }
                }
                userAdapter.setPersons(players);
                userAdapter.notifyDataSetChanged();
                // Removing the pending what=1 message ends the timerHandler loop. After readying,
                // the 30-second inactivity exit no longer runs.
                timerHandler.removeMessages(1);
            }
        });
        /**
         * 退出房间
         */
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imClient != null) {
                    JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
                    GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
                }
                // Writing 0 marks that no room is stored. The act id is cleared only when one was
                // set.
                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                if (actId != 0) {
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                }
                finish();
            }
        });

        /**
         * 邀请好友
         */
        inviteText.setOnClickListener(new View.OnClickListener() {
            // Game name used in the share text. The switch below fills it, and it stays null for
            // type ids other than 130–132.
            private String nameText;

            @Override
            public void onClick(View view) {
                final int gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
                final InviteDialog inviteDialog = new InviteDialog(GameReady.this,gameTypeId);
                final String roomIdText = "房间号码: "+roomId;
                inviteDialog.setRoomIdText(roomIdText);
                inviteDialog.setFriendListener(new InviteDialog.FriendListener() {
                    @Override
                    public void onClick(View view) {
                        inviteDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(),FriendsInvitationActivity.class);
                        intent.putExtra("type",String.valueOf(PrefsUtils.getPrefs().getInt("game_typeid",0)));
                        intent.putExtra("roomId",String.valueOf(roomId));
                        startActivity(intent);
                    }
                });

                inviteDialog.setRoomListener(new InviteDialog.RoomListener() {
                    @Override
                    public void onClick(View view) {
                        inviteDialog.dismiss();
                        new RoomInviteDialog(GameReady.this,roomId);
                    }
                });
                switch (gameType) {
                    case 130:
                        nameText = "谁是卧底";
                        break;
                    case 131:
                        nameText = "你画我猜";
                        break;
                    case 132:
                        nameText = "吹牛";
                        break;
                    default:
                        break;
                }
                // Starts an asynchronous refresh of nickname and avatarUrl for the share links. A
                // share tapped before the reply arrives uses the values held before.
                fetchUserInfo(accessToken);
                inviteDialog.setQqListener(new InviteDialog.QqListener() {
                    @Override
                    public void onClick(View view) {
                        inviteDialog.dismiss();
                        // The invite link carries the URL-encoded nickname and avatar, the game
                        // name and the room id. Settings are fetched again after sharing.
                        new QqShareHelper(GameReady.this).shareRoomInvite("http://m.partyhost.example/activity/inviteFriends?nickname="+Uri.encode(nickname)+"&gameName="+nameText+"&roomId="+roomId+"&type=gameinvite&avatar="+Uri.encode(avatarUrl),roomId,nameText);
                        RequestUtils.fetchSettings(GameReady.this);
                    }
                });

                inviteDialog.setWeChatListener(new InviteDialog.WeChatListener() {
                    @Override
                    public void onClick(View view) {
                        inviteDialog.dismiss();
                        new WeChatShareHelper(GameReady.this,false).shareRoomInvite("http://m.partyhost.example/activity/inviteFriends?nickname="+Uri.encode(nickname)+"&gameName="+nameText+"&roomId="+roomId+"&type=gameinvite&avatar="+Uri.encode(avatarUrl),roomId,nameText);
                        RequestUtils.fetchSettings(GameReady.this);

                    }
                });

            }
        });


        titleBar.setOnSettingClickListener(new DrawTitleBar.SettingClickListener() {
            @Override
            public void onSettingClick() {
                // The dialog opens with the current sound switch state and shows userLevel as its
                // coin text.
                ritissueDialog = new GameReadySettingDialog(GameReady.this,soundSwitch);
                ritissueDialog.setCoinText(""+userLevel);
                ritissueDialog.setRoomId(String.valueOf(roomId));
                ritissueDialog.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View view) {
                        // Flips soundSwitch, persists it and updates the dialog's check state.
                        // Both sound sites read the field when they play, so the change applies at
                        // once.
                        if (soundSwitch) {
                            preferences.edit().putBoolean("game",false).commit();
                            soundSwitch = false;
                            ritissueDialog.setSoundChecked(soundSwitch);
                        } else {
                            preferences.edit().putBoolean("game",true).commit();
                            soundSwitch = true;
                            ritissueDialog.setSoundChecked(soundSwitch);
                        }
                    }
                });
                ritissueDialog.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View view) {
                        if (imClient != null) {
                            JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
                            GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
                        }

                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                        if (actId != 0) {
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        }
                        ritissueDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        // Created in onCreate on the main thread, so the no-argument Handler runs messages there.
        // Codes: 1 sets the clock, 2 refreshes the grid, 4 refreshes the chat, 5 shows a prompt, 6
        // restarts the sound countdown, 7 handles reconnection, 22 re-requests the room, 23 checks
        // room status, 33 leaves another room.
        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.e("====TAG====","========: 0000");
                        // obj must be an Integer. A non-positive value shows "--" in place of a
                        // number of seconds.
                        seconds = (int) msg.obj;
                        if (seconds > 0) {
                            titleBar.setTime(seconds +"s");
                        } else {
                            titleBar.setTime("--");
                        }
                        break;
                    case 2:
                        userAdapter.setPersons(players);
                        userAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        String sst = (String) msg.obj;
                        break;
                    case 4:
                        mAdapter.setMessages(chatMessages);
                        mAdapter.notifyDataSetChanged();
                        if(!chatMessages.isEmpty() ) {
                            mLayoutManager.scrollToPosition(mAdapter.getItemCount()-1);
                        }
                        break;
                    case 5:
                        // The prompt's body and title fill a ConfirmDialog. Recharge opens
                        // RechargeActivity and leaves the room without clearing the stored ids.
                        GameModels.PromptMessage promptMessage = (GameModels.PromptMessage) msg.obj;
                        final ConfirmDialog confirmDialog = new ConfirmDialog(GameReady.this);
                        confirmDialog.setBodyText(promptMessage.getBody());
                        confirmDialog.setTitleText(promptMessage.getTitle());
                        // Cancel leaves the room the same way as the exit button.
                        confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                                if (imClient != null) {
                                    JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
                                    GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
                                }
                                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                                if (actId != 0) {
                                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                                }
                                finish();
                            }
                        });
                        confirmDialog.setRechargeListener(new ConfirmDialog.RechargeListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(GameReady.this, RechargeActivity.class));
                                if (imClient != null) {
                                    JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
                                    GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
                                }
                                finish();
                            }
                        });
                        break;
                    case 6:
                        Log.e("====TAG====","========: 11111");
                        if (soundDownTimer != null) {
                            soundDownTimer.cancel();
                        }
                        // Sized from seconds, so a limit of 15 gives a 15000 ms countdown ticking
                        // each second. The previous timer is cancelled first so only one runs.
                        soundDownTimer = new SoundCountDownTimer(seconds * 1000, 1000);
                        soundDownTimer.start();
                        break;
                    case 7:
                        // Posted after a reconnection event. With an act id, checkRoomEntry asks
                        // the server whether to rejoin; without one the screen closes.
                        if (actId != 0) {
                            checkRoomEntry();
                        } else {
                            finish();
                        }

                        break;
                    case 22:
                        requestRoomInfo();
                        break;

                    case 23:
                        GameModels.RoomData roomData = (GameModels.RoomData) msg.obj;
                        // On room status 2, the screen for the stored game type id opens with
                        // roomId and an "audience" extra, and this screen finishes. Other statuses
                        // change nothing.
                        if (roomData.getStatus() == 2) {

                            int gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid",0);
                            if (gameTypeId == 130) {
                                // The sound pool is released before the next screen starts.
                                if (soundPool != null){
                                    soundPool.release();
                                }
                                homePage_Intent = new Intent(GameReady.this, GameStart.class);
                            } else if (gameTypeId == 131) {
                                if (soundPool != null){
                                    soundPool.release();
                                }
                                Log.e("====你画我猜==","====你画我猜==");
                                homePage_Intent = new Intent(GameReady.this,GameDrawStart.class);
                            } else if (gameTypeId == 132) {
                                if (soundPool != null){
                                    soundPool.release();
                                }
                                Log.e("====吹牛开始====","====吹牛开始====0");
                                homePage_Intent = new Intent(GameReady.this, GameCattleStart.class);
                            }

                            homePage_Intent.putExtra("private",false); //判断是否是私密房间
                            homePage_Intent.putExtra("audience", "true");
                            homePage_Intent.putExtra("roomId", String.valueOf(roomId));
                            // FLAG_ACTIVITY_NEW_TASK is added before starting the game screen.
                            homePage_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(homePage_Intent);
                            finish();
                        } else if (roomData.getStatus() == 3){
                        }
                        break;
                    case 33:
                        // obj is the Long id of a different room reported by a GameInfo event.
                        // That room is left and both stored ids are cleared, while this screen
                        // stays open.
                        long roomId1 = (long) msg.obj;
                        if (imClient != null) {
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            JSONObject payload = MessageBuilder.roomTypePayload(roomId1, gameType);
                            GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, payload);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initUser() {
        // Takes user info from the disk cache when present. Otherwise it starts an asynchronous
        // fetch, so userInfo can still be null just after this, and the welcome text is built only
        // when it is set.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
            userLevel = userInfo.getData().getCoin();
        } else {
            fetchUserInfo(accessToken);
        }

        if (userInfo != null) {
            if (userInfo.getData().getSex() == 1) {
                postMessage(3, "欢迎帅哥"+userInfo.getData().getNickname()+"进入房间");
            } else {
                postMessage(3, "欢迎美女" + userInfo.getData().getNickname() + "进入房间");
            }
        }
        // First inactivity check after 500 ms. Each run then reschedules itself one second later.
        timerHandler.sendEmptyMessageDelayed(1, 500);
    }

    public void sendWorldChat(String chatString, boolean isWorldChat) {
        Log.e("===世界聊天====", "===isWorldChat===="+ isWorldChat);
        if (imClient != null) {
            // Room chat goes out as a room message on the ROOM channel. World chat goes out as an
            // at-message with gameTitle and 3 on the WORLD_CHAT channel.
            if (!isWorldChat) {
                Log.e("===世界聊天====", "===普通聊天====");
                JSONObject msg = MessageBuilder.roomMessagePayload("txt", chatString, roomId);
                GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
            } else {
                Log.e("===世界聊天====", "===世界聊天====");
                JSONObject worldMsg = MessageBuilder.atMessagePayload("txt", chatString, gameTitle, 3);
                GameEventSender.send(imClient, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), GameReady.this, worldMsg);
            }
        }
    }
//获取输入文本框对象
    public EditText getChatEditText() {
        return chatButtom.getEditText();

    }
//获取表情列表
    public List<String> getCollectList() {
        return chatButtom.getCollect();
    }
    public void sendImage(String img) {
        if (imClient != null) {
            // Images use the same room message payload with format "img".
            JSONObject msg = MessageBuilder.roomMessagePayload("img", img, roomId);
            GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
        }
    }
    public void requestRoomInfo() {
        if (imClient != null) {
            // Sends the enter-room payload. It also runs again through message 22 after a
            // successful reconnection check.
            JSONObject msg = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.RoomData roomData) {
        // Only code 0 updates state. Events with shId 2 to 5 return before the players or status
        // are touched.
        if (roomData.getCode() == 0) {
            if (roomData.getShId() == 2 || roomData.getShId() == 3
                    || roomData.getShId() == 4 || roomData.getShId() == 5) {
                return;
                }
            if (roomData.getActors() != null) {
                // Clearing the old list also empties the adapter's current list until message 2
                // passes the new actors list to setPersons.
                players.clear();
                players = roomData.getActors();
                for(int i = 0;i < players.size();i++) {
                    if (players.get(i).getActivityStatus() == 2) {
                        players.get(i).setActivityStatus(2);
                    }
                }
                postMessage(2, "ss");
            }


            // Posted for every code-0 event that gets past the shId filter, so message 23 can open
            // the game screen when the status is 2.
            postMessage(23, roomData);

            }
        // Any RoomData without actors closes the screen, whatever its code.
        if (roomData.getActors() == null) {
            finish();
        }

        }

    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData eventBusData) {
        // Code 4 starts the reconnection handling in message 7.
        if (eventBusData.getCode() == 4) {
            postMessage(7, "断线重连");
        }

    }

    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.CodeInfo Codeinfo) {
        // Any nonzero code closes the screen without sending a leave payload.
        if (Codeinfo.getCode() != 0) {
            finish();
        }

    }
    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.PromptMessage promptMessage) {
        // The prompt is shown through message 5 because the dialog must be built on the main
        // thread.
        postMessage(5, promptMessage);
    }

    @Subscribe
    public void ServicetoGameCattleStartEventBus(GameInfoCattleArtors gameInfoCattleArtors) {
        // Accepts events with room id 0 or one equal to this room's id. An event for room 200 is
        // ignored here when this room is 100.
        if (gameInfoCattleArtors.getRoomId() == 0 || (gameInfoCattleArtors.getRoomId() != 0 && gameInfoCattleArtors.getRoomId() == roomId)) {
            if (gameInfoCattleArtors.getShId() == 160) {
                useList = gameInfoCattleArtors.getActors();
                // Handles shId 160 only. Its actors become useList, and kicked uids are removed
                // from players.
                startEvents.add(gameInfoCattleArtors);
                long[] kickUsers = gameInfoCattleArtors.getKicks();
                boolean isKick = false;
                if (kickUsers != null) {

                    for (int i = 0; i < kickUsers.length; i++) {

                        for (int j = 0; j < players.size(); j ++) {
                            if (kickUsers[i] == players.get(j).getUid()) {
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickUsers[i]) {

                            isKick = true;
                        }
                    }
                }
                // A kicked local user just finishes. Otherwise GameCattleStart receives the
                // actors, the limit as a string, the room id and the chat history.
                if (isKick) {
                    finish();
                } else {
                    if (soundPool != null){
                        soundPool.release();
                    }
                    Log.e("====吹牛开始====","====吹牛开始====1");
                    seconds = gameInfoCattleArtors.getLimit();
                    roundTime = gameInfoCattleArtors.getInning();
                    gameInfoCattleArtors.getUid();

                    Intent intent = new Intent(GameReady.this, GameCattleStart.class);
                    intent.putExtra("private",false);
                    intent.putExtra("uselist", useList);
                    intent.putExtra("second", seconds + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("mInfoList", (Serializable) chatMessages);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(GameInfo gameInfo) {
        // Worked example with this room at 100: an event for room 200 posts message 33 to leave
        // room 200, while events for room 0 or 100 go to the shId branches below.
        if (gameInfo.getRoomId() != 0 && (gameInfo.getRoomId() == 0 || gameInfo.getRoomId() != roomId)) {
            if (gameInfo.getRoomId() != 0) {
                postMessage(33, gameInfo.getRoomId());
            }
        } else {
            if (gameInfo.getShId() == 1) {
                players.add(gameInfo);
                // The join sound plays only with the switch on, after creation, and when
                // ProcessUtils reports the app in the foreground.
                if (soundSwitch && !hasInitialPlayers) {
                    boolean isRun = ProcessUtils.isAppInForeground(this, "GameReady");
                    if (isRun) {
                        soundPool.play(soundsMap.get(1), 1, 1, 0, 0, 1);
                    }

                }
                if (gameInfo.getSex() == 1) {
                    postMessage(3, "欢迎帅哥"+gameInfo.getNickname()+"进入房间");
                } else {
                    postMessage(3, "欢迎美女"+gameInfo.getNickname()+"进入房间");
                }
                // Role 1 adds a self-introduction built from the province, city and nickname. Any
                // other role adds an audience line saying they can play next round.
                if (gameInfo.getRole() == 1L) { //玩家进入房间
                    tempMessage = new RoomInfoChat();
                    tempMessage.setHeadImage(gameInfo.getAvatar());
                    tempMessage.setNameText(gameInfo.getNickname());
                    tempMessage.setFmt("txt");
                    tempMessage.setMsg("大家好，我是来自"+gameInfo.getProvince()+gameInfo.getCity()+"的"+gameInfo.getNickname()+"！");
                    chatMessages.add(tempMessage);
                } else {                                                                                    //观众进入房间
                    tempMessage = new RoomInfoChat();
                    tempMessage.setHeadImage(gameInfo.getAvatar());
                    tempMessage.setNameText(gameInfo.getNickname());
                    tempMessage.setFmt("txt");
                    tempMessage.setMsg("观众"+gameInfo.getNickname() + "进入房间，再等一会，下局就能玩啦！");
                    chatMessages.add(tempMessage);
                }



                // Exactly when the list reaches three players after this join, a line with head
                // image "police" and name "法官" is added.
                if (players.size() == 3) {
                    tempMessage = new RoomInfoChat();
                    tempMessage.setHeadImage("police");
                    tempMessage.setNameText("法官");
                    tempMessage.setFmt("txt");
                    tempMessage.setMsg("大家等待一下，如果没人来咱们就先开始了！");
                    chatMessages.add(tempMessage);
                }
                postMessage(4, "maseegechange");
            } else if (gameInfo.getShId() == 2 || gameInfo.getShId() == 3) {
                for (int i = 0; i < players.size(); i++) {
                    if (gameInfo.getUid() == players.get(i).getUid()) {
                        if (players.get(i).getSex() == 1) {
                            postMessage(3, "帅哥"+players.get(i).getNickname()+"退出房间");
                        } else {
                            postMessage(3, "美女" +players.get(i).getNickname()+"退出房间");
                        }
                        players.remove(i);
                    }
                }
            } else if (gameInfo.getShId() == 101) {
                for (int i = 0; i < players.size(); i++) {
                    if (gameInfo.getUid() == players.get(i).getUid()) {
                        postMessage(3, players.get(i).getNickname()+"已准备");
                        players.get(i).setActivityStatus(2);
                    }
                }
                if (gameInfo.getLimit() != 0) {
                    seconds = gameInfo.getLimit();
                    postMessage(6,"倒计时");
                }
                // When the event is for the local user and has an act id, it is stored and
                // actStarted turns on. userInfo must be non-null here.
                if (gameInfo.getUid() == userInfo.getData().getUid()) {
                    if (gameInfo.getActId() != 0) {
                        actId = gameInfo.getActId();
                        actStarted = true;
                        PrefsUtils.getPrefs().edit().putInt("act_id", actId).commit();
                    }
                }
            } else if (gameInfo.getShId() == 4) {
                // shId 4 is a chat line. Avatar and name come from the matching player, and both
                // stay null when no player has that uid.
                String headImage = null;
                String name = null;
                for (int i = 0; i< players.size();i ++) {
                    if (gameInfo.getUid() == players.get(i).getUid()) {
                        headImage = players.get(i).getAvatar();
                        name = players.get(i).getNickname();
                    }
                }
                tempMessage = new RoomInfoChat();
                tempMessage.setHeadImage(headImage);
                tempMessage.setNameText(name);
                tempMessage.setFmt(gameInfo.getFmt());
                tempMessage.setMsg(gameInfo.getMsg());
                chatMessages.add(tempMessage);
                postMessage(4, "maseegechange");



            } else if (gameInfo.getShId() == 130) {
                // shId 130 removes kicked players and closes for a kicked local user. Otherwise
                // GameStart opens with the actor players, the limit, the word and the chat
                // history.
                long[] kickUsers = gameInfo.getKicks();
                boolean isKick = false;
                if (kickUsers != null) {
                    for (int i = 0; i < kickUsers.length; i ++) {
                        for (int j = 0; j < players.size(); j ++) {
                            if (kickUsers[i] == players.get(j).getUid()) {
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickUsers[i]) {
                            isKick = true;
                        }
                    }
                }
                if (isKick) {
                    finish();
                } else {
                    if (soundPool != null){
                        soundPool.release();
                    }
                    seconds = gameInfo.getLimit();
                    String wordString = gameInfo.getWord();

                    Intent intent = new Intent(GameReady.this, GameStart.class);
                    intent.putExtra("uselist", (Serializable) getActorPlayers(gameInfo, players));
                    intent.putExtra("second", seconds + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("word", wordString);
                    intent.putExtra("mInfoList", (Serializable) chatMessages);
                    startActivity(intent);
                    finish();
                }
            } else if (gameInfo.getShId() == 150) {
                long[] kickUsers = gameInfo.getKicks();
                // shId 150 keeps room players in actor order, as getActorPlayers does.
                // GameDrawStart receives them with the words and the event's uid as a string.
                List<GameInfo> playerLists = new ArrayList<>();
                boolean isKick = false;
                if (kickUsers != null) {

                    for (int i = 0; i < kickUsers.length; i++) {

                        for (int j = 0; j < players.size(); j ++) {
                            if (kickUsers[i] == players.get(j).getUid()) {
                                players.remove(j);
                            }
                        }
                        if (userInfo.getData().getUid() == kickUsers[i]) {
                            isKick = true;
                        }
                    }
                }
                for (int i = 0; i < gameInfo.getActors().size(); i++) {
                    for (int j = 0; j < players.size(); j++) {
                        if (gameInfo.getActors().get(i).getUid() == players.get(j).getUid()) {
                            playerLists.add(players.get(j));

                        }
                    }

                }
                if (isKick) {
                    finish();
                } else {
                    if (soundPool != null){
                        soundPool.release();
                    }
                    seconds = gameInfo.getLimit();
                    long uid = gameInfo.getUid();
                    String[] words = gameInfo.getWords();
                    Log.e("====你画我猜==","====你画我猜==");
                    Intent intent = new Intent(GameReady.this, GameDrawStart.class);
                    intent.putExtra("uselist", (Serializable) playerLists);
                    intent.putExtra("second", seconds + "");
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("words", words);
                    intent.putExtra("uid", uid + "");
                    intent.putExtra("mInfoList", (Serializable)chatMessages);
                    startActivity(intent);
                    finish();
                }
            }
            // Posted after every branch of the room's events, so the grid shows joins, leaves and
            // ready states.
            postMessage(2,"change");
            }
        }

    // 按本局参与者的顺序，从房间玩家中挑出对应的玩家
    private List<GameInfo> getActorPlayers(GameInfo gameInfo, List<GameInfo> list) {
        // Players appear in actor order, and actors with no matching player are skipped. Actors
        // [7, 3] over players [3, 5, 7] give [7, 3].
        List<GameInfo> actorPlayers = new ArrayList<>();
        for (int i = 0; i < gameInfo.getActors().size(); i++) {
            GameInfoArtorsTwo actor = gameInfo.getActors().get(i);
            for (GameInfo player : list) {
                if (player.getUid() == actor.getUid()) {
                    actorPlayers.add(player);
                }
            }
        }
        return actorPlayers;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The leave payload and preference
        // reset still run after it.
        super.onBackPressed();
        players.clear();

        if (imClient != null) {
            JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
            GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
        }

        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
        if (actId != 0) {
            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
        }
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing under the name "entry" is paired with onPause.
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
        super.onDestroy();
        // Removing message 1 ends the timerHandler loop so it does not run after destruction.
        if (timerHandler != null){
            timerHandler.removeMessages(1);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        // Unregistering stops server events from reaching this destroyed screen.
        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(this);

        if (soundDownTimer != null){
            soundDownTimer.cancel();
        }
        if (downTimer != null){
            downTimer.cancel();
        }

        if (worldChatView != null){
            // worldChatView is unregistered so it stops receiving world chat.
            worldChatView.unRegister();
        }


    }
    public void postMessage(int what, Object o) {
        // Wraps what and obj in a Message for uiHandler. It needs uiHandler from bindListeners, so
        // it must not be called before that.
        Message message = new Message();
        message.what = what;
        message.obj = o;
        uiHandler.sendMessage(message);
    }
    public void setChatVisible(boolean b) {
        // Only one chat list is visible at a time: true shows world chat, false shows room chat.
        if (b) {
            worldChatView.setVisibility(View.VISIBLE);
            chatRecycler.setVisibility(View.GONE);
        } else {
            worldChatView.setVisibility(View.GONE);
            chatRecycler.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Counts down the server's limit on the clock. It plays sound 2 once, on the tick whose
     * remaining time falls in 3000–3998 ms.
     */
    class SoundCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture 从开始调用start()到倒计时完成并停止时的毫秒数
         * @param countDownInterval 接收onTick(long)回调的间隔时间
         */
        public SoundCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            // With ticks each second from 15000 ms, only the tick near 3000 ms falls in this
            // window, so the sound plays once.
            if (leftTimeInMilliseconds>3*1000-1 && leftTimeInMilliseconds<4 * 1000 -1) {
                if (soundSwitch && ProcessUtils.isAppInForeground(GameReady.this,"GameReady")) {
                    soundPool.play(soundsMap.get(2), 1, 1, 0, 0, 1);
                }

            }
            // Integer division shows whole seconds, so 3500 ms displays "3s".
            titleBar.setTime(leftTimeInMilliseconds/1000 + "s");
        }

        @Override
        public void onFinish() {
            titleBar.setTime("--");
        }
    }

    /**
     * Runs the 20-second exit countdown started in bindViews. readyButton cancels it.
     */
    class ExitCountDownTimer extends CountDownTimer {

        public ExitCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            titleBar.setTime(leftTimeInMilliseconds/1000 + "s");
            // 倒计时快结束仍未准备，自动退出房间
            if (leftTimeInMilliseconds > 0 && leftTimeInMilliseconds <= 1999) {
                if (imClient != null) {
                    JSONObject msg = MessageBuilder.roomTypePayload(roomId, gameType);
                    GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, msg);
                }
                PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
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

    public void checkRoomEntry(){

        // Asks the server whether this user may re-enter the room with the stored act id.
        GameApi.canInRoom(accessToken,gameType,actId,roomId).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                applyCount((GameCountResult) response);
            }

            @Override
            public void onFailure(BaseResponse response) {
                ignoreCount((GameCountResult) response);
            }

            public void applyCount(GameCountResult countResult){
                // A count of 1 re-requests the room through message 22. Any other count clears the
                // act id and closes; a failed call changes nothing.
                if (countResult.getCount()==1) {
                    postMessage(22,"进去房间");

                } else {
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                    finish();
                }


            }
            public void ignoreCount(GameCountResult countResult) {
            }

        });
    }

    public void initTimer(){
    // Starts as not in the foreground. The first tick that finds the app in front records that
    // time.
    inForeground = false;

    // 每秒检查一次：未准备且停留满30秒时退出房间
    timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // offTime is measured from the last foreground change. Each change of state, either
            // way, resets lastActiveTime to now.
            long currentTime = System.currentTimeMillis();
            long offTime = currentTime - lastActiveTime;
            if (!inForeground){
                   final boolean isApp = ProcessUtils.isAppInForeground(GameReady.this, "GameReady");
                    if (isApp) {
                        lastActiveTime =  System.currentTimeMillis();
                        inForeground = true;
                    }
            } else {
                boolean isRun = ProcessUtils.isAppInForeground(GameReady.this, "GameReady");
                if (!isRun){
                    lastActiveTime = System.currentTimeMillis();
                    inForeground = false;
                }
            }

            // Integer division matches offTime from 30000 to 30999 ms, which one-second ticks hit
            // about once. The room is left when the app is in the background and no act has
            // started.
            if (offTime/1000 == 30) {
                boolean isRun = ProcessUtils.isAppInForeground(GameReady.this, "GameReady");
                if(!isRun && !actStarted){
                    if (imClient != null) {
                        JSONObject payload = MessageBuilder.roomTypePayload(roomId, gameType);
                        GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, payload);
                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                    }
                    finish();

                }

            }
            // The same 30-second match without the foreground test leaves the room whenever no act
            // has started.
            if (offTime/1000 == 30 && !actStarted){
                if (imClient != null) {
                    JSONObject payload = MessageBuilder.roomTypePayload(roomId, gameType);
                    GameEventSender.send(imClient, ChannelConstants.ChannelType.ROOM.getValue(), GameReady.this, payload);
                    PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                }
                finish();
            }
            // Removing before re-sending keeps exactly one pending tick. The loop ends when
            // readyButton or onDestroy removes it.
            timerHandler.removeMessages(1);
            timerHandler.sendEmptyMessageDelayed(1,1000);
        }
    };
}

    public void fetchUserInfo(String token){
        // Only a reply with code 0 replaces userInfo, nickname, avatarUrl and userLevel. Other
        // codes and failures keep the old values.
        GameApi.getMyInfo(token).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                applyUserInfo((UserInfoResult) response);
            }

            @Override
            public void onFailure(BaseResponse response) {
                ignoreUserInfo((UserInfoResult) response);
            }

            public void applyUserInfo(UserInfoResult content) {
                if (content.getCode() == 0) {
                    userInfo = content;
                    nickname = content.getData().getNickname();
                    avatarUrl = content.getData().getAvatar();
                    userLevel = content.getData().getCoin();
                }
            }
            public void ignoreUserInfo(UserInfoResult content) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have their size and position only after layout, so measuring waits for the first
        // focus gain and runs once.
        if (hasFocus && firstFocus) {
            measureViews();
            firstFocus = false;
        }
    }
    private void measureViews() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        chatRecycler.getLocationOnScreen(location);
        chatButtom.getLocationOnScreen(location2);
        // listTopY is the chat list's screen y minus its height: y 800 with height 400 gives 400.
        // buttonTopY is the bottom bar's y minus 10 dp in pixels.
        listTopY = location[1] - chatRecycler.getHeight();
        buttonTopY = location2[1] - ScreenUtils.dipToPx(10);

    }


}
