/*
 * Runs the in-round screen of a draw-and-guess room: it shows the player strip, room chat and
 * drawing canvas, and reacts to game events pushed through EventBus. Each subscriber passes its
 * event to sendHandlerMessage, and the Handler built in initListeners applies it on the UI thread.
 * That Handler switches on the message code and, for room pushes, on the event's shId, to update
 * player lists, chat, countdown, word dialogs and the canvas. Guesses, word picks, chat and
 * leaving go out as JSON payloads over socketClient through GameEventSender. onCreate must fill
 * the shared lists before initViews binds adapters to them, and initListeners must run before
 * anything calls sendHandlerMessage.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.GamePersonInfoAdapter;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameDrawViewLocation;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.PaintData;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.widget.DrawTitleBar;
import com.caltarix.lib.widget.animation.GridSpacingDecoration;
import com.caltarix.lib.widget.dialog.ChoiceWordDialog;
import com.caltarix.lib.widget.dialog.EndRankDialog;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.lib.widget.dialog.InputDialog;
import com.caltarix.lib.widget.dialog.RechargeDialog;
import com.caltarix.lib.widget.dialog.ShareDialog;
import com.caltarix.lib.widget.dialog.WordOptionsDialog;
import com.caltarix.lib.widget.toast.PointPopupToast;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.CustomWorldRecyclerView;
import com.caltarix.widget.share.PopupHelper;
import com.caltarix.widget.chat.buttom.expression.GameDrawChatButtom;
import com.caltarix.widget.custmview.MyPaintView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GameDrawStart extends AppCompatActivity implements View.OnClickListener, DrawTitleBar.SettingClickListener {
    //黑色
    private RadioButton blackColorButton;
    //蓝色
    private RadioButton blueColorButton;
    //淡蓝
    private RadioButton lightBlueColorButton;

    //黄色
    private RadioButton yellowColorButton;
    //红色
    private RadioButton redColorButton;
    //淡橙色
    private RadioButton lightRedColorButton;
    //粉色
    private RadioButton pinkColorButton;
    //淡粉
    private RadioButton lightPinkColorButton;
    //大笔尖
    private RadioButton largeSizeButton;
    //中笔尖
    private RadioButton mediumSizeButton;
    //小笔尖
    private RadioButton smallSizeButton;
    //清空
    private RadioButton clearAllButton;
    //橡皮
    private RadioButton deleteButton;
    //绿色
    private RadioButton greenColorButton;
    /**
     * Maps a player uid to that player's view in the top strip and its on-screen coordinates.
     * cacheViewPositions fills it after layout, and showGuessResult reads it to place score and
     * wrong-guess bubbles; a uid missing here means no bubble is shown.
     */
    private Map<Long, GameDrawViewLocation> positionCache;
    /**
     * Non-audience players (role other than 2). playerAdapter is built on this same list object,
     * so clearing and refilling it, as the RoomData subscriber does, changes what the strip shows
     * once the adapter is notified.
     */
    private List<GameInfo> guessers;
    /**
     * Spectators (role 2). They are split out of guessers in onCreate or rebuilt from the server's
     * actors, and onCreate scans this list to decide whether the local user is a spectator.
     */
    private List<GameInfo> audienceList;
    /**
     * Everyone seen in the room: the initial players plus each player from an shId 1 push, so one
     * uid can appear more than once until the end-of-game timer merges duplicates. Chat pushes
     * look up avatar and nickname here, and the list is handed on when a new round screen starts.
     */
    private List<GameInfo> allPlayers;
    private MyLinearLayoutManager playerLayoutManager;
    /**
     * Backing list of the room chat. onCreate may replace it with the intent's history before
     * initViews hands it to messageAdapter. Code that appends to it posts handler message 7 to
     * rebind and scroll.
     */
    private List<RoomInfoChat> chatMessages;
    private MyLinearLayoutManager messageLayoutManager;
    /**
     * Current countdown. Each push that carries a positive limit cancels it and starts a fresh
     * one, because a running CountDownTimer cannot be given a new duration.
     */
    private RoundCountDownTimer roundTimer;
    private GamePersonInfoAdapter playerAdapter;
    /**
     * Seconds left in the current phase, as last reported by the intent or the server; only values
     * above 0 start a timer.
     */
    private int remainingSeconds;
    private RecyclerView messageRecyclerView;
    /**
     * Game type id read from preferences; it is passed to the guess input dialog and to the
     * leave-room payload.
     */
    private int gameTypeId;
    private RecyclerView playerRecyclerView;
    private MyPaintView paintView;
    /**
     * True when drawerId equals the local user's id. updateSelfDrawer refreshes it, and the timer
     * and titles use it to keep hints away from the drawer.
     */
    private boolean isSelfDrawer;
    private ChatConnection socketClient;
    private RoomInfoChat currentMessage;
    /**
     * Word choices offered to the drawer. initWordChoice reads indexes 0 to 3, so the array must
     * hold at least four entries when the local user draws.
     */
    private String[] wordOptions;
    private GameReadySettingDialog settingsPopup;
    private BaseRecyclerAdapter wrapperAdapter;
    private boolean soundEnabled;
    String chatUserName;
    private UserInfoResult userInfo;
    private RelativeLayout readyPanel;
    private ImageView readyButton;
    private Handler eventHandler;
    private String currentWord;
    private LinearLayout dismissLayout;
    private GameDrawChatButtom chatInputBar;
    private int coinCount;
    /**
     * Whether the canvas accepts local drawing. It is set true only in the drawer branch of
     * initWordChoice and is re-applied to paintView on each shId 153 push.
     */
    private boolean drawStarted;
    /**
     * Hint text from shId 153; guessers see it in the title and chat when about 50 seconds remain.
     */
    private String hintText;
    private RelativeLayout guessPanel;
    private Bitmap roomScreenshot;
    private View decorView;
    private ImageView brushImage;
    private InputDialog wordPicker;
    private LinearLayout inputHideLayout;
    private BaseApplication app;
    /**
     * Event id stored under "act_id". A nonzero value makes a lost connection check room
     * eligibility through checkRoomStatus instead of leaving at once, and each leave path resets
     * it to 0.
     */
    private int activityId;
    /**
     * Cleared when leaving or on destroy; showGuessResult shows the wrong-guess bubble only while
     * it is true.
     */
    private Boolean isActive;
    private Intent launchIntent;
    private ChoiceWordDialog playerInfoPopup;
    private ShareDialog answerShareDialog;
    private WordOptionsDialog wordChoiceDialog;
    /**
     * Uid of the player currently drawing, taken from the intent or from shId 150 pushes. It is
     * compared with the local user's id to decide who may draw, who may chat and who sees the
     * word.
     */
    private long drawerId;
    /**
     * Score popups opened by showGuessResult. They are dismissed through handler message 11, and
     * the list is emptied when the next drawer is announced.
     */
    private List<PopupWindow> popupWindows;
    private PointPopupToast resultPopupFactory;
    private RechargeDialog clearConfirmDialog;
    private PopupHelper popupHelper;
    /**
     * Character count of the answer from shId 153. When it is 0, the timer's hint chat entries are
     * added without text.
     */
    private int hintLength;
    private int popupWidth;
    private View popupView;
    private EndRankDialog userListDialog;
    private Bitmap shareImage;
    private com.caltarix.widget.share.ShareDialog resultDialog;
    private Bitmap answerBitmap;
    private SoundPool soundPool;
    /**
     * Maps a fixed key to the sample id returned by SoundPool.load; the loading block in onCreate
     * lists which key plays when.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();
    private CustomWorldRecyclerView worldChatList;
    private DrawTitleBar titleBar;
    private long roomId;
    private String paintKey;
    private PaintData coordinateData;
    private int screenHeight;
    private GameReadyChatAdapter messageAdapter;
    private SharedPreferences gameSettings;
    private String accessToken;
    /**
     * True for spectators. It hides the guess panel, skips word choice and shows the audience
     * badge in the title bar.
     */
    private boolean isAudience;

    /**
     * Ends any GameReady screen, goes fullscreen, reads settings and launch extras, then builds
     * views and listeners. There are three launch modes. An "audience" extra marks a spectator and
     * asks the server for room state. An "again" extra without it also asks the server. Otherwise
     * the words, seconds, player list, drawer uid and chat history all come from the intent. Room
     * state asked for here arrives later through the RoomData subscriber.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the waiting-room screen tracked by AppActivityManager so it does not stay behind
        // this one.
        AppActivityManager.getInstance().finishActivity(GameReady.class);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gamedrawstart);
        decorView = getWindow().getDecorView();
        // Registers the @Subscribe methods below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        AppActivityManager.getInstance().addActivity(this);
        popupView = LayoutInflater.from(GameDrawStart.this).inflate(R.layout.popupview, null);
        popupWidth = popupView.getWidth();
        popupHelper = new PopupHelper(popupView);
        popupWindows = new ArrayList<>();
        positionCache = new HashMap<>();
        drawStarted = false;
        activityId = PrefsUtils.getPrefs().getInt("act_id", 0);
        gameSettings = getSharedPreferences("game_mediaplayer", Context.MODE_PRIVATE);
        // Sound is on unless the "game" flag was stored as false; the settings dialog writes the
        // same key.
        soundEnabled = gameSettings.getBoolean("game", true);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        app = (BaseApplication) getApplication();
        // The connection used for every outgoing send; each request method checks it for null
        // before sending.
        socketClient = app.getUserInfo();
        isAudience = false;
        guessers = new ArrayList<>();
        audienceList = new ArrayList<>();
        allPlayers = new ArrayList<>();
        chatMessages = new ArrayList<>();
        launchIntent = getIntent();
        // The room id extra is a decimal string. A missing or non-numeric value makes
        // Integer.valueOf throw, which ends onCreate.
        roomId = Integer.valueOf(launchIntent.getStringExtra("roomId"));
        isActive = true;
        //初始化声音池
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        //装载声音池
        soundIds.put(1, soundPool.load(this, R.raw.gamedrawansererro, 1));
        // Keys are looked up by number elsewhere. Key 1 plays on a wrong guess in showGuessResult
        // and key 2 on a scoring guess. Key 3 plays in the timer's last-three-seconds window. Keys
        // 5 and 4 play at game end for sound types 1 and 3.
        soundIds.put(2, soundPool.load(this, R.raw.gamedrawanserright, 1));
        soundIds.put(3, soundPool.load(this, R.raw.timecoundown, 1));
        soundIds.put(4, soundPool.load(this, R.raw.gamelow, 1));
        soundIds.put(5, soundPool.load(this, R.raw.gamewinner, 1));

        if (launchIntent.getStringExtra("audience") == null) {
            // Replay launch: the round data is not in the intent, so it is requested and arrives
            // through the RoomData subscriber.
            if (launchIntent.getStringExtra("again") != null) {
                requestRoomInfo();
            } else {
                // Fresh round: everything comes from the intent. "second" and "uid" are parsed as
                // numbers, and "uselist" must be a serialized list of GameInfo.
                gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
                wordOptions = launchIntent.getStringArrayExtra("words");
                remainingSeconds = Integer.valueOf(launchIntent.getStringExtra("second"));
                guessers.addAll((List<GameInfo>) launchIntent.getSerializableExtra("uselist"));
                drawerId = Long.valueOf(launchIntent.getStringExtra("uid"));
                allPlayers.addAll(guessers);
                chatMessages = (List<RoomInfoChat>) launchIntent.getSerializableExtra("mInfoList");
            }

            //获取观众
            for (int i = 0; i < guessers.size(); i++) {
                // Moves spectators out of guessers. The i-- keeps the next element from being
                // skipped after a removal: for roles [1, 2, 2], index 1 is moved and i steps back
                // to 0, so the second spectator, now at index 1, is still checked.
                if (guessers.get(i).getRole() == 2) {
                    audienceList.add(guessers.get(i));
                    guessers.remove(i);
                    i--;
                }
            }

        } else {
            isAudience = true;
            requestRoomInfo();
        }
        // Views must exist before initListeners attaches to guessPanel and titleBar. eventHandler
        // must exist before loadUserInfo, because its initWordChoice call posts a chat refresh.
        initViews();
        initListeners();
        loadUserInfo();
        //判断是否是旁观
        for (int i = 0; i < audienceList.size(); i++) {
            // Marks the local user as a spectator when their id appears among the audience. This
            // runs after loadUserInfo, so that method saw only the intent's audience flag, and it
            // needs userInfo to have been loaded.
            if (audienceList.get(i).getUid() == userInfo.getData().getRight()) {
                isAudience = true;
            }
        }
        // Starts the round countdown only for a positive time: for "second" = 80 the timer runs
        // 80000 ms and ticks every 1000 ms.
        if (remainingSeconds > 0) {
            if (roundTimer != null) {
                roundTimer.cancel();
                roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                roundTimer.start();
            } else {
                roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                roundTimer.start();
            }
        }

        // Spectators get no guess button.
        if (isAudience) {
            guessPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up views, binds the chat list to chatMessages and the player strip to guessers, and
     * passes the canvas size on once it is known. It also makes this activity the click listener
     * for the ready button and for every brush option in the popup view.
     */
    private void initViews() {
        titleBar = (DrawTitleBar) findViewById(R.id.draw_titlebar);
        playerRecyclerView = (RecyclerView) findViewById(R.id.personintorecyclerview);
        messageRecyclerView = (RecyclerView) findViewById(R.id.drawmasegerecyclerview);

        //世界聊天
        worldChatList = (CustomWorldRecyclerView) findViewById(R.id.recycler_world_chat);
        worldChatList.setBackgroundColor(getResources().getColor(R.color.gamedraw_chat_bg));

        //底部工具栏
        chatInputBar = (GameDrawChatButtom) findViewById(R.id.drawgamestart_chat_buttom);
        brushImage = (ImageView) findViewById(R.id.brush_pain);

        //标题
        titleBar.setRoomId("房间号：" + String.valueOf(roomId));
        //隐藏输入窗口
        inputHideLayout = (LinearLayout) findViewById(R.id.hide_input_ll);
        inputHideLayout.setOnClickListener(this);
        messageRecyclerView.setHasFixedSize(true);
        messageLayoutManager = new MyLinearLayoutManager(GameDrawStart.this);
        messageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(messageLayoutManager);
        //聊天消息
        messageAdapter = new GameReadyChatAdapter(GameDrawStart.this, chatMessages);
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        // Jumps to the newest message when history was carried over; with an empty list the
        // position would be -1.
        if (!chatMessages.isEmpty()) {
            messageRecyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
        playerRecyclerView.setHasFixedSize(true);
        playerLayoutManager = new MyLinearLayoutManager(GameDrawStart.this);
        playerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playerRecyclerView.setLayoutManager(playerLayoutManager);
        // The adapter highlights drawerId, so that value is set before the first bind; shId 150
        // updates it when the drawer changes.
        playerAdapter = new GamePersonInfoAdapter(this, guessers);
        playerAdapter.setSelectedId(drawerId);
        wrapperAdapter = new BaseRecyclerAdapter(playerAdapter);
        playerRecyclerView.addItemDecoration(new GridSpacingDecoration(2, 10));
        playerRecyclerView.setAdapter(playerAdapter);
        playerAdapter.notifyDataSetChanged();
        //        -----------------------------按钮控件----------------------------------
        guessPanel = (RelativeLayout) findViewById(R.id.gamedrawanser);
        readyPanel = (RelativeLayout) findViewById(R.id.ready_RL);
        readyButton = (ImageView) findViewById(R.id.ready);

        //        -----------------------------画板----------------------------------
        paintView = (MyPaintView) decorView.findViewById(R.id.paintView);
        // The canvas has no size until its first layout pass. Its width and height, along with the
        // connection, room id and paintKey, are therefore passed from a global layout callback.
        paintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the size is passed once and not on every later layout.
                paintView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                paintView.setWidthHight(socketClient, paintView.getWidth(), paintView.getHeight(),
                        roomId, paintKey);
            }
        });

        //        -----------------------画笔的popupview-------------------------------------
        deleteButton = (RadioButton) popupView.findViewById(R.id.delete);
        clearAllButton = (RadioButton) popupView.findViewById(R.id.deletall);

        blackColorButton = (RadioButton) popupView.findViewById(R.id.colrblack);
        blueColorButton = (RadioButton) popupView.findViewById(R.id.colrblue);
        yellowColorButton = (RadioButton) popupView.findViewById(R.id.colryellow);
        redColorButton = (RadioButton) popupView.findViewById(R.id.colrred);
        lightBlueColorButton = (RadioButton) popupView.findViewById(R.id.lightblue);
        lightPinkColorButton = (RadioButton) popupView.findViewById(R.id.lightpink);
        lightRedColorButton = (RadioButton) popupView.findViewById(R.id.lightred);
        pinkColorButton = (RadioButton) popupView.findViewById(R.id.pink);
        greenColorButton = (RadioButton) popupView.findViewById(R.id.colrgreen);

        largeSizeButton = (RadioButton) popupView.findViewById(R.id.big);
        mediumSizeButton = (RadioButton) popupView.findViewById(R.id.cent);
        smallSizeButton = (RadioButton) popupView.findViewById(R.id.smoll);
        dismissLayout = (LinearLayout) popupView.findViewById(R.id.huaban_dismiss);

        // Both overlay panels are raised above the canvas but start hidden; the shId 153 push
        // decides which one a player sees.
        guessPanel.bringToFront();
        guessPanel.setVisibility(View.GONE);
        readyPanel.bringToFront();
        readyPanel.setVisibility(View.GONE);
        readyButton.setOnClickListener(this);
        dismissLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        blackColorButton.setOnClickListener(this);
        blueColorButton.setOnClickListener(this);
        yellowColorButton.setOnClickListener(this);
        redColorButton.setOnClickListener(this);
        pinkColorButton.setOnClickListener(this);
        greenColorButton.setOnClickListener(this);

        largeSizeButton.setOnClickListener(this);
        mediumSizeButton.setOnClickListener(this);
        smallSizeButton.setOnClickListener(this);

        lightPinkColorButton.setOnClickListener(this);
        lightBlueColorButton.setOnClickListener(this);

        lightRedColorButton.setOnClickListener(this);

    }

    /**
     * Wires the guess panel to an input dialog and the title bar's settings button to a dialog
     * with a sound toggle and an exit. It also creates eventHandler, the single place where pushed
     * game data changes the screen.
     */
    private void initListeners() {
        //猜词
        guessPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is created on each tap, prefilled with the current title text.
                wordPicker = new InputDialog(GameDrawStart.this, gameTypeId);
                wordPicker.setInitialText(titleBar.getTitle());
                wordPicker.setSubmitListener(new InputDialog.SubmitListener() {
                    @Override
                    public void onSubmit(View v) {
                        String guessWord = wordPicker.getInputText();
                        // Only an exactly empty guess is refused; whitespace is sent as typed. A
                        // sent guess closes the dialog and hides the keyboard.
                        if (guessWord.equals("")) {
                            MessageUtils.showToast("不能输入为空哟", Toast.LENGTH_SHORT);
                        } else {
                            requestGuessAnswer(guessWord);
                            wordPicker.dismiss();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                    }
                });
            }
        });

        // Spectator state here comes only from the intent extra, since onCreate's audience scan
        // runs later.
        if (isAudience) {
            titleBar.setTitle("--");
            titleBar.setAudience(R.drawable.audience_stype_nhwc_image, true);
        }
        //设置按钮
        titleBar.setOnSettingClickListener(new DrawTitleBar.SettingClickListener() {
            @Override
            public void onSettingClick() {
                // Shows coinCount as it stands now; if the coin request from loadUserInfo has not
                // returned yet, this is still 0.
                settingsPopup = new GameReadySettingDialog(GameDrawStart.this,
                        soundEnabled);
                Log.e("====我的金币数目====", coinCount + "====000000");
                settingsPopup.setCoinText("" + coinCount);
                settingsPopup.setRoomId(String.valueOf(roomId));
                settingsPopup.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        //播放声音状态检测
                        if (soundEnabled) {
                            // Flips the stored "game" flag with a synchronous commit and updates
                            // the field at the same time. The choice survives the next launch and
                            // takes effect at once for the timer and result sounds.
                            gameSettings.edit().putBoolean("game", false).commit();
                            soundEnabled = false;
                            settingsPopup.setSoundChecked(soundEnabled);
                        } else {
                            gameSettings.edit().putBoolean("game", true).commit();
                            soundEnabled = true;
                            settingsPopup.setSoundChecked(soundEnabled);
                        }
                    }
                });

                //退出房间
                settingsPopup.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        // isActive is cleared first, which stops wrong-guess bubbles while the
                        // screen closes. Without a connection, the leave message and the
                        // "game_rooid" and "act_id" resets are skipped, but the screen finishes
                        // either way.
                        isActive = false;
                        if (socketClient != null) {
                            //====================退出房间===============================
                            JSONObject payload = MessageBuilder.roomTypePayload(
                                    roomId, gameTypeId);
                            GameEventSender.send(socketClient,
                                    ChannelConstants.ChannelType.ROOM.getValue(),
                                    GameDrawStart.this, payload);
                            PrefsUtils.getPrefs().edit()
                                    .putLong("game_rooid", 0L).commit();
                            if (activityId != 0) {
                                PrefsUtils.getPrefs().edit()
                                        .putInt("act_id", 0).commit();
                            }
                        }
                        settingsPopup.dismiss();

                        finish();
                    }
                });
            }
        });
        //处理推送消息并更新界面
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A room push; its shId selects the kind of event.
                        GameInfo serviceReturn = (GameInfo) msg.obj;
                        //判断是谁推送的消息，以及推送的消息的内容是啥
                        switch (serviceReturn.getShId()) {
                            // Join or leave: the pushed player is appended to allPlayers even if
                            // already present, and the first guesser with that uid takes the new
                            // shId. A joining spectator (role 2) gets a chat line, but no refresh
                            // message is posted here.
                            case 1:
                                allPlayers.add(serviceReturn);
                                //进入房间或退出房间
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (guessers.get(i).getUid() == serviceReturn.getUid()) {
                                        guessers.get(i).setShId(serviceReturn.getShId());
                                        break;
                                    }
                                }

                                if (serviceReturn.getRole() == 2L) {
                                    currentMessage = new RoomInfoChat();
                                    currentMessage.setHeadImage(serviceReturn.getAvatar());
                                    currentMessage.setNameText(serviceReturn.getNickname());
                                    currentMessage.setFmt("txt");
                                    currentMessage.setMsg("观众" + serviceReturn.getNickname() + "进入房间，再等一会，下局就能玩啦！");
                                    chatMessages.add(currentMessage);
                                }

                                break;
                            // Updates the shId of each guesser with the pushed uid; unlike case 1
                            // it does not stop at the first match.
                            case 3:
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (guessers.get(i).getUid() == serviceReturn.getUid()) {
                                        guessers.get(i).setShId(serviceReturn.getShId());
                                    }
                                }
                                break;
                            // Chat from another player. The sender's avatar and name come from the
                            // last allPlayers entry with that uid, or stay null when the uid is
                            // unknown. Message 7 then redraws the list.
                            case 4://聊天
                                String avatar = null;
                                String mnickName = null;
                                //关联用户信息
                                for (int i = 0; i < allPlayers.size(); i++) {
                                    if (serviceReturn.getUid() == allPlayers.get(i).getUid()) {
                                        avatar = allPlayers.get(i).getAvatar();
                                        mnickName = allPlayers.get(i).getNickname();
                                    }
                                }
                                currentMessage = new RoomInfoChat();
                                currentMessage.setHeadImage(avatar);
                                currentMessage.setNameText(mnickName);
                                currentMessage.setFmt(serviceReturn.getFmt());
                                currentMessage.setMsg(serviceReturn.getMsg());
                                chatMessages.add(currentMessage);
                                sendHandlerMessage(7, "maseegechange");
                                break;
                            // The room's game is over and this screen simply closes.
                            case 6://结束游戏
                                finish();
                                break;
                            // Play again: the next screen is GameReadyPrivate if any guesser is
                            // the room owner, otherwise GameReady. It receives the room id and
                            // allPlayers, and this screen closes.
                            case 7: // 再来一局
                                Intent intent1 = null;
                                Log.e("===========", "========222222222========");
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (guessers.get(i).isOwner()) {
                                        intent1 = new Intent(GameDrawStart.this, GameReadyPrivate.class);
                                        break;
                                    } else {
                                        intent1 = new Intent(GameDrawStart.this, GameReady.class);
                                    }
                                }
                                intent1.putExtra("roomId", String.valueOf(roomId));
                                intent1.putExtra("gameinfolist", (Serializable) allPlayers);
                                startActivity(intent1);
                                finish();

                                break;
                            // Next drawer announced. Clears strokes, stores the new drawerId and
                            // limit, resets the brush to size 1 black and closes every dialog and
                            // popup left from the previous turn. Players then get word choice or
                            // the drawer info dialog; spectators only see the highlight move.
                            case 150: // 下一玩家猜图
                                paintView.clearList();
                                drawerId = serviceReturn.getUid(); // 画图人的ID
                                updateSelfDrawer();
                                if (isSelfDrawer) {
                                    titleBar.setTitle("正在选词");
                                } else {
                                    titleBar.setTitle("正在选词");
                                }
                                // Only a positive limit restarts the timer; a limit of 0 leaves
                                // the current one running.
                                remainingSeconds = serviceReturn.getLimit(); //最大猜图时间
                                //倒计时
                                if (remainingSeconds > 0) {
                                    if (roundTimer != null) {
                                        roundTimer.cancel();
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    } else {
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    }
                                }
                                // Keeps the previous words when the push carries none.
                                if (serviceReturn.getWords() != null) {
                                    wordOptions = serviceReturn.getWords(); //词组
                                }
                                paintView.deletall();
                                if (answerShareDialog != null) {
                                    answerShareDialog.dismiss();
                                }
                                if (playerInfoPopup != null) {
                                    playerInfoPopup.dismiss();
                                }
                                if (wordChoiceDialog != null) {
                                    wordChoiceDialog.dismiss();
                                }
                                if (!isAudience) {
                                    updateSelfDrawer();
                                    initWordChoice();
                                }
                                paintView.setSize(1);
                                paintView.setColor(R.color.gamedraw_black);
                                playerAdapter.setSelectedId(drawerId);
                                playerAdapter.notifyDataSetChanged();
                                //消除弹出框
                                if (popupWindows != null && !popupWindows.isEmpty()) {
                                    for (int i = 0; i < popupWindows.size(); i++) {
                                        sendHandlerMessage(11, popupWindows.get(i));
                                    }
                                    popupWindows.clear();
                                }
                                sendHandlerMessage(20, "sss");
                                if (wordPicker != null) {
                                    wordPicker.dismiss();
                                }
                                if (answerShareDialog != null) {
                                    answerShareDialog.dismiss();
                                }
                                break;
                            // The drawer asked for new words. This restarts the timer with the new
                            // limit and writes the words into the open word dialog only when
                            // exactly four arrive. A nonzero getRePubCoin value is passed to the
                            // dialog's countdown.
                            case 152: // 重新选词
                                remainingSeconds = serviceReturn.getLimit();
                                if (remainingSeconds > 0) {
                                    if (roundTimer != null) {
                                        roundTimer.cancel();
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    } else {
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    }
                                }
                                Log.e("==重新选词===", "========");
                                if (serviceReturn != null && serviceReturn.getWords() != null && serviceReturn.getWords().length == 4) {
                                    Log.e("==重新选词===", wordOptions[0]);
                                    wordOptions = serviceReturn.getWords();
                                    wordChoiceDialog.setWordOne(wordOptions[0]);
                                    wordChoiceDialog.setWordTwo(wordOptions[1]);
                                    wordChoiceDialog.setWordThree(wordOptions[2]);
                                    wordChoiceDialog.setWordFour(wordOptions[3]);
                                }
                                //计算倒计时
                                if (serviceReturn.getRePubCoin() != 0) {
                                    wordChoiceDialog.setCountdown(serviceReturn.getRePubCoin());
                                }

                                break;
                            // Word chosen, so the drawing phase begins. Closes leftover dialogs,
                            // restarts the timer and stores the hint and answer length. Players
                            // other than the pushed uid see the guess button, the pushed uid sees
                            // the brush button, and spectators see neither.
                            case 153: // 内容推送,绘制图形
                                if (answerShareDialog != null) {
                                    answerShareDialog.dismiss();
                                }
                                if (playerInfoPopup != null) {
                                    playerInfoPopup.dismiss();
                                }
                                //最长猜图时间
                                remainingSeconds = serviceReturn.getLimit();
                                if (remainingSeconds > 0) {
                                    if (roundTimer != null) {
                                        roundTimer.cancel();
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    } else {
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    }
                                }

                                //判断可不可以画
                                paintView.setStartDraw(drawStarted);
                                hintText = serviceReturn.getTip();
                                hintLength = serviceReturn.getCount();
                                if (!isAudience) {
                                    if (serviceReturn.getUid() != userInfo.getData().getRight()) {
                                        guessPanel.setVisibility(View.VISIBLE);
                                        readyPanel.setVisibility(View.GONE);

                                    } else {
                                        guessPanel.setVisibility(View.GONE);
                                        readyPanel.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    guessPanel.setVisibility(View.GONE);
                                }
                                // Guessers see only the answer length in the title, for example a
                                // 3-character hint title; the drawer keeps the word shown by
                                // initWordChoice or the pick listener.
                                if (!isSelfDrawer) {
                                    titleBar.setTitle("提示:" + hintLength + "个字");
                                }
                                break;
                            // Stroke data from the drawer. It is replayed only on other devices,
                            // since the drawer's own canvas already holds those strokes.
                            case 154: // 画图
                                if (drawerId != userInfo.getData().getRight()) {
                                    coordinateData = serviceReturn.getPaint();
                                    paintView.setCoordinateData(coordinateData);
                                }
                                break;
                            // Result of a guess. Restarts the timer with the new limit, updates
                            // that guesser's total and shows a score or wrong-guess bubble over
                            // their avatar. When the new limit is exactly 10, a judge message says
                            // time was cut to 10 seconds.
                            case 156: // 猜中得分
                                remainingSeconds = serviceReturn.getLimit(); // 最大猜图时间
                                if (remainingSeconds > 0) {
                                    if (roundTimer != null) {
                                        roundTimer.cancel();
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    } else {
                                        roundTimer = new RoundCountDownTimer(remainingSeconds * 1000, 1000);
                                        roundTimer.start();
                                    }
                                }
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (serviceReturn.getUid() == guessers.get(i).getUid()) {
                                        guessers.get(i).setTotalPoint(serviceReturn.getTotalPoint());
                                        break;
                                    }
                                }
                                playerAdapter.setItems(guessers);
                                playerAdapter.notifyDataSetChanged();
                                showGuessResult(serviceReturn.getUid(), serviceReturn.getWord(), serviceReturn.getPoint(), serviceReturn);
                                //最后10秒
                                if (remainingSeconds == 10) {
                                    currentMessage = new RoomInfoChat();
                                    currentMessage.setHeadImage("police");
                                    currentMessage.setNameText("法官");
                                    currentMessage.setFmt("txt");
                                    currentMessage.setMsg("加油！时间调整为10秒！");
                                    chatMessages.add(currentMessage);
                                    sendHandlerMessage(7, "maseegechange");
                                }
                                break;
                            // Answer revealed: snapshots the canvas for the save/share dialog,
                            // updates the scorer's total and posts a judge message. If getRight
                            // equals one fewer than the guesser count (for 5 guessers, 4 right),
                            // the message says the drawer gets no points. Otherwise it names the
                            // answer, the number of right guesses and the points added.
                            case 157: // 公布答案
                                currentWord = serviceReturn.getWord(); // 公布的答案
                                answerBitmap = Bitmap.createBitmap(
                                        paintView.getWidth(),
                                        paintView.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                // The bitmap matches the canvas view's size; CLEAR mode empties it
                                // to transparent before the view draws itself into it.
                                Canvas canvas = new Canvas(answerBitmap);
                                canvas.drawColor(
                                        getResources().getColor(
                                                R.color.gamedraw_answer_bg),
                                        PorterDuff.Mode.CLEAR);
                                paintView.draw(canvas);
                                answerShareDialog = new ShareDialog(GameDrawStart.this, currentWord, answerBitmap);

                                // Saving writes the snapshot to the gallery and closes the dialog.
                                answerShareDialog.setSaveListener(new ShareDialog.SaveListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BitmapUtils.saveBitmapToGallery(GameDrawStart.this, answerBitmap);
                                        answerShareDialog.dismiss();
                                    }
                                });
                                // Sharing builds a screenshot-plus-code image from the tapped
                                // view's root, writes it to a file and opens the share dialog with
                                // both.
                                answerShareDialog.setShareListener(new ShareDialog.ShareListener() {
                                    @Override
                                    public void onClick(View v) {
                                        answerShareDialog.clearBackground();
                                        Bitmap bitmap = buildShareImage(v);
                                        //2、保存到本地
                                        String filePath = BitmapUtils.saveBitmap(GameDrawStart.this, bitmap);
                                        resultDialog = new com.caltarix.widget.share.ShareDialog(GameDrawStart.this, bitmap, filePath);
                                        resultDialog.show();
                                        answerShareDialog.dismiss();
                                    }
                                });

                                // Takes the last guesser whose uid matches the push; if none
                                // matches, the name in the message stays null.
                                String nickanme = null;
                                //查谁猜中了且获得了得分
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (serviceReturn.getUid() == guessers.get(i).getUid()) {
                                        nickanme = guessers.get(i).getNickname();
                                        guessers.get(i).setTotalPoint(serviceReturn.getTotalPoint());//更新总得分
                                    }
                                }
                                playerAdapter.setItems(guessers);
                                playerAdapter.notifyDataSetChanged();
                                if (serviceReturn.getRight() == guessers.size() - 1) { // 全猜中
                                    currentMessage = new RoomInfoChat();
                                    currentMessage.setHeadImage("police");
                                    currentMessage.setNameText("法官");
                                    currentMessage.setFmt("txt");
                                    currentMessage.setMsg("全部答对画者不加分");
                                    chatMessages.add(currentMessage);
                                } else {
                                    currentMessage = new RoomInfoChat();
                                    currentMessage.setHeadImage("police");
                                    currentMessage.setNameText("法官");
                                    currentMessage.setFmt("txt");
                                    currentMessage.setMsg("答案是:【" + currentWord + "】。有"
                                            + serviceReturn.getRight() + "人猜中，" + nickanme + "加" + serviceReturn.getPoint()
                                            + "分！");
                                    chatMessages.add(currentMessage);
                                }
                                sendHandlerMessage(7, "maseegechange");
                                break;
                            // End of game. With sound on and the app in front, it plays the win
                            // sample for sound type 1 or the lose sample for type 3. It builds the
                            // ranking dialog from getListEnd merged with guesser avatars and
                            // names, then schedules cleanup.
                            case 158: // 游戏结束 展示结束排行榜单
                                if (answerShareDialog != null) {
                                    answerShareDialog.dismiss();
                                }
                                for (int i = 0; i < guessers.size(); i++) {
                                    if (serviceReturn.getUid() == guessers.get(i).getUid()) {
                                        guessers.get(i).getAvatar();
                                    }
                                }
                                if (soundEnabled) {
                                    if (serviceReturn.getSoundType() == 1 &&
                                            ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                                        soundPool.play(soundIds.get(5), 1, 1, 0, 0, 1);

                                    }
                                    if (serviceReturn.getSoundType() == 3 &&
                                            ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                                        soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
                                    }
                                }
                                Log.e("=====用户信息集合===", "" + String.valueOf(serviceReturn.getListEnd().get(0)));
                                if (serviceReturn != null) {
                                    ArrayList<String[]> items = mergeUserInfo(serviceReturn.getListEnd(), guessers);
                                    userListDialog = new EndRankDialog(GameDrawStart.this, items);
                                }
                                //定时
                                try {
                                    // The TimerTask runs on the Timer's own thread after (limit +
                                    // 2) * 1000 ms, for example 7000 ms for a limit of 5. It
                                    // closes the ranking, releases the sound pool and drops
                                    // repeated uids from allPlayers.
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (userListDialog != null) {
                                                userListDialog.dismiss();
                                            }

                                            if (soundPool != null) {
                                                soundPool.release();
                                            }
                                            //合并相同用户
                                            for (int i = 0; i < allPlayers.size() - 1; i++) { // 外循环是循环的次数
                                                for (int j = i + 1; j < allPlayers.size(); j++) { // 内循环是 外循环一次比较的次数

                                                    if (allPlayers.get(j).getUid() == allPlayers.get(i).getUid()) {

                                                        allPlayers.remove(j);
                                                        j--;
                                                    }
                                                }
                                            }
                                        }
                                    }, (serviceReturn.getLimit() + 2) * 1000);
                                } catch (Exception e) {
                                }
                                break;
                            // The drawer cleared the board, so the local canvas is cleared as
                            // well.
                            case 159: //清空画布
                                paintView.deletall();
                                break;
                        }
                        break;
                    // Time display update: a positive value shows as seconds, anything else as --.
                    case 3:
                        /**
                         * 接收变量的值，更新时间标题。
                         */
                        remainingSeconds = (int) msg.obj;
                        if (remainingSeconds > 0) {
                            titleBar.setTime(remainingSeconds + "s");
                        } else {
                            titleBar.setTime(("--"));
                        }
                        break;

                    // Rebinds the chat adapter to the current list object, which onCreate may have
                    // replaced, and jumps to the last row.
                    case 7: // 数据推送后的聊天显示
                        messageAdapter.setMessages(chatMessages);
                        messageAdapter.notifyDataSetChanged();
                        if (!chatMessages.isEmpty()) {
                            messageLayoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                        break;
                    // 金币不足
                    case 18:
                        MessageUtils.showToast("金币不足", Toast.LENGTH_SHORT);
                        break;
                    // Sent when entering the room failed: leaves with 100 as the payload type,
                    // clears "act_id" and closes.
                    case 10:
                        // 退房间
                        JSONObject payload = MessageBuilder.roomTypePayload(
                                roomId, 100);
                        GameEventSender.send(socketClient,
                                ChannelConstants.ChannelType.ROOM.getValue(),
                                GameDrawStart.this, payload);
                        PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        finish();
                        break;

                    // Connection lost. In an event room (activityId nonzero), eligibility is
                    // checked before deciding to stay. Otherwise the screen sends the leave
                    // message, resets the stored room id and closes.
                    case 26:
                        MessageUtils.showToast("掉线重连中....", Toast.LENGTH_SHORT);
                        if (activityId != 0) {
                            checkRoomStatus();
                        } else {
                            // ====================退出房间===============================
                            JSONObject payload1 = MessageBuilder.roomTypePayload(
                                    roomId, gameTypeId);
                            GameEventSender.send(socketClient,
                                    ChannelConstants.ChannelType.ROOM.getValue(),
                                    GameDrawStart.this, payload1);
                            PrefsUtils.getPrefs().edit()
                                    .putLong("game_rooid", 0L).commit();
                            if (activityId != 0) {
                                PrefsUtils.getPrefs().edit()
                                        .putInt("act_id", 0).commit();
                            }
                            finish();
                        }

                        break;
                    // Closes the brush popup; the next-drawer push posts this.
                    case 20:
                        popupHelper.dismissPopup();
                        break;
                    // Dismisses one score popup; onDestroy removes any still queued.
                    case 11:
                        PopupWindow popupWindow = (PopupWindow) msg.obj;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    // Redraws the strip after the RoomData subscriber has refilled guessers.
                    case 21:
                        //刷新个人信息
                        playerAdapter.setItems(guessers);
                        playerAdapter.notifyDataSetChanged();
                        break;
                    // Posted by checkRoomStatus when the user may stay, to fetch the room state
                    // again.
                    case 22:
                        requestRoomInfo();
                        break;

                }
            }
        };

    }

    /**
     * Takes the root view's drawing cache and shrinks it through a JPEG round trip to at most
     * about 100 KB. The code image is scaled to the screenshot's width and 15/92 of its height,
     * drawn over the bottom at 77/92 of the height, and transparent areas become white. For a
     * 720x1280 shot the strip is 1280*15/92 = 208 px tall, starts at 1280*77/92 = 1071 and ends at
     * 1279.
     */
    private Bitmap buildShareImage(View v) {
        //1、获取屏幕截图
        View screenView = v.getRootView();
        screenView.setDrawingCacheEnabled(true);
        screenView.buildDrawingCache();
        Bitmap bm = screenView.getDrawingCache();
        //压缩截图
        Bitmap tmpSmalBitmap = downscaleBitmap(bm);
        roomScreenshot = tmpSmalBitmap;
        // The cache can be released because the downscaled copy was decoded from JPEG bytes and
        // does not share the cache's pixels.
        screenView.setDrawingCacheEnabled(false);

        //读取二维码
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gamedraw_erweima);
        getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        //二维码压缩
        Bitmap Bitmap2;
        Bitmap2 = scaleBitmap(tempBitmap, roomScreenshot.getWidth(), roomScreenshot.getHeight() * 15 / 92);
        //截图和二维码合成
        shareImage = overlayBitmaps(roomScreenshot, Bitmap2);
        //白背景
        return addWhiteBackground(shareImage);
    }

    /**
     * Same size as the input; transparent pixels end up white because the input is drawn over a
     * white fill.
     */
    private Bitmap addWhiteBackground(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //在canvas上绘制一个白色矩形
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        //将bm绘制在矩形的左上角
        canvas.drawBitmap(bm, 0, 0, null);
        return result;
    }

    /**
     * 合并数据信息
     */
    private ArrayList<String[]> mergeUserInfo(
            ArrayList<String[]> listEnd, List<GameInfo> guessers) {
        // Each listEnd row is read as [rank, uid, score] and turned into [rank, avatar, nickname,
        // score, uid]. Uids are compared as strings, so "42" matches a guesser whose uid is 42L.
        // With no matching guesser, avatar and nickname stay null; if several match, the last one
        // wins.
        ArrayList<String[]> items = new ArrayList<>();
        for (int i = 0; i < listEnd.size(); i++) {
            String[] item = new String[5];
            //用户唯一id
            String uid = listEnd.get(i)[1];
            //排名
            item[0] = listEnd.get(i)[0];
            //获得分数
            item[3] = listEnd.get(i)[2];
            //peron唯一id
            item[4] = uid;
            for (GameInfo info : guessers) {
                if (String.valueOf(info.getUid()).equals(uid)) {
                    //头像
                    item[1] = info.getAvatar();
                    //名字
                    item[2] = info.getNickname();
                }
            }
            items.add(item);
        }
        return items;

    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // A cached user record supplies the coins at once; without it two requests go out and
        // coinCount stays 0 until fetchUserCoins succeeds. For players, a replay launch asks for
        // room data and shows a syncing title. A fresh round starts the delayed position cache,
        // works out whether the local user draws and opens word choice.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo",
                    null);
            coinCount = userInfo.getData().getCoin();
        } else {
            RequestUtils.fetchUserInfo(getApplicationContext(), accessToken);
            fetchUserCoins(getApplicationContext(), accessToken);
        }
        Log.e("====我的金币数目====", coinCount + "====");
        if (!isAudience) {
            if (launchIntent.getStringExtra("again") != null) {
                requestRoomInfo();
                titleBar.setTitle("数据同步中");
            } else {
                new Thread(new DelayedRefreshTask()).start();
                updateSelfDrawer();
                initWordChoice();
            }
        }
    }

    /**
     * Asynchronous. Only a response code of 0 updates coinCount, and failures go to the shared
     * error-code handler.
     */
    private void fetchUserCoins(Context context, String token) {
        GameApi.getMyInfo(token).execute(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult response) {
                AppUtils.handleErrorCode(GameDrawStart.this,
                        response.getCode(), response.getMessage());
            }

            @Override
            public void onSuccess(UserInfoResult response) {
                if (response.getCode() == 0) {
                    coinCount = response.getData().getCoin();
                    Log.e("====我的金币数目====", coinCount + "====");
                }


            }
        });
    }

    /**
     * Replaces every character of msg that occurs anywhere in the answer with '*', comparing each
     * against all answer characters. For msg "apple pie" and answer "pie", the result is "a**l*
     * ***".
     */
    public String maskMatchingChars(String msg, String currentChaYing) {
        char[] c = msg.toCharArray();
        char[] CY = currentChaYing.toCharArray();
        for (int j = 0; j < c.length; j++) {
            for (int k = 0; k < CY.length; k++) {
                if (c[j] == CY[k]) {
                    c[j] = '*';
                }
            }
        }
        String x = new String(c);
        return x;
    }

    /**
     * Back is swallowed, so the screen closes only through the settings exit, a server push or a
     * connection-loss path.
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

    /**
     * Handles the ready button, the keyboard-hiding area and every brush option. Each brush choice
     * first closes the popup. Colors set both the paint color and the brush icon, and small,
     * middle and large map to sizes 1, 2 and 3.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ready:
                popupHelper.show(view, popupWidth);
                break;
            case R.id.hide_input_ll:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            // The eraser paints in white rather than removing strokes.
            case R.id.delete: //擦除的
                popupHelper.dismissPopup();
                paintView.setColor(R.color.white);
                brushImage.setImageResource(R.drawable.huaban_xiangpi);
                break;
            case R.id.huaban_dismiss:
                popupHelper.dismissPopup();
                break;
            // Clearing asks for confirmation. On confirm, the clear request goes to the server and
            // the local canvas is cleared; cancel only closes the popup and dialog.
            case R.id.deletall:
                clearConfirmDialog = new RechargeDialog(this);
                clearConfirmDialog.setCancelListener(new RechargeDialog.CancelListener() {
                    @Override
                    public void onClick(View v) {
                        popupHelper.dismissPopup();
                        clearConfirmDialog.dismiss();
                    }
                });
                clearConfirmDialog.setRechargeListener(new RechargeDialog.RechargeListener() {
                    @Override
                    public void onClick(View v) {
                        popupHelper.dismissPopup();
                        requestClearDrawing();
                        clearConfirmDialog.dismiss();
                        paintView.deletall();
                    }
                });

                break;
            case R.id.smoll:
                popupHelper.dismissPopup();
                paintView.setSize(1);
                break;
            case R.id.cent:
                popupHelper.dismissPopup();
                paintView.setSize(2);
                break;
            case R.id.big:
                popupHelper.dismissPopup();
                paintView.setSize(3);
                break;
            case R.id.colrblack:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_black);
                brushImage.setImageResource(R.drawable.brush_hei);
                break;
            case R.id.colrred:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_red);
                brushImage.setImageResource(R.drawable.brush_hong);
                break;
            case R.id.colrblue:
                popupHelper.dismissPopup();
                brushImage.setImageResource(R.drawable.brush_lan);
                paintView.setColor(R.color.gamedraw_blue);
                break;
            case R.id.colrgreen:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_green);
                brushImage.setImageResource(R.drawable.brush_lv);
                break;
            case R.id.colryellow:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_yellow);
                brushImage.setImageResource(R.drawable.brush_huang);
                break;
            case R.id.lightblue:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_lightblue);
                brushImage.setImageResource(R.drawable.brush_qing);
                break;
            case R.id.lightpink:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_lightpink);
                brushImage.setImageResource(R.drawable.brush_fen1);
                break;
            case R.id.pink:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_pink);
                brushImage.setImageResource(R.drawable.brush_fen2);
                break;
            case R.id.lightred:
                popupHelper.dismissPopup();
                paintView.setColor(R.color.gamedraw_lightred);
                brushImage.setImageResource(R.drawable.brush_cheng);
                break;
            default:
                break;
        }
    }

    /**
     * True shows the world chat list and hides the room chat list; false does the reverse.
     */
    public void setChatVisible(boolean worldChat) {
        if (worldChat) {
            worldChatList.setVisibility(View.VISIBLE);
            messageRecyclerView.setVisibility(View.GONE);
        } else {
            worldChatList.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // 发送聊天内容，答案中的字会被替换成 *
    public void sendChatMessage(String msg, boolean worldChat) {
        // Masking happens before the drawer check and only once an answer is known locally.
        if (msg != null && currentWord != null) {
            msg = maskMatchingChars(msg, currentWord);
        }
        // A drawer's message is refused with a toast and nothing is sent.
        if (drawerId == userInfo.getData().getRight()) {
            MessageUtils.showToast("绘画者不可以聊天哦", Toast.LENGTH_SHORT);
        } else if (socketClient != null) {
            // Room chat goes to the ROOM channel with the room id; world chat goes to WORLD_CHAT,
            // addressed with chatUserName and 3.
            if (!worldChat) {
                JSONObject payload = MessageBuilder.roomMessagePayload("txt", msg, Long.valueOf(roomId));
                GameEventSender.send(socketClient, ChannelConstants.ChannelType.ROOM.getValue(), this, payload);
            } else {
                JSONObject payload = MessageBuilder.atMessagePayload("txt", msg, chatUserName, 3);
                GameEventSender.send(socketClient, ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, payload);
            }
        }
    }

    /**
     * A coin-shortage prompt, shown as a toast through message 18.
     */
    @Subscribe
    public void ServicetoGameDrawEventBus(GameModels.PromptMessage coinLack) {
        sendHandlerMessage(18, coinLack);
    }

    /**
     * Passes through to the bottom chat bar's input field.
     */
    public EditText getEditText() {
        return chatInputBar.getEditText();
    }

    public List<String> getCollect() {
        return chatInputBar.getCollect();
    }

    /**
     * Image chat goes to the room only; unlike text it is neither masked nor blocked for the
     * drawer.
     */
    public void sendImageMessage(String image) {
        if (socketClient != null) {
            JSONObject payload = MessageBuilder.roomMessagePayload("img", image, Long.valueOf(roomId));
            GameEventSender.send(socketClient, ChannelConstants.ChannelType.ROOM.getValue(), this, payload);
        }
    }

    /**
     * A push carrying roomId 0 is handled whatever the room; one carrying another room's id is
     * dropped.
     */
    @Subscribe
    public void ServicetoGamestartEventBus(GameInfo gameInfo) {
        if (gameInfo.getRoomId() != 0L) {
            if (gameInfo.getRoomId() == roomId) {
                sendHandlerMessage(1, gameInfo);
            }
        } else {
            sendHandlerMessage(1, gameInfo);
        }
    }

    /**
     * Asks the server for the room's state; the reply arrives through the RoomData subscriber,
     * which rebuilds the player lists.
     */
    public void requestRoomInfo() {
        if (socketClient != null) {
            JSONObject payload = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(socketClient, ChannelConstants.ChannelType.ROOM.getValue(), this, payload);
        }
    }

    /**
     * Stops the countdown, frees the sounds, cancels the score popup factory and closes the drawer
     * info dialog. It then drops queued popup dismissals, detaches world chat, unregisters from
     * EventBus and the activity manager, and finally calls paintView.setThread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isActive = false;

        if (roundTimer != null) {
            roundTimer.cancel();
        }

        if (soundPool != null) {
            soundPool.release();
        }

        if (resultPopupFactory != null) {
            resultPopupFactory.cancel();
        }

        if (playerInfoPopup != null) {
            playerInfoPopup.dismiss();
        }

        if (eventHandler != null) {
            eventHandler.removeMessages(11);
        }

        if (worldChatList != null) {
            worldChatList.unRegister();
        }

        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(this);

        paintView.setThread();
    }

    /**
     * All pushes and timer events reach the UI through here; it requires eventHandler, which
     * initListeners creates.
     */
    public void sendHandlerMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        eventHandler.sendMessage(message);
    }

    /**
     * Required by DrawTitleBar.SettingClickListener; the title bar uses the anonymous listener set
     * in initListeners instead.
     */
    @Override
    public void onSettingClick() {
    }

    //    画图的东西
    //===================================================================================
    public void initWordChoice() {
        // Runs at the start of each turn. The title shows the chosen word to the drawer or a
        // choosing notice to others, and a judge message names the drawer. The drawer then gets
        // the four-word dialog and drawing rights, while guessers get the drawer info dialog and a
        // locked canvas.
        if (isSelfDrawer) {
            titleBar.setTitle(currentWord);
        } else {
            titleBar.setTitle("正在选词");
        }

        // The last guesser whose uid equals drawerId supplies the name; with none, the judge
        // message is added without text.
        String titile = null;
        for (int i = 0; i < guessers.size(); i++) {
            titile = guessers.get(i).getUid() == drawerId ? guessers.get(i).getNickname() : titile;
        }

        currentMessage = new RoomInfoChat();
        currentMessage.setHeadImage("police");
        currentMessage.setNameText("法官");
        currentMessage.setFmt("txt");
        if (titile != null) {
            currentMessage.setMsg(titile + "开始画了");
        }
        chatMessages.add(currentMessage);
        sendHandlerMessage(7, "maseegechange");

        // The word dialog needs wordOptions and the local user as drawer. Asking for other words
        // sends a request, and new words come back in an shId 152 push.
        if (wordOptions != null && drawerId == userInfo.getData().getRight()) {
            drawStarted = true;
            paintView.setStartDraw(drawStarted);
            wordChoiceDialog = new WordOptionsDialog(GameDrawStart.this);

            wordChoiceDialog.setWordOne(wordOptions[0]);
            wordChoiceDialog.setWordTwo(wordOptions[1]);
            wordChoiceDialog.setWordThree(wordOptions[2]);
            wordChoiceDialog.setWordFour(wordOptions[3]);

            wordChoiceDialog.setChangeWordsListener(new WordOptionsDialog.ChangeWordsListener() {
                @Override
                public void onChangeWords(View v) {
                    requestChangeWords();
                }
            });

            // Each pick records currentWord, which sendChatMessage uses for masking, shows it in
            // the title and sends the choice to the server.
            wordChoiceDialog.setWordOneListener(new WordOptionsDialog.WordOneListener() {
                @Override
                public void onWordOne(View v) {
                    currentWord = wordOptions[0];
                    titleBar.setTitle(currentWord);
                    wordChoiceDialog.dismiss();
                    requestChooseWord(currentWord);
                    wordChoiceDialog.dismiss();
                }
            });
            wordChoiceDialog.setWordTwoListener(new WordOptionsDialog.WordTwoListener() {
                @Override
                public void onWordTwo(View v) {
                    currentWord = wordOptions[1];
                    titleBar.setTitle(currentWord);
                    wordChoiceDialog.dismiss();
                    requestChooseWord(currentWord);
                    wordChoiceDialog.dismiss();
                }
            });

            wordChoiceDialog.setWordThreeListener(new WordOptionsDialog.WordThreeListener() {
                @Override
                public void onWordThree(View v) {

                    currentWord = wordOptions[2];
                    titleBar.setTitle(currentWord);
                    wordChoiceDialog.dismiss();
                    requestChooseWord(currentWord);
                    wordChoiceDialog.dismiss();
                }
            });
            wordChoiceDialog.setWordFourListener(new WordOptionsDialog.WordFourListener() {
                @Override
                public void onWordFour(View v) {
                    currentWord = wordOptions[3];
                    wordChoiceDialog.dismiss();
                    requestChooseWord(currentWord);
                    titleBar.setTitle(currentWord);
                    wordChoiceDialog.dismiss();
                }
            });

        } else {
            // Guessers cannot draw. The dialog shows the first guesser matching drawerId, or nulls
            // when none does.
            drawStarted = false;
            paintView.setStartDraw(drawStarted);
            String userName = null;
            String userIcon = null;
            for (int i = 0; i < guessers.size(); i++) {
                if (guessers.get(i).getUid() == drawerId) {
                    userName = guessers.get(i).getNickname();
                    userIcon = guessers.get(i).getAvatar();
                    break;
                }
            }
            playerInfoPopup = new ChoiceWordDialog(this, userIcon, userName);
        }
    }


    /**
     * Sends the picked word on the draw-guess channel. This and the three request methods below do
     * nothing and report nothing when there is no connection.
     */
    public void requestChooseWord(String currentWord) {
        if (socketClient != null) {
            // 选择的词，上传
            JSONObject payload = MessageBuilder.wordPayload(roomId, currentWord);

            GameEventSender.send(socketClient,
                    ChannelConstants.ChannelType.GAME_DRAWGUESS.getValue(), this,
                    payload);
        }
    }

    /**
     * Asks for a new set of words for the drawer.
     */
    public void requestChangeWords() {
        if (socketClient != null) {
            // 重新选词，上传
            JSONObject payload = MessageBuilder.roomStatusPayload(roomId);
            GameEventSender.send(socketClient,
                    ChannelConstants.ChannelType.GAME_DRAWGUESS.getValue(), this,
                    payload);
        }
    }

    /**
     * Sends a guess typed into the input dialog.
     */
    public void requestGuessAnswer(String ancherWord) {
        if (socketClient != null) {
            // 发送内容
            JSONObject payload = MessageBuilder.talkPayload(roomId,
                    ancherWord);

            GameEventSender.send(socketClient,
                    ChannelConstants.ChannelType.GAME_DRAWGUESS.getValue(), this,
                    payload);
        }
    }

    /**
     * Tells the room that the drawer cleared the canvas; other devices get this as an shId 159
     * push.
     */
    public void requestClearDrawing() {
        if (socketClient != null) {
            JSONObject payload1 = MessageBuilder.roomActionPayload(roomId);
            GameEventSender
                    .send(socketClient,
                            ChannelConstants.ChannelType.GAME_DRAWGUESS.getValue(),
                            this, payload1);

        }
    }

    // 猜词结果提示：得分弹窗或猜错提示
    public void showGuessResult(long hsId, String word, int point, GameInfo gameInfo) {
        // Nothing is shown when the guesser's position was never cached. A nonzero point plays
        // sample 2, opens a score popup tracked in popupWindows, and hides the guess button if the
        // guesser is the local user. A zero point plays sample 1 and, while isActive, shows the
        // guessed word in an error bubble.
        GameDrawViewLocation location = new GameDrawViewLocation();
        resultPopupFactory = new PointPopupToast(this);
        location = positionCache.get(hsId);
        //定位
        if (location != null && location.getView() != null
                && location.getLocation() != null) {

            if (point != 0) {
                if (soundEnabled && ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                    soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                }
                // guessers.size() is passed along with the point and position.
                PopupWindow pointWindow = resultPopupFactory.showPointPopup(this, location.getView(), point, location.getLocation(), guessers.size());
                popupWindows.add(pointWindow);
                //房间提示
                if (gameInfo.getUid() == userInfo.getData().getRight()) {
                    guessPanel.setVisibility(View.GONE);
                }

            } else {
                if (soundEnabled && ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                    soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                }
                if (isActive) {
                    showErrorToast(location.getView(), location.getLocation(), this, word);
                }
            }
        }

    }

    /**
     * measure(0, 0) sizes the bubble before it is shown so it can be centred. For a view at x =
     * 100 that is 80 px wide and a 60 px bubble, x = 100 + 40 - 30 = 110. The y value puts the
     * bubble's bottom edge at the view's top.
     */
    private void showErrorToast(View view, int[] location, Context context, String word) {
        final View s = LayoutInflater.from(context).inflate(R.layout.toast_gamedraw_eeror, null);
        final PopupWindow pointPopupToast = new PopupWindow(s, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        s.measure(0, 0);
        pointPopupToast.setFocusable(false);
        pointPopupToast.setOutsideTouchable(false);
        pointPopupToast.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        TextView addPoint = (TextView) s.findViewById(R.id.errorword);
        addPoint.setText(word);
        pointPopupToast.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - s.getMeasuredWidth() / 2, location[1] - s.getMeasuredHeight());
        // Closes the bubble after 4 seconds, but only if the screen is not finishing and the app
        // is in the foreground.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!GameDrawStart.this.isFinishing() && ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                    pointPopupToast.dismiss();
                }
            }
        }, 4000L);
    }


    /**
     * Waits one second on a background thread so the player strip can lay out its rows before
     * their positions are read.
     */
    public class DelayedRefreshTask implements Runnable {
        public void run() {
            try {
                Thread.sleep(1000L);
                cacheViewPositions();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs strip child i with guessers[i] and stores the child and its screen coordinates under
     * that uid. It relies on every guesser having a laid-out child at the same index; getChildAt
     * returns null for a missing child.
     */
    public void cacheViewPositions() {
        for (int i = 0; i < guessers.size(); i++) {
            View target = playerRecyclerView.getChildAt(i);

            int[] location = new int[2];
            target.getLocationOnScreen(location);

            GameDrawViewLocation info = new GameDrawViewLocation();
            info.setLocation(location);
            info.setView(target);

            positionCache.put(guessers.get(i).getUid(), info);
        }
    }

    /**
     * Recomputes isSelfDrawer from drawerId and the local user's id.
     */
    private void updateSelfDrawer() {
        if (drawerId == userInfo.getData().getRight()) {
            isSelfDrawer = true;
        } else {
            isSelfDrawer = false;
        }
    }

    // 房间断线相关
    @Subscribe
    public void ServicetoGameDrawEventBus(GameModels.RoomData roomData) {
        // Reply to requestRoomInfo. Code 0 with status 2 rebuilds all three player lists from the
        // server's actors: role 2 goes to audience, others to guessers, and dead players are
        // marked "die". Status 1 sends the user back to GameReady. Another status or a nonzero
        // code posts message 10 to leave. Spectators and replay launches then refresh the strip
        // and recache positions.
        if (roomData.getCode() == 0) {
            //状态是开始游戏
            if (roomData.getStatus() == 2) {

                // guessers and audienceList are cleared and refilled in place, so adapters bound
                // to them keep their list; allPlayers is replaced by the server's list.
                allPlayers.clear();
                guessers.clear();
                audienceList.clear();

                allPlayers = roomData.getActors();
                for (int i = 0; i < allPlayers.size(); i++) {
                    if (allPlayers.get(i).getRole() == 2L) {
                        audienceList.add(allPlayers.get(i));
                    } else {
                        guessers.add(allPlayers.get(i));
                    }
                }
                for (int i = 0; i < guessers.size(); i++) {
                    if (guessers.get(i).isDead()) {
                        guessers.get(i).setDied("die");
                    }
                }
            } else if (roomData.getStatus() == 1) {
                Intent intent = new Intent(this, GameReady.class);
                intent.putExtra("roomId", String.valueOf(roomId));
                intent.putExtra("gameinfolist", (Serializable) guessers);
                startActivity(intent);
                finish();
            } else if (roomData.getStatus() == 0 || roomData.getStatus() == 2) {
                return;
            } else {
                sendHandlerMessage(10, "进入房间失败了");
            }
        } else {
            sendHandlerMessage(10, "进入房间失败");
        }
        // Only spectators and replay launches got their players from this reply, so only they
        // refresh the strip and positions here.
        if (isAudience || launchIntent.getStringExtra("again") != null) {
            sendHandlerMessage(21, "跟新");
            new Thread(new DelayedRefreshTask()).start();
        }
    }

    //========== 关于websocket断线处理 =====================

    @Subscribe
    public void ServicetoGameDrawEventBus(EventBusData eventBusData) {
        // Code 4 is handled as a dropped connection through message 26.
        if (eventBusData.getCode() == 4) { // 掉线
            sendHandlerMessage(26, "socketrestart");
        }
    }


    // =============活动=========
    public void checkRoomStatus() {
        // 131, activityId and roomId are passed as given. A failed request leaves the screen as it
        // is.
        GameApi.canInRoom(accessToken, 131, activityId, roomId).execute(new ResponseCallback<GameCountResult>() {
            @Override
            public void onFailure(GameCountResult response) {
            }

            @Override
            public void onSuccess(GameCountResult response) {
                // Count 1 stays and re-requests room info through handler case 22. Any other
                // count leaves the room and closes.
                if (response.getCount() == 1) {
                    sendHandlerMessage(22, "进去房间");
                } else {
                    //====================退出房间===============================
                    JSONObject payload = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                    GameEventSender.send(socketClient, ChannelConstants.ChannelType.ROOM.getValue(),
                            GameDrawStart.this, payload);
                    PrefsUtils.getPrefs().edit().putLong("game_rooid", 0L).commit();
                    if (activityId != 0) {
                        PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Umeng page and session tracking, paired with onPause.
     */
    @Override
    public void onResume() {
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

    /**
     * Encodes at JPEG quality 100 and re-encodes at 50 if the result is above 1024 KB. The
     * bounds-only decode fills newOpts' size fields without pixels. The full decode then uses the
     * same options with no sample size, so the image keeps its dimensions before
     * compressToSizeLimit.
     */
    private Bitmap downscaleBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        //再进行质量压缩
        return compressToSizeLimit(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts));
    }


    /**
     * The loop encodes at the current quality and lowers it by 10 afterwards, so the first pass
     * repeats 100. If quality 80 is the first to fit within 100 KB (by integer KB), passes run at
     * 100, 90 and 80. If even quality 0 is too big, the next pass asks for -10, which
     * Bitmap.compress rejects with an IllegalArgumentException.
     */
    private Bitmap compressToSizeLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap2;
    }

    //把两个位图覆盖合成为一个位图，以底层位图的长宽为基准
    private Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
        // The output takes bmp1's size and config. bmp2 is drawn at the left edge, over bmp1, with
        // its top at 77/92 of bmp1's height.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, bmp1.getHeight() * 77 / 92, null);
        return bmOverlay;
    }

    /**
     * 位图缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Uses independent x and y factors, so the aspect ratio is not kept: a 400x400 source
        // scaled to 720x208 gets factors 1.8 and 0.52. Filtering is on for smoother results.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * 倒计时类
     */
    class RoundCountDownTimer extends CountDownTimer {
        /**
         * Every instance here is created with a 1000 ms interval, so onTick runs about once a
         * second.
         */
        public RoundCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each check uses a window about one second wide, so with one tick per second it normally
         * fires on a single tick. Between 3 and 4 s left, the countdown sample plays when sound is
         * on and the app is in front.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 2999 && millisUntilFinished < 3999 && soundEnabled && ProcessUtils.isAppInForeground(GameDrawStart.this, "GameDrawStart")) {
                //最后三秒响铃
                soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
            }
            if (!isSelfDrawer) {
                // Between 60 and 61 s left, guessers get the answer length in chat; between 50 and
                // 51 s, the title and chat reveal hintText.
                if (millisUntilFinished > 59999 && millisUntilFinished < 60999) {
                    currentMessage = new RoomInfoChat();
                    currentMessage.setHeadImage("police");
                    currentMessage.setNameText("法官");
                    currentMessage.setFmt("txt");
                    if (hintLength != 0) {
                        currentMessage.setMsg("提示：" + hintLength + "字");
                    }
                    chatMessages.add(currentMessage);
                    sendHandlerMessage(7, "maseegechange");
                }
                if (millisUntilFinished > 49999 && millisUntilFinished < 50999) {
                    if (isSelfDrawer) {
                        titleBar.setTitle(currentWord);
                    } else {
                        titleBar.setTitle(hintLength + "个字：" + hintText);
                    }
                    currentMessage = new RoomInfoChat();
                    currentMessage.setHeadImage("police");
                    currentMessage.setNameText("法官");
                    currentMessage.setFmt("txt");
                    if (hintLength != 0) {
                        currentMessage.setMsg("提示:" + hintText);
                    }
                    chatMessages.add(currentMessage);
                    sendHandlerMessage(7, "maseegechange");
                }
            }
            // Integer division floors the time, so 59500 ms shows as 59s.
            titleBar.setTime(millisUntilFinished / 1000 + "s");
        }

        /**
         * The title resets to --; the next push with a limit starts a new timer.
         */
        @Override
        public void onFinish() {
            titleBar.setTitle(("--"));
        }

    }

}
