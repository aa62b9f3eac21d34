/*
 * Runs the play phase of a dice bidding game for one room. It takes the seats from the launch
 * intent, shows each bid, reveals every player's dice and then opens either the ready screen or
 * the punishment screen. Game events arrive on EventBus, are filtered by room id and posted to
 * uiHandler as code 12. An inner switch on the event's shId then updates the players list, the
 * seat adapters, the bid panel and the timers. Player actions go out through GameEventSender over
 * userSession, on the game-type channel or the room channel. Three CountDownTimers drive the
 * title-bar clock and a one-seat-per-second reveal, which posts code 15 to redraw the count
 * column.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.CattleStartDicesAdapter;
import com.caltarix.adapter.GameReadyChatAdapter2;
import com.caltarix.adapter.UserCattleAdapter;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameInfoCattleArtors;
import com.caltarix.lib.model.GameInfoCattleArtorsTwo;
import com.caltarix.lib.model.GameInfoCattleMessage;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.dialog.ActionPanelDialog;
import com.caltarix.lib.widget.dialog.BidPanel;
import com.caltarix.lib.widget.dialog.FailureRankDialog;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.lib.widget.wheelview.GameCattleTitleBar;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.CustomWorldRecyclerView;
import com.caltarix.widget.chat.buttom.expression.GameCattleChatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The screen closes through finish() after it starts the next screen, or from the settings exit
 * option. Back presses are ignored, so those are the only ways out.
 */
public class GameCattleStart extends AppCompatActivity {

    /**
     * Read from preferences in onCreate and passed to the coin and room-check API calls. It is
     * null when no token was stored.
     */
    private String accessToken;
    private BaseApplication app;
    /**
     * The chat connection taken from BaseApplication. Every outgoing game or chat payload is sent
     * through it, and several send paths check it for null first.
     */
    private ChatConnection userSession;
    private GameCattleTitleBar titleBar;
    private RecyclerView personRecyclerView;
    private UserCattleAdapter personAdapter;
    private RecyclerView messageRecyclerView;
    private GameReadyChatAdapter2 messageAdapter;
    private MyLinearLayoutManager personLayoutManager;
    private MyLinearLayoutManager messageLayoutManager;
    private MyLinearLayoutManager numsLayoutManager;
    /**
     * Result (167) and punishment (168) events are appended here, and the whole list is posted on
     * EventBus after each append. The punishment screen also receives this list.
     */
    private ArrayList<GameInfoCattleArtors> messageHistory;
    /**
     * players is the live seat list that both person lists and the game events work on.
     * playersCopy is a separate list over the same seat objects, taken from the launch intent, and
     * is used to name chat senders.
     */
    private ArrayList<GameInfoCattleArtorsTwo> players,playersCopy;
    private Intent launchIntent;
    /**
     * Parsed from the intent's string extra. Events 161, 162 and 164 overwrite it with the room id
     * they carry.
     */
    private long roomId;
    private boolean isSpectator;
    /**
     * Seconds left in the opening phase, from the intent extra "second". It stays 0 on the
     * audience and "again" paths, so no BetTimer starts there.
     */
    private int readySeconds;
    /**
     * Room chat rows. Case 4 appends to this list and case 7 rebinds it to messageAdapter.
     */
    private List<RoomInfoChat> messageList;
    /**
     * The last game event handled by code 12. The delayed tasks in cases 165 and 167 read this
     * field when they run, not when they were scheduled.
     */
    private GameInfoCattleArtors gameMessage;
    private RoomInfoChat newMessage;
    /**
     * Target id passed with world chat messages in sendChatMessage.
     */
    String chatTargetId;
    private GameCattleChatButton chatButton;
    /**
     * Screen y positions measured once by computeListPositions, after the window first gains
     * focus.
     */
    private int listTopY;
    private int inputTopY;
    private int screenWidth;
    /**
     * Stays true until the first focus gain has measured the lists.
     */
    private boolean needLayoutInit;
    private ActionPanelDialog actionPanel;
    private int gameTypeId;
    private RecyclerView openPersonRecyclerView;
    private UserCattleAdapter openPersonAdapter;
    private UserInfoResult userInfo;
    /**
     * The current user's id. It is compared with event uids to pick out the user's own seat.
     */
    private long myUserId;
    private ImageView diceTopBg;
    private View topView;
    /**
     * Dice values and event type (161 or 162) from the last dice event for the current user, both
     * handed to actionPanel.updateDices.
     */
    private int[] diceValues;
    private int diceType;
    /**
     * Taken from event 166's getOneCalled. A value of 1 counts only dice showing the bid face; a
     * value of 0 also counts ones.
     */
    private int playMode;
    private RecyclerView numsRecyclerView;
    private CattleStartDicesAdapter numsAdapter;
    /**
     * The opening countdown. The first bid turn (164) cancels it.
     */
    private BetTimer betCountdown;
    /**
     * Turn length in seconds, from event 164.
     */
    private int roundSeconds;
    /**
     * Bidder and next-bidder uids from event 164.
     */
    private long activeUserId;
    private long pendingUserId;
    /**
     * Bid count from the last 164 event. The reveal compares it with the true count to shape the
     * count column.
     */
    private int currentRound;
    /**
     * Bid face from the last 164 event. The reveal counts dice equal to this face.
     */
    private int currentFace;
    /**
     * Inning value from event 164.
     */
    private int betLimit;
    private TurnTimer turnCountdown;
    /**
     * totalCount is the number of matching dice over all seats, set in case 166. winCount is the
     * same count over the seats revealed so far, set in case 15. actId comes from preferences;
     * when it is nonzero, a dropped connection triggers a room check instead of leaving the room.
     */
    private int winCount, totalCount, actId;
    private GameReadySettingDialog settingsDialog;
    /**
     * Reveals one seat per second after event 166.
     */
    private RevealTimer revealCountdown;
    private SharedPreferences gamePrefs;
    /**
     * Stored under "game" in the game_mediaplayer preferences, with true as the default.
     */
    private boolean soundEnabled;
    /**
     * Created on the main thread after onCreate returns. It is released in onDestroy and also just
     * before moving to the ready screen after a result.
     */
    private SoundPool soundPool;
    /**
     * Main-thread handler created in initListeners. EventBus callbacks, API callbacks and timers
     * hand their work to it by message code.
     */
    private Handler uiHandler;
    /**
     * Keys are the fixed offsets described at the loading code below, and values are SoundPool
     * sample ids.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Coin balance from loadUserBalance, shown in the settings dialog. It stays 0 until that
     * request succeeds.
     */
    private int myBalance;
    private String myNickname;
    /**
     * The bid panel for the current turn. Each 164 event toggles the previous panel and then
     * replaces it.
     */
    private BidPanel bidPanel;
    /**
     * Seats revealed so far, added in seat order by RevealTimer.
     */
    private ArrayList<GameInfoCattleArtorsTwo> revealedPlayers;
    /**
     * meIsRoomOwner is true when the current user holds an owner seat, and hasRoomOwner is true
     * when any seat is an owner. Both are set once in onCreate and decide where the screen goes
     * after a result.
     */
    private boolean meIsRoomOwner = false;
    private boolean hasRoomOwner = false;
    /**
     * Set to 2 by checkRoomStatus and returned by it. The API callbacks do not change it.
     */
    private int requestResult;
    /**
     * Ranking dialog built in case 167. It is dismissed before the move to the ready screen, or
     * when a 168 event arrives.
     */
    private FailureRankDialog resultDialog;
    private long gameStartTime;
    private long gameEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the no-title feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_cattle_start);
        Log.e("====吹牛开始====", "====吹牛开始====2");
        getSupportActionBar().hide();
        // Registered before any state is set up, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        launchIntent = getIntent();
        players = new ArrayList<>();
        playersCopy = new ArrayList<>();
        revealedPlayers = new ArrayList<>();
        messageHistory = new ArrayList<>();
        gamePrefs = getSharedPreferences("game_mediaplayer", MODE_PRIVATE);
        soundEnabled = gamePrefs.getBoolean("game", true);
        actId = PrefsUtils.getPrefs().getInt("act_id", 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        this.app = (BaseApplication) getApplication();
        this.userSession = this.app.getUserInfo();
        this.isSpectator = false;
        this.messageList = new ArrayList<>();
        // The room id extra must be present and hold a decimal int string, or Integer.valueOf
        // throws.
        roomId = Integer.valueOf(launchIntent.getStringExtra("roomId"));
        gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
        this.myUserId = UserIdUtils.getUserId();
        // There are three entry paths. With the audience extra, nothing is loaded here. With
        // "again", the room is requested from the server. Otherwise the seats, the countdown and
        // the chat rows come from the intent.
        if (launchIntent.getStringExtra("audience") == null) {
            if (launchIntent.getStringExtra("again") != null) {
                requestRoomInfo();
            } else {
                // The cast assumes the extra holds an ArrayList of GameInfoCattleArtorsTwo. addAll
                // copies only the references, so both lists share the same seat objects.
                players.addAll((ArrayList<GameInfoCattleArtorsTwo>) launchIntent.getSerializableExtra("uselist"));
                playersCopy.addAll(players);
                readySeconds = Integer.valueOf(launchIntent.getStringExtra("second"));
                messageList = (List) launchIntent.getSerializableExtra("mInfoList");
            }
        }
        Log.e("========", "=========99999=====" + players);
        // Stops at the first owner seat that has the current user's uid. With no seats, or no such
        // seat, meIsRoomOwner ends false.
        for (GameInfoCattleArtorsTwo persons : players) {
            if (persons.isOwner() && persons.getUid() == myUserId) {
                meIsRoomOwner = true;
                break;
            } else {
                meIsRoomOwner = false;
            }
        }

        // True as soon as any seat is an owner; false with no seats.
        for (GameInfoCattleArtorsTwo personss : players) {
            if (personss.isOwner()) {
                hasRoomOwner = true;
                break;
            } else {
                hasRoomOwner = false;
            }
        }
        // initListeners creates uiHandler, so it must run before the sound Runnable below is
        // posted and before any handler message is sent.
        initViews();
        initListeners();
        loadUserInfo();
        loadUserBalance(accessToken);
        needLayoutInit = true;
        // The ready screen is closed once this screen is set up.
        AppActivityManager.getInstance().finishActivity(GameReady.class);
        // For example, second = 15 gives a 15000 ms countdown with one-second ticks.
        if (readySeconds > 0) {
            if (betCountdown != null) {
                betCountdown.cancel();
                betCountdown = new BetTimer(readySeconds * 1000, 1000);
                betCountdown.start();
            } else {
                betCountdown = new BetTimer(readySeconds * 1000, 1000);
                betCountdown.start();
            }
        }

        // The action panel sends roll (161), open (162) and skip (163) requests for this room on
        // the gameTypeId channel.
        actionPanel = new ActionPanelDialog(this, roomId, userSession, gameTypeId);
        actionPanel.setOnDiceClick(new ActionPanelDialog.ActionListener() {
            @Override
            public void onClick(View v) {
                if (userSession != null) {
                    // Plays the roll sound and dismisses the panel first. The request is sent 300
                    // ms later from a Timer thread.
                    soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                    actionPanel.dismiss();
                    try {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = MessageBuilder.roomPayload161(roomId);
                                GameEventSender.send(userSession, gameTypeId, GameCattleStart.this, jsonObject);
                            }
                        }, 300);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Same pattern as the roll button, but the delayed request is the open payload 162.
        actionPanel.setOnOpenClick(new ActionPanelDialog.ActionListener() {
            @Override
            public void onClick(View v) {
                if (userSession != null) {
                    soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                    actionPanel.dismiss();
                    try {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = MessageBuilder.roomPayload162(roomId);
                                GameEventSender.send(userSession, gameTypeId, GameCattleStart.this, jsonObject);
                            }
                        }, 300);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Skip sends at once, with no sound or delay, and resets the panel instead of dismissing
        // it.
        actionPanel.setOnSkipClick(new ActionPanelDialog.ActionListener() {
            @Override
            public void onClick(View v) {
                if (userSession != null) {
                    JSONObject jsonObject = MessageBuilder.roomPayload163(roomId);
                    GameEventSender.send(userSession, gameTypeId, GameCattleStart.this, jsonObject);
                    actionPanel.resetState();
                }
            }
        });

        Log.e("====吹牛开始====", "====吹牛开始====3");
        // Sounds load on the main thread once onCreate returns, before any game event reaches
        // code 12. soundIds maps fixed keys to SoundPool sample ids. Keys 1–7 are effects. 13–35
        // and 43–65 are spoken counts 3–25, with the second set using the resources named "boy".
        // 71–76 and 81–86 are spoken faces 1–6 in the same two sets. Case 165 relies on these
        // offsets.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Allows up to 10 simultaneous streams on the system audio stream.
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                soundIds.put(1, soundPool.load(GameCattleStart.this, R.raw.dices, 1));
                soundIds.put(2, soundPool.load(GameCattleStart.this, R.raw.diceboyopen, 1));
                soundIds.put(3, soundPool.load(GameCattleStart.this, R.raw.dice_open, 1));
                soundIds.put(4, soundPool.load(GameCattleStart.this, R.raw.gamewinner, 1));
                soundIds.put(5, soundPool.load(GameCattleStart.this, R.raw.gamelow, 1));
                soundIds.put(6, soundPool.load(GameCattleStart.this, R.raw.dice_count, 1));
                soundIds.put(7, soundPool.load(GameCattleStart.this, R.raw.timecoundown, 1));
                soundIds.put(13,soundPool.load(GameCattleStart.this, R.raw.dice_num3, 2));
                soundIds.put(14,soundPool.load(GameCattleStart.this, R.raw.dice_num4, 2));
                soundIds.put(15, soundPool.load(GameCattleStart.this, R.raw.dice_num5, 2));
                soundIds.put(16, soundPool.load(GameCattleStart.this, R.raw.dice_num6, 2));
                soundIds.put(17, soundPool.load(GameCattleStart.this, R.raw.dice_num7, 2));
                soundIds.put(18, soundPool.load(GameCattleStart.this, R.raw.dice_num8, 2));
                soundIds.put(19, soundPool.load(GameCattleStart.this, R.raw.dice_num9, 2));
                soundIds.put(20, soundPool.load(GameCattleStart.this, R.raw.dice_num10, 2));
                soundIds.put(21, soundPool.load(GameCattleStart.this, R.raw.dice_num11, 2));
                soundIds.put(22, soundPool.load(GameCattleStart.this, R.raw.dice_num12, 2));
                soundIds.put(23, soundPool.load(GameCattleStart.this, R.raw.dice_num13, 2));
                soundIds.put(24, soundPool.load(GameCattleStart.this, R.raw.dice_num14, 2));
                soundIds.put(25, soundPool.load(GameCattleStart.this, R.raw.dice_num15, 2));
                soundIds.put(26, soundPool.load(GameCattleStart.this, R.raw.dice_num16, 2));
                soundIds.put(27, soundPool.load(GameCattleStart.this, R.raw.dice_num17, 2));
                soundIds.put(28, soundPool.load(GameCattleStart.this, R.raw.dice_num18, 2));
                soundIds.put(29, soundPool.load(GameCattleStart.this, R.raw.dice_num19, 2));
                soundIds.put(30, soundPool.load(GameCattleStart.this, R.raw.dice_num20, 2));
                soundIds.put(31, soundPool.load(GameCattleStart.this, R.raw.dice_num21, 2));
                soundIds.put(32, soundPool.load(GameCattleStart.this, R.raw.dice_num22, 2));
                soundIds.put(33, soundPool.load(GameCattleStart.this, R.raw.dice_num23, 2));
                soundIds.put(34, soundPool.load(GameCattleStart.this, R.raw.dice_num24, 2));
                soundIds.put(35, soundPool.load(GameCattleStart.this, R.raw.dice_num25, 2));
                soundIds.put(43,soundPool.load(GameCattleStart.this, R.raw.dice_numboy3, 2));
                soundIds.put(44,soundPool.load(GameCattleStart.this, R.raw.dice_numboy4, 2));
                soundIds.put(45, soundPool.load(GameCattleStart.this, R.raw.dice_numboy5, 2));
                soundIds.put(46, soundPool.load(GameCattleStart.this, R.raw.dice_numboy6, 2));
                soundIds.put(47, soundPool.load(GameCattleStart.this, R.raw.dice_numboy7, 2));
                soundIds.put(48, soundPool.load(GameCattleStart.this, R.raw.dice_numboy8, 2));
                soundIds.put(49, soundPool.load(GameCattleStart.this, R.raw.dice_numboy9, 2));
                soundIds.put(50, soundPool.load(GameCattleStart.this, R.raw.dice_numboy10, 2));
                soundIds.put(51, soundPool.load(GameCattleStart.this, R.raw.dice_numboy11, 2));
                soundIds.put(52, soundPool.load(GameCattleStart.this, R.raw.dice_numboy12, 2));
                soundIds.put(53, soundPool.load(GameCattleStart.this, R.raw.dice_numboy13, 2));
                soundIds.put(54, soundPool.load(GameCattleStart.this, R.raw.dice_numboy14, 2));
                soundIds.put(55, soundPool.load(GameCattleStart.this, R.raw.dice_numboy15, 2));
                soundIds.put(56, soundPool.load(GameCattleStart.this, R.raw.dice_numboy16, 2));
                soundIds.put(57, soundPool.load(GameCattleStart.this, R.raw.dice_numboy17, 2));
                soundIds.put(58, soundPool.load(GameCattleStart.this, R.raw.dice_numboy18, 2));
                soundIds.put(59, soundPool.load(GameCattleStart.this, R.raw.dice_numboy19, 2));
                soundIds.put(60, soundPool.load(GameCattleStart.this, R.raw.dice_numboy20, 2));
                soundIds.put(61, soundPool.load(GameCattleStart.this, R.raw.dice_numboy21, 2));
                soundIds.put(62, soundPool.load(GameCattleStart.this, R.raw.dice_numboy22, 2));
                soundIds.put(63, soundPool.load(GameCattleStart.this, R.raw.dice_numboy23, 2));
                soundIds.put(64, soundPool.load(GameCattleStart.this, R.raw.dice_numboy24, 2));
                soundIds.put(65, soundPool.load(GameCattleStart.this, R.raw.dice_numboy25, 2));
                soundIds.put(71, soundPool.load(GameCattleStart.this, R.raw.dice1, 1));
                soundIds.put(72, soundPool.load(GameCattleStart.this, R.raw.dice2, 1));
                soundIds.put(73, soundPool.load(GameCattleStart.this, R.raw.dice3, 1));
                soundIds.put(74, soundPool.load(GameCattleStart.this, R.raw.dice4, 1));
                soundIds.put(75, soundPool.load(GameCattleStart.this, R.raw.dice5, 1));
                soundIds.put(76, soundPool.load(GameCattleStart.this, R.raw.dice6, 1));
                soundIds.put(81, soundPool.load(GameCattleStart.this, R.raw.diceboy1, 1));
                soundIds.put(82, soundPool.load(GameCattleStart.this, R.raw.diceboy2, 1));
                soundIds.put(83, soundPool.load(GameCattleStart.this, R.raw.diceboy3, 1));
                soundIds.put(84, soundPool.load(GameCattleStart.this, R.raw.diceboy4, 1));
                soundIds.put(85, soundPool.load(GameCattleStart.this, R.raw.diceboy5, 1));
                soundIds.put(86, soundPool.load(GameCattleStart.this, R.raw.diceboy6, 1));
            }
        });
        Log.e("====吹牛开始====", "====吹牛开始====4");
    }

    /**
     * Uses the cached UserInfo when one is present. Otherwise it starts a fetch, and this method
     * leaves userInfo unset.
     */
    private void loadUserInfo() {
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
        } else {
            RequestUtils.fetchUserInfo(getApplicationContext(), accessToken);
        }
    }

    /**
     * Binds views and adapters. Both person lists start on the same players list, and the count
     * column starts hidden with no rows.
     */
    private void initViews() {
        titleBar = (GameCattleTitleBar) this.findViewById(R.id.gamereadytitle);
        titleBar.setRoomId("房间号：" + String.valueOf(roomId));
        // The private extra changes only the room label.
        if (getIntent().getBooleanExtra("private",false)){
            titleBar.setCattleRoom("吹牛    私有包房");
        }else {
            titleBar.setCattleRoom("吹牛");
        }
        chatButton = (GameCattleChatButton) this.findViewById(R.id.gamecattle_chat_buttom);
        personRecyclerView = (RecyclerView) this.findViewById(R.id.personintorecyclerview);
        personRecyclerView.setHasFixedSize(true);
        personLayoutManager = new MyLinearLayoutManager(this);
        personLayoutManager.setOrientation(RecyclerView.VERTICAL);
        personRecyclerView.setLayoutManager(personLayoutManager);
        personAdapter = new UserCattleAdapter(this, players, isSpectator);
        personRecyclerView.addItemDecoration(new DividerDecoration(this, 1, 1, R.color.gamecattledicesitemnums));
        personRecyclerView.setAdapter(personAdapter);

        openPersonRecyclerView = (RecyclerView) this.findViewById(R.id.personintorecyclerviewopen);
        openPersonRecyclerView.setHasFixedSize(true);
        // The layout manager field is reassigned here, so afterwards it refers to the open list's
        // manager.
        personLayoutManager = new MyLinearLayoutManager(this);
        personLayoutManager.setOrientation(RecyclerView.VERTICAL);
        openPersonRecyclerView.setLayoutManager(personLayoutManager);
        openPersonAdapter = new UserCattleAdapter(this, players, isSpectator);
        openPersonRecyclerView.addItemDecoration(new DividerDecoration(this, 1, 1, R.color.gamecattledicesitemnums));
        openPersonRecyclerView.setAdapter(openPersonAdapter);

        List<String> listDices = new ArrayList<>();
        numsRecyclerView = (RecyclerView) this.findViewById(R.id.act_cattle_numsrecyclerview);
        numsRecyclerView.setVisibility(View.GONE);
        diceTopBg = (ImageView) this.findViewById(R.id.act_cattle_num_tou_zi_top_bg_top);
        topView =this.findViewById(R.id.view_top);
        diceTopBg.setVisibility(View.GONE);
        numsRecyclerView.setHasFixedSize(true);
        numsLayoutManager = new MyLinearLayoutManager(this);
        numsLayoutManager.setOrientation(RecyclerView.VERTICAL);
        numsRecyclerView.setLayoutManager(numsLayoutManager);
        // Starts with an empty row list; case 15 replaces this adapter.
        numsAdapter = new CattleStartDicesAdapter(this, listDices, 1, 1, 0);
        numsRecyclerView.setAdapter(numsAdapter);

        messageRecyclerView = (RecyclerView) findViewById(R.id.massagecattlerecyclerview);
        worldChatRecyclerView = (CustomWorldRecyclerView) this.findViewById(R.id.recycler_world_chat);
        worldChatRecyclerView.setBackgroundColor(this.getResources().getColor(R.color.gamecattle_world_chat));
        messageRecyclerView.setHasFixedSize(true);
        messageLayoutManager = new MyLinearLayoutManager(this);
        messageLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageRecyclerView.setLayoutManager(messageLayoutManager);
        messageAdapter = new GameReadyChatAdapter2(this, messageList);
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        // Scrolls only when there is a row, because an empty list would give position -1.
        if (messageList.isEmpty() == false) {
            messageRecyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Keeps the chat button drawn above the lists.
        chatButton.bringToFront();
    }


    /**
     * Sets up the title-bar settings action and creates uiHandler, the main-thread dispatcher that
     * every message code below goes through.
     */
    private void initListeners() {
        titleBar.setRightListener(new GameCattleTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // A new dialog is built on each tap, showing the current sound state, the last
                // fetched balance and the room id.
                settingsDialog = new GameReadySettingDialog(GameCattleStart.this, soundEnabled);
                settingsDialog.setCoinText("" + myBalance);
                settingsDialog.setRoomId(String.valueOf(roomId));
                settingsDialog.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        // Flips the stored flag, the field and the dialog's check together so the
                        // three agree.
                        if (soundEnabled) {
                            gamePrefs.edit().putBoolean("game", false).commit();
                            soundEnabled = false;
                            settingsDialog.setSoundChecked(false);
                        } else {
                            gamePrefs.edit().putBoolean("game", true).commit();
                            soundEnabled = true;
                            settingsDialog.setSoundChecked(true);
                        }
                    }
                });
                settingsDialog.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        // Leaving: notifies the room channel, clears the stored room id
                        // (game_rooid) and any act id, stops the opening and turn countdowns, then
                        // finishes.
                        if (userSession != null) {
                            JSONObject jsonObject = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                            GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
                        }
                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                        if (actId != 0) {
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        }
                        if (betCountdown != null) {
                            betCountdown.cancel();
                        }
                        if (turnCountdown != null) {
                            turnCountdown.cancel();
                        }
                        settingsDialog.dismiss();
                        finish();
                    }
                });
            }
        });

        // Built with no arguments on the main thread, so every message is handled on the main
        // looper.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 6 means the connection dropped (EventBusData code 4). With an act id,
                    // the room is checked through the API. Without one, the client leaves the room
                    // the same way the exit option does, then finishes.
                    case 6:
                        MessageUtils.showToast("掉线重连中....", Toast.LENGTH_SHORT);
                        if (actId != 0) {
                            checkRoomStatus();
                        } else {
                            JSONObject jsonObject = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                            GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                            if (actId != 0) {
                                PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            }
                            finish();
                        }
                        break;
                    // Code 7 rebinds the chat rows and jumps to the last one.
                    case 7:
                        messageAdapter.setMessages(messageList);
                        messageAdapter.notifyDataSetChanged();
                        if (messageList.isEmpty() == false) {
                            messageLayoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                        break;
                    // Code 10 means room entry failed. The client leaves using type 100 instead of
                    // gameTypeId, then finishes.
                    case 10:
                        MessageUtils.showToast("进入房间失败", Toast.LENGTH_SHORT);
                        JSONObject jsonObject = MessageBuilder.roomTypePayload(roomId, 100);
                        GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
                        finish();
                        break;
                    // Code 11 rebuilds the seat list with the default adapter mode.
                    case 11:
                        personAdapter = new UserCattleAdapter(GameCattleStart.this, players, isSpectator);
                        personRecyclerView.setAdapter(personAdapter);
                        personAdapter.notifyDataSetChanged();
                        break;
                    // Code 12 carries one game event that has already been filtered to this room.
                    // Its shId selects the step below.
                    case 12:
                        gameMessage = (GameInfoCattleArtors) msg.obj;
                        String name = null;
                        String headImage = null;
                        switch (gameMessage.getShId()) {
                            // 4 is a chat line. The sender's avatar and name come from
                            // playersCopy, with the last match winning, and they stay null when
                            // the sender is not found there.
                            case 4:
                                for (int i = 0; i < playersCopy.size(); i++) {
                                    if (gameMessage.getUid() == playersCopy.get(i).getUid()) {
                                        headImage = playersCopy.get(i).getAvatar();
                                        name = playersCopy.get(i).getNickname();
                                    }
                                }
                                newMessage = new RoomInfoChat();
                                newMessage.setHeadImage(headImage);
                                newMessage.setNameText(name);
                                newMessage.setMsg(gameMessage.getMessage());
                                newMessage.setFmt(gameMessage.getFormat());
                                messageList.add(newMessage);
                                sendHandlerMessage(7, "maseegechange");
                                break;
                            // 161 and 162 carry dice after a roll or an open. Only an event for
                            // the current user updates that user's seat and the action panel;
                            // events for other users change just the shared fields above the
                            // check.
                            case 161://骰子结果
                                diceType = gameMessage.getShId();
                                diceValues = gameMessage.getDices();
                                roomId = gameMessage.getRoomId();
                                if (myUserId == gameMessage.getUid()) {
                                    for (int i = 0; i < players.size(); i++) {
                                        if (players.get(i).getUid() == gameMessage.getUid()) {
                                            players.get(i).setDices(gameMessage.getDices());
                                        }
                                    }
                                    actionPanel.updateDices(diceType, diceValues);
                                }
                                break;
                            case 162:
                                diceType = gameMessage.getShId();
                                diceValues = gameMessage.getDices();
                                roomId = gameMessage.getRoomId();
                                if (myUserId == gameMessage.getUid()) {
                                    for (int i = 0; i < players.size(); i++) {
                                        if (players.get(i).getUid() == gameMessage.getUid()) {
                                            players.get(i).setDices(gameMessage.getDices());
                                        }
                                    }
                                    actionPanel.updateDices(diceType, diceValues);
                                }
                              break;
                            // 163 is a skip. Only the current user's own skip switches the seat
                            // list to adapter mode 163.
                            case 163:
                                gameMessage.getUid();
                                if (myUserId == gameMessage.getUid()) {
                                    personAdapter = new UserCattleAdapter(GameCattleStart.this, players,163,isSpectator);
                                    personRecyclerView.setAdapter(personAdapter);
                                }
                              break;
                            // 164 starts a bid turn. The previous panel is toggled, the turn
                            // fields are stored, and the opening countdown stops. A turn countdown
                            // of timeLimit seconds starts, or none when timeLimit is 0.
                            case 164://出价
                                if (bidPanel != null) {
                                    bidPanel.toggle();
                                }
                                roomId = gameMessage.getRoomId();
                                int timeLimit = gameMessage.getTimeLimit();
                                activeUserId = gameMessage.getUid();
                                pendingUserId = gameMessage.getNextUid();
                                currentRound = gameMessage.getBidCount();
                                currentFace = gameMessage.getBidPoint();
                                betLimit = gameMessage.getInning();
                                roundSeconds = timeLimit;
                                if (betCountdown != null) {
                                    betCountdown.cancel();
                                }
                                if (roundSeconds > 0) {
                                    if (turnCountdown != null) {
                                        turnCountdown.cancel();
                                        turnCountdown = new TurnTimer(roundSeconds * 1000, 1000);
                                        turnCountdown.start();
                                    } else {
                                        turnCountdown = new TurnTimer(roundSeconds * 1000, 1000);
                                        turnCountdown.start();
                                    }
                                }
                                // The bidder's seat takes the bid count, face and time limit.
                                for (int i = 0; i < players.size(); i++) {
                                    if (players.get(i).getUid() == gameMessage.getUid()) {
                                        players.get(i).setQuantity(gameMessage.getBidCount());
                                        players.get(i).setDot(gameMessage.getBidPoint());
                                        players.get(i).setLimit(gameMessage.getTimeLimit());
                                    }
                                }
                                // The turn state is kept on seat 1, where UserCattleAdapter reads
                                // it; the audience has no seats until a resync fills them.
                                if (players.size() > 1) {
                                    players.get(1).setNewuid(gameMessage.getNextUid());
                                    players.get(1).setInning(gameMessage.getInning());
                                    players.get(1).setLastUid(gameMessage.getUid());
                                }
                                //投注时间，投注骰子数量，投注点数，改变状态，按钮当前显示，服务器链接
                                if (gameMessage.getBidCount() == 0) {
                                    // The new panel's lowest allowed bid depends on the last bid.
                                    // With no bid yet it is 3 of face 2. After a bid on face 6 it
                                    // is one more die at face 2. Otherwise it is the same count at
                                    // the next face. Example: after 4 fives the panel opens at 4
                                    // sixes; after 4 sixes it opens at 5 twos.
                                    bidPanel = new BidPanel(GameCattleStart.this, gameMessage.getTimeLimit(), 3, 2, 0, userSession, roomId, gameTypeId, players.size(), "0");
                                    bidPanel.toggle();
                                } else if (gameMessage.getBidPoint()==6) {
                                    bidPanel = new BidPanel(GameCattleStart.this, gameMessage.getTimeLimit(), gameMessage.getBidCount()+1, 2, 0, userSession, roomId, gameTypeId, players.size(), "6");
                                    bidPanel.toggle();
                                }else {
                                    bidPanel = new BidPanel(GameCattleStart.this, gameMessage.getTimeLimit(), gameMessage.getBidCount(), gameMessage.getBidPoint()+1, 0, userSession, roomId, gameTypeId, players.size(), "0");
                                    bidPanel.toggle();
                                }

                                // The seat adapter gets the panel, connection and sound flag for
                                // this turn.
                                personAdapter = new UserCattleAdapter(GameCattleStart.this, players, 164, roomId, isSpectator, gameTypeId, userSession, soundEnabled, bidPanel);
                                personRecyclerView.setAdapter(personAdapter);

                                break;
                            // 165 follows a placed bid. The title shows the coin value, the
                            // bidder's seat takes the bid, and the bid is spoken.
                            case 165://出数加注之后广播
                                titleBar.setCoin(gameMessage.getCoin() + "金币");
                                int index = 0;
                                // index stays 0 when the bidder's uid is not in players, so seat
                                // 0's sex picks the voice. With no seats no voice plays.
                                for (int i = 0; i < players.size(); i++) {
                                    if (players.get(i).getUid() == gameMessage.getUid()) {
                                        players.get(i).setQuantity(gameMessage.getBidCount());
                                        players.get(i).setDot(gameMessage.getBidPoint());
                                         index=i;
                                    }
                                }
                                if (soundEnabled && !players.isEmpty()) {
                                    // Sex 1 uses the boy voices at keys count+40 and face+80;
                                    // everyone else uses count+10 and face+70. The face plays 600
                                    // ms after the count, on a Timer thread. Example: 5 threes
                                    // from sex 1 plays keys 45 then 83; from anyone else it plays
                                    // 15 then 73.
                                    if (players.get(index).getSex() == 1){
                                        soundPool.play(soundIds.get(gameMessage.getBidCount()+40), 1,1, 2, 0, 1);
                                      try {
                                          new Timer().schedule(new TimerTask() {
                                              @Override
                                              public void run() {
                                                  if (String.valueOf(gameMessage.getBidPoint()) != null) {
                                                      soundPool.play(soundIds.get(gameMessage.getBidPoint()+80), 1, 1, 0, 0, 1);
                                                  }
                                              }
                                          }, 600);
                                      } catch (Exception e) {

                                      }
                                    } else {
                                        soundPool.play(soundIds.get(gameMessage.getBidCount()+10), 1,1, 2, 0, 1);
                                        try {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    soundPool.play(soundIds.get(gameMessage.getBidPoint()+70), 1, 1, 0, 0, 1);
                                                }
                                            }, 600);
                                        } catch (Exception e) {

                                        }
                               }
                                }
                            break;
                            // 166 reveals all dice. The current user's sex picks the open sound,
                            // the count column is shown, and the true count for the bid face is
                            // worked out.
                            case 166:
                                // The winner and loser uids are kept only to pass to the reveal
                                // adapters.
                                gameStartTime = gameMessage.getWinner();
                                gameEndTime = gameMessage.getLoser();
                                for (int i = 0; i < players.size(); i++) {
                                    if (players.get(i).getUid() == myUserId) {
                                        if (players.get(i).getSex() == 1) {
                                            soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                                        } else {
                                            soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
                                        }
                                    }
                                }
                                numsRecyclerView.setVisibility(View.VISIBLE);
                                topView.setVisibility(View.VISIBLE);
                                diceTopBg.setVisibility(View.GONE);
                                playMode = gameMessage.getOneCalled();
                               int forza = 0;
                                int lasfinsa = 0;
                                // For each uid in the map, the matching seat receives its dice.
                                // Dice equal to the bid face and dice showing 1 are counted for
                                // every entry in the map, whether or not a seat matched it.
                                for (Map.Entry<Long, int[]> map : gameMessage.getAllDices().entrySet()) {
                                    for (int i = 0; i < players.size(); i++) {
                                      if (players.get(i).getUid() == map.getKey()) {
                                            players.get(i).setDices(map.getValue());
                                      }
                                    }
                                    int[] a = map.getValue();
                                   for (int j = 0; j < a.length; j++) {
                                     if (a[j] == currentFace) {
                                          forza++;
                                    }
                                     if (a[j] == 1) {
                                         lasfinsa++;
                                    }
                                }
                               }
                                // Example: dice {1,3,3} and {3,5,1} with face 3 give 3 faces and 2
                                // ones, so totalCount is 5 in mode 0 and 3 in mode 1. Any other
                                // mode leaves totalCount as it was.
                                if (playMode == 1) {
                                    totalCount = forza;
                                } else if (playMode== 0) {
                                    totalCount = forza + lasfinsa;
                                }
                                // Ticks once per second over players.size()+1 seconds; 4 seats
                                // give a 5000 ms span.
                                if (revealCountdown != null) {
                                    revealCountdown.cancel();
                                    revealCountdown = new RevealTimer((players.size()+1) * 1000, 1000);
                                    revealCountdown.start();
                                } else {
                                    revealCountdown = new RevealTimer((players.size()+1) * 1000, 1000);
                                    revealCountdown.start();
                                }
                                break;
                            // 167 is the result. It plays the win or loss sound, builds the
                            // ranking rows with buildNameList and posts the history. The move to
                            // the ready screen waits timeLimit+2 seconds.
                            case 167://开奖结果
                                for (int i = 0; i < players.size(); i++) {
                                    if (gameMessage.getUid() == players.get(i).getUid()) {
                                        players.get(i).getAvatar();
                                    }
                                }
                                // The win (status 1) and loss (status 3) sounds also require the
                                // app to be in the foreground.
                                if (soundEnabled) {
                                    if (gameMessage.getStatus() == 1) {
                                        if (ProcessUtils.isAppInForeground(GameCattleStart.this,"GameDrawStart")) {
                                            soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
                                        }
                                    }
                                    if (gameMessage.getStatus() == 3) {
                                        if (ProcessUtils.isAppInForeground(GameCattleStart.this,"GameDrawStart")) {
                                            soundPool.play(soundIds.get(5), 1, 1, 0, 0, 1);
                                        }
                                    }
                                }
                                // Takes the current user's nickname from that user's seat.
                                for (int i = 0; i < players.size(); i++) {
                                    if (players.get(i).getUid() == UserIdUtils.getUserId()) {
                                        myNickname = players.get(i).getNickname();
                                    }
                                }
                                Log.e("==============", "=========coin=======" + gameMessage.getCoin());
                                Log.e("==============", "=========string-coin=======" + String.valueOf(gameMessage.getCoin()));
                                ArrayList<String[]> listName = buildNameList(gameMessage.getList(), players);
                                resultDialog = new FailureRankDialog(GameCattleStart.this, listName);
                                messageHistory.add(gameMessage);
                                EventBus.getDefault().post(messageHistory);
                                try {
                                    // Runs on a Timer thread after (timeLimit+2) seconds, so a
                                    // limit of 5 gives 7000 ms. The owner flag from onCreate picks
                                    // the private or public ready screen, and the seats go along
                                    // as GameInfo rows.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // A punishment (168) has already left this screen.
                                            if (isFinishing()) {
                                                return;
                                            }
                                            if (resultDialog != null) {
                                                resultDialog.dismiss();
                                            }
                                            if (soundPool != null) {
                                                soundPool.release();
                                            }
                                            Intent intent = null;
                                            if (hasRoomOwner) {
                                                intent = new Intent(GameCattleStart.this, GameReadyPrivate.class);
                                            } else {
                                                intent = new Intent(GameCattleStart.this, GameReady.class);
                                            }
                                            intent.putExtra("roomId", String.valueOf(roomId));
                                            intent.putExtra("meIsRoom", meIsRoomOwner);
                                            intent.putExtra("gameinfolist", seatInfos());
                                            startActivity(intent);
                                            GameCattleStart.this.finish();
                                        }
                                    }, (gameMessage.getTimeLimit()+2) * 1000);
                                } catch (Exception e) {

                                }
                                break;
                            case 168:
                                // 168 is the punishment. Each seat is compared with every later
                                // seat, and later seats with the same uid are removed before the
                                // history is posted and the punishment screen starts.
                                for (int i = 0; i < players.size() - 1; i++) {
                                    for (int j = i + 1; j < players.size(); j++) {
                                        if (players.get(j).getUid() == players.get(i).getUid()) {
                                            players.remove(j);
                                        }
                                    }
                                }
                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                }
                                messageHistory.add(gameMessage);
                                EventBus.getDefault().post(messageHistory);
                                String[] punishNames = gameMessage.getPunish();
                                long[] uids = gameMessage.getUids();
                                // The punishment screen receives the time limit as a string, the
                                // punishment names, the uids, the history, the seat list, the
                                // winner and the loser.
                                Intent intent = new Intent(GameCattleStart.this, GameCattleOver.class);
                                intent.putExtra("limit", String.valueOf(gameMessage.getTimeLimit()));
                                intent.putExtra("word", "游戏惩罚");
                                intent.putExtra("uselistall", messageHistory);
                                intent.putExtra("uselist", seatInfos());
                                intent.putExtra("strings", punishNames);
                                intent.putExtra("roomid", String.valueOf(gameMessage.getRoomId()));
                                intent.putExtra("uids", uids);
                                intent.putExtra("winner", String.valueOf(gameMessage.getWinner()));
                                intent.putExtra("id", String.valueOf(gameMessage.getLoser()));
                                startActivity(intent);
                                finish();
                                break;
                        }
                        break;
                    // Code 15 comes from RevealTimer each time a seat joins revealedPlayers. It
                    // counts the matches shown so far and rebuilds the count column.
                    case 15:
                        personAdapter = new UserCattleAdapter(GameCattleStart.this, players, 167, revealedPlayers.size());
                        personRecyclerView.setAdapter(personAdapter);
                        int winCountOne = 0;
                        int winCountOneTwo = 0;
                        // Same counting as case 166, but only over the revealed seats.
                        for (int i = 0; i < revealedPlayers.size(); i++) {
                            int[] a = revealedPlayers.get(i).getDices();
                            for (int j = 0; j < a.length; j++) {
                                if (a[j] == currentFace) {
                                    winCountOne++;
                                }
                                if (a[j] == 1) {
                                    winCountOneTwo++;
                                }
                            }
                        }
                        if (playMode == 1) {
                            winCount = winCountOne;
                        } else if (playMode== 0) {
                            winCount = winCountOne + winCountOneTwo;
                        }
                        // The column tops out at the larger of the bid count and the true count.
                        // Its rows run "d" from 15 down to just above that top, then "c" from the
                        // top down to just above winCount, then "a" from winCount down to 1. The
                        // adapter's last argument is 0 when the bid was below the true count,
                        // otherwise 1.
                        if (currentRound < totalCount) {
                            List<String> listDices = new ArrayList<>();
                            if (totalCount < 15) {
                                for (int i = 15; i > totalCount; i--) {
                                    listDices.add("d" + i);
                                }
                            }
                            // Example: bid 4, totalCount 6 and winCount 2 give d15 to d7, c6 to
                            // c3, then a2 and a1, fifteen rows in all.
                            for (int i = totalCount; i > winCount; i--) {
                                listDices.add("c" + i);
                            }
                            for (int i = winCount; i > 0; i--) {
                                listDices.add("a" + i);
                            }
                            numsRecyclerView.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                            numsAdapter = new CattleStartDicesAdapter(GameCattleStart.this, listDices, currentRound, winCount, 0);
                            numsRecyclerView.setAdapter(numsAdapter);
                        } else {
                            // Example: bid 7, totalCount 5 and winCount 3 give d15 to d8, c7 to
                            // c4, then a3 to a1.
                            List<String> listDices = new ArrayList<>();
                            if (currentRound < 15) {
                                for (int i = 15; i > currentRound; i--) {
                                    listDices.add("d" + i);
                                }
                            }
                            for (int j = currentRound; j > winCount; j--) {
                                listDices.add("c" + j);
                            }
                            for (int g = winCount; g > 0; g--) {
                                listDices.add("a" + g);
                            }
                            numsRecyclerView.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                            numsAdapter = new CattleStartDicesAdapter(GameCattleStart.this, listDices, currentRound, winCount, 1);
                            numsRecyclerView.setAdapter(numsAdapter);
                        }
                        // The revealed seats go to the open list in mode 166, with the bid face,
                        // the mode and the winner and loser uids.
                        openPersonRecyclerView.setVisibility(View.VISIBLE);
                        openPersonAdapter = new UserCattleAdapter(GameCattleStart.this, revealedPlayers, 166, roomId, isSpectator, currentFace, playMode,gameStartTime,gameEndTime,"");
                        openPersonRecyclerView.setAdapter(openPersonAdapter);
                        soundPool.play(soundIds.get(6), 1, 1, 0, 0, 1);
                        break;
                    // Code 22 requests the room again after a successful room check.
                    case 22:
                        requestRoomInfo();
                        break;
                }
            }
        };
    }


    /**
     * Calls GameApi.canInRoom with 132, the act id and the room id. A count of 1 requests the room
     * again through code 22. Any other count leaves the room the same way the exit option does. A
     * failure does nothing.
     */
    public int checkRoomStatus() {
        requestResult = 2;
        GameApi.canInRoom(accessToken, 132, actId, roomId).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse baseResult) {
                handleCount((GameCountResult) baseResult);
            }

            @Override
            public void onFailure(BaseResponse baseResult) {
                ignoreCount((GameCountResult) baseResult);
            }

            public void ignoreCount(GameCountResult userResult) {

            }

            public void handleCount(GameCountResult userResult) {
                if (userResult.getCount() == 1) {
                    sendHandlerMessage(22, "进去房间");
                } else {
                    JSONObject jsonObject = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                    GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
                    PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                    if (actId != 0) {
                        PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                    }
                    finish();
                }
            }
        });
        // Always returns 2, whatever the answer, because the callbacks never assign requestResult.
        return requestResult;
    }


    @Subscribe
    public void ServicetoGameCattleMessageStartEventBus(GameInfoCattleMessage busData) {
        // Read as the game event it is a part of, so it takes the same room filter.
        Gson gson = new Gson();
        ServicetoGameCattleStartTwoEventBus(gson.fromJson(gson.toJsonTree(busData), GameInfoCattleArtors.class));
    }


    @Subscribe
    public void ServicetoGameCattleStartTwoEventBus(GameInfoCattleArtors busData) {
        // Events for other rooms, or with room id 0, are dropped. greenrobot's default posting
        // mode runs this method on the sender's thread, so the rest are passed to the main thread
        // as code 12.
        if (busData.getRoomId() != 0 && busData.getRoomId() == roomId) {
            sendHandlerMessage(12, busData);
        }
    }

    /**
     * Handles the room sync reply. Code 0 with status 2 refills the seats in place, so every
     * adapter holding players sees the new seats, and resets the action panel. Status 1 returns to
     * the ready screen. Status 0 does nothing. Any other status, or a nonzero code, posts 10.
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.CattleRoomData readyData) {
        if (readyData.getCode() == 0) {
            if (readyData.getStatus() == 2) {
                players.clear();
                ArrayList<GameInfoCattleArtorsTwo> mPlayerList = readyData.getActors();
                players.addAll(mPlayerList);
                personAdapter.notifyDataSetChanged();
                if (actionPanel != null) {
                    actionPanel.resetState();
                }
                titleBar.setRoomId("数据同步中");
            } else if (readyData.getStatus() == 1) {
                Intent intent = new Intent(this, GameReady.class);
                intent.putExtra("roomId", String.valueOf(roomId));
                intent.putExtra("gameinfolist", seatInfos());
                startActivity(intent);
                finish();
            } else if (readyData.getStatus() != 0 && readyData.getStatus() != 2) {
                sendHandlerMessage(10, "进入房间失败了");
            }
        } else {
            sendHandlerMessage(10, "进入房间失败");
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData eventBus) {
        // Only code 4 is handled; it marks a dropped connection and becomes code 6.
        if (eventBus.getCode() == 4) {
            sendHandlerMessage(6, "socketrestart");
        }
    }

    /**
     * Wraps what and obj in a Message. uiHandler must already exist, so this only works once
     * initListeners has run.
     */
    public void sendHandlerMessage(int what, Object text) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }


    /**
     * Exposes the chat button's input field.
     */
    public EditText getInputEditText() {
        return chatButton.getEditText();
    }

    /**
     * Returns the chat button's collected expressions.
     */
    public List<String> getCollectList() {  //收藏
        return chatButton.getCollect();
    }

    private CustomWorldRecyclerView worldChatRecyclerView;
    /**
     * Shows either the world chat list or the room chat list, never both at once.
     */
    public void setWorldChatVisible(boolean visible) {
        if (visible) {
            worldChatRecyclerView.setVisibility(View.VISIBLE);
            messageRecyclerView.setVisibility(View.GONE);
        } else {
            worldChatRecyclerView.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Room text goes to the ROOM channel with this room's id. World text goes to WORLD_CHAT,
     * addressed to chatTargetId with type 3. Nothing is sent when there is no connection.
     */
    public void sendChatMessage(String message, boolean isWorld) {
        if (userSession != null) {
            if (isWorld == false) {
                JSONObject jsonObject = MessageBuilder.roomMessagePayload("txt", message, Long.valueOf(roomId));
                GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
            } else {
                JSONObject jsonObject = MessageBuilder.atMessagePayload("txt", message, chatTargetId, 3);
                GameEventSender.send(userSession, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), GameCattleStart.this, jsonObject);
            }
        }
    }

    /**
     * A collected expression goes to the room as an image message.
     */
    public void sendExpression(String alias) {
        // Uses the same room payload as room text, but with the "img" kind.
        if (userSession != null) {
            JSONObject jsonObject = MessageBuilder.roomMessagePayload("img", alias, Long.valueOf(roomId));
            GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
        }
    }

    /**
     * Unregistering from EventBus ends event delivery. The method then stops the opening and turn
     * countdowns, frees the sounds and unregisters the world chat list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(this);
        if (betCountdown != null) {
            betCountdown.cancel();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        if (turnCountdown != null) {
            turnCountdown.cancel();
        }
        if (worldChatRecyclerView != null) {
            worldChatRecyclerView.unRegister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the enter-room payload on the room channel. It is used on the "again" path and after a
     * successful room check.
     */
    public void requestRoomInfo() {
        if (userSession != null) {
            JSONObject jsonObject = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(userSession, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleStart.this, jsonObject);
        }
    }

    /**
     * Back is ignored, so the screen is left only through the settings exit or the game flow.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returning false keeps the options menu from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for the first focus gain because views have no screen position or height before
        // layout.
        if (hasFocus && needLayoutInit) {
            computeListPositions();
            needLayoutInit = false;
        }
    }

    /**
     * listTopY is the message list's screen top minus the list's height, and inputTopY is the chat
     * button's top minus 10 dp. Example: a list top of 800 px and a height of 300 px give 500.
     */
    private void computeListPositions() {
        int[] location = new int[2];
        int[] loc2 = new int[2];
        messageRecyclerView.getLocationOnScreen(location);
        chatButton.getLocationOnScreen(loc2);
        listTopY = location[1] - messageRecyclerView.getHeight();
        inputTopY = loc2[1] - ScreenUtils.dipToPx(10);
    }



    /**
     * Fetches the profile and keeps only the coin balance, and only when the code is 0. A failure
     * leaves myBalance unchanged.
     */
    private void loadUserBalance(String accessToken) {

        GameApi.getMyInfo(accessToken).enqueue(new ResponseCallback() {

            @Override
            public void onSuccess(BaseResponse baseResult) {
                handleUserInfo((UserInfoResult) baseResult);
            }

            @Override
            public void onFailure(BaseResponse baseResult) {
                ignoreUserInfo((UserInfoResult) baseResult);
            }

            public void ignoreUserInfo(UserInfoResult userResult) {
            }

            public void handleUserInfo(UserInfoResult userResult) {
                if (userResult.getCode() == 0) {
                    myBalance = userResult.getUser().getCoin();
                }
            }
        });
    }

    /**
     * Counts down the opening phase in the title bar.
     */
    class BetTimer extends CountDownTimer {
        public BetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // In the tick with 5 to 6 s left, if the panel exists, a roll (161) and then a skip
            // (163) are sent on the player's behalf, and the panel is reset.
            if (millisUntilFinished > 4999 && millisUntilFinished < 5999) {
                if (actionPanel != null) {
                    JSONObject jsonObject = MessageBuilder.roomPayload161(roomId);
                    GameEventSender.send(userSession, gameTypeId, GameCattleStart.this, jsonObject);
                    actionPanel.resetState();
                    GameEventSender.send(userSession, gameTypeId, GameCattleStart.this, MessageBuilder.roomPayload163(Long.valueOf(roomId)));
                }
            }
            // In the tick with 3 to 4 s left, the countdown sound plays, but only when sound is on
            // and the app is in the foreground.
            if (millisUntilFinished > 2999 && millisUntilFinished < 3999) {
                if (soundEnabled) {
                    if (ProcessUtils.isAppInForeground(GameCattleStart.this,"GameDrawStart")){
                        soundPool.play(soundIds.get(7), 1, 1, 0, 0, 1);
                    }
                }
            }
            // Shows whole seconds left; for example, 5400 ms shows "5s".
            titleBar.setTime((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            titleBar.setTime("--");
        }
    }

    /**
     * Counts down a bid turn with the same clock and 3-second warning as BetTimer, but with no
     * automatic actions.
     */
    class TurnTimer extends CountDownTimer {
        public TurnTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 2999&&millisUntilFinished<3999) {
                if (soundEnabled) {
                    if (ProcessUtils.isAppInForeground(GameCattleStart.this,"GameDrawStart")){
                        soundPool.play(soundIds.get(7), 1, 1, 0, 0, 1);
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
     * The seats as GameInfo rows, the type the ready and punishment screens read them as.
     */
    private ArrayList<GameInfo> seatInfos() {
        // Serialises the seats to JSON and reads them back as GameInfo, so only fields whose JSON
        // names match carry over.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(players), new TypeToken<ArrayList<GameInfo>>() {}.getType());
    }

    /**
     * Turns each result row [a, uid, b] into [a, avatar, nickname, b, uid], finding the uid among
     * the seats by string comparison. The avatar and nickname stay null for an unknown uid.
     * Example: {"1","42","-10"} with seat 42 becomes {"1", its avatar, its name, "-10", "42"}.
     */
    private ArrayList<String[]> buildNameList(ArrayList<String[]> list,List<GameInfoCattleArtorsTwo> playersList) {
        ArrayList<String[]> listName = new ArrayList<>();
        for (int i=0;i<list.size();i++) {
            String[] value= new String[5];
            String [] row=list.get(i);
            String uid=row[1];
            value[0]=row[0];
            value[3]=row[2];
            value[4]=uid;
            for (GameInfoCattleArtorsTwo personnn :playersList){
                if (String.valueOf(personnn.getUid()).equals(uid)){
                    value[1]=personnn.getAvatar();
                    value[2]=personnn.getNickname();

                }
            }
            listName.add(value);
        }

        return listName;
    }

    /**
     * Adds one seat to revealedPlayers per tick, in seat order, and posts 15 each time. onFinish
     * switches the open list to its "start" mode.
     */
    class RevealTimer extends CountDownTimer {
        /**
         * Next seat to reveal. It starts at 0 for each new timer.
         */
        private int index;

        public RevealTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The span's extra second also ticks, with no seat left to reveal.
            if (index >= players.size()) {
                return;
            }
            // The seat object itself is shared, so dice set on it in case 166 show in both lists.
            revealedPlayers.add(players.get(index));
            sendHandlerMessage(15, "刷新列表");
            index++;
        }

        @Override
        public void onFinish() {
            openPersonAdapter = new UserCattleAdapter(GameCattleStart.this, revealedPlayers, 166, roomId, isSpectator,currentFace,playMode,gameStartTime,gameEndTime,"start");
            openPersonRecyclerView.setAdapter(openPersonAdapter);
            Log.e("==============","========list========"+String.valueOf(revealedPlayers));
            Log.e("============","==========cattleFinish======");
        }
    }

}
