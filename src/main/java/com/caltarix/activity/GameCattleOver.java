/*
 * Shows the end-of-round screen of a room game: it reads the round's results from the launching
 * Intent, fills a player strip, a penalty list and a chat list, and counts down in the title bar.
 * EventBus subscribers receive chat lines, dice results, restart and exit signals, append rows to
 * the shared messages list and post codes to messageHandler so redraws and exits run on the main
 * thread. Leaving goes through the settings dialog, handler code 3 or requestLeaveRoom, each of
 * which broadcasts a room payload, resets the stored room id and finishes. onCreate must run
 * initTitleBar, which creates messageHandler, before preparePlayers posts through it.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.FailWordAdapter;
import com.caltarix.adapter.GameOverFailAdapter;
import com.caltarix.adapter.GameReadyMessageAdapter;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.SoundUtils;
import com.caltarix.lib.widget.TitleBar;
import com.caltarix.widget.SpacingDecoration;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.TouchChecker;
import com.caltarix.widget.chat.buttom.expression.GameCattleOverChatButtom;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我是卧底游戏结束界面
 */
public class GameCattleOver extends AppCompatActivity {

    /**
     * Chat rows shown by chatAdapter; preparePlayers and the GameInfo subscriber append to it, and
     * handler code 2 redraws it.
     */
    private List<RoomInfoChat> messages;
    private RecyclerView imageHeadView;
    private RecyclerView penaltyRecycler;
    private TitleBar titleBar;
    private ImageView diceView;
    private GameCattleOverChatButtom chatButtom;
    private GameOverFailAdapter headAdapter;
    private MyLinearLayoutManager headLayoutManager;
    private RecyclerView chatRecycler;
    private MyLinearLayoutManager chatLayoutManager;
    private MyLinearLayoutManager penaltyLayoutManager;
    private String[] penalties;
    private GameReadyMessageAdapter chatAdapter;
    private FailWordAdapter penaltyAdapter;
    private long roomId;
    private BaseApplication app;
    private UserInfoResult userInfo;

    private ChatConnection chatClient;
    private Handler messageHandler;

    /**
     * Time in milliseconds of the last accepted dice click; 0 means no click yet, so the first
     * click is always accepted.
     */
    private long lastDiceTime;
    /**
     * Players from the "uselist" extra plus any GameInfo events with shId 1; handed to GameReady
     * when shId 7 arrives.
     */
    private List<GameInfo> gameInfoList;
    /**
     * Filled from the same "uselist" extra and used for avatar and nickname lookups;
     * preparePlayers resets per-round fields on the entries it matches.
     */
    private List<GameInfo> userList;
    /**
     * Players whose uid is in uids, with duplicates removed; backs the horizontal head strip.
     */
    private List<GameInfo> playerList;
    private long[] uids;
    private SharedPreferences prefs;
    private boolean soundEnabled;
    private String gameWord;
    /**
     * Parsed from the "winner" extra; for game type 130 the value 1 selects the undercover-wins
     * message.
     */
    private long winnerId;
    private int actId;
    /**
     * Set to 2 by requestLeaveRoom and returned by it.
     */
    private int state;
    private RoomInfoChat tipMessage;
    private String accessToken;
    private int gameTypeId;
    /**
     * Seconds left, parsed from the "limit" extra; handler code 1 also overwrites it.
     */
    private int countdown;
    private GameOverTimer timer;
    private GameReadySettingDialog optionsPopup;
    /**
     * Uid from the "id" extra; preparePlayers looks up its nickname into targetName for the judge
     * message.
     */
    private long targetUserId;
    private String targetName;
    /**
     * True unless the cached user's uid matches one of the players, in which case the title reads
     * the penalty label instead.
     */
    private boolean spectatorMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gamecattleover);
        AppActivityManager.getInstance().addActivity(GameCattleOver.this);
        // The "game" flag in this file decides whether the countdown sound plays; the settings
        // dialog toggles it.
        prefs = getSharedPreferences("game_mediaplayer", MODE_PRIVATE);
        soundEnabled = prefs.getBoolean("game", true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getSupportActionBar().hide();
        lastDiceTime = 0;
        actId = PrefsUtils.getPrefs().getInt("act_id", 0);
        gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
        app = (BaseApplication) getApplication();
        chatClient = app.getUserInfo();

        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        gameInfoList = new ArrayList<>();
        userList = new ArrayList<>();
        playerList = new ArrayList<>();
        messages = new ArrayList<>();
        Intent intent = getIntent();
        String limit = intent.getStringExtra("limit");
        countdown = Integer.valueOf(limit);
        String word = intent.getStringExtra("word");
        gameInfoList.addAll((List<GameInfo>) intent.getSerializableExtra("uselist"));
        userList.addAll((List<GameInfo>) intent.getSerializableExtra("uselist"));
        if (intent.getStringExtra("word") == null) {
            gameWord = "游戏惩罚";
        }
        gameWord = word;
        penalties = intent.getStringArrayExtra("strings");
        winnerId = Long.valueOf(intent.getStringExtra("winner"));
        roomId = Integer.valueOf(intent.getStringExtra("roomid"));
        uids = intent.getLongArrayExtra("uids");
        targetUserId = Long.valueOf(intent.getStringExtra("id"));

        // Without a cached "UserInfo" only a fetch is started, so userInfo stays null for this
        // screen and spectatorMode stays true.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils
                    .getDiskCache()
                    .get("UserInfo", null);
        } else {

            RequestUtils.fetchUserInfo(getApplicationContext(), accessToken);
        }

        spectatorMode = true;
        // Example: if the cached uid is 42 and any list entry has uid 42, the user is a player,
        // not a spectator.
        for (int i = 0; i < gameInfoList.size(); i++) {
            if (userInfo != null && gameInfoList.get(i).getUid() == userInfo.getData().getUid()) {
                spectatorMode = false;
            }
        }

        // Order matters: views must exist before the title bar is set, and the handler made in
        // initTitleBar must exist before preparePlayers posts code 2.
        initViews();
        initTitleBar();
        preparePlayers();
        // The timer runs countdown seconds in one-second ticks, e.g. a "limit" of "10" gives 10000
        // ms with ticks every 1000 ms; zero or negative skips it.
        if (countdown > 0) {
            if (timer != null) {
                timer.cancel();
                timer = new GameOverTimer(countdown * 1000, 1000);
                timer.start();
            } else {
                timer = new GameOverTimer(countdown * 1000, 1000);
                timer.start();
            }
        }
        // Stores the current room id; every exit path below writes 0 back to this key.
        PrefsUtils.getPrefs().edit().putLong("game_rooid", roomId).commit();

    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.gameovertitle);
        imageHeadView = (RecyclerView) findViewById(R.id.gameoverimagehead);
        chatRecycler = (RecyclerView) findViewById(R.id.chatrecyclerView);
        chatButtom = (GameCattleOverChatButtom) findViewById(R.id.gamecattleover_chat_buttom);
        penaltyRecycler = (RecyclerView) findViewById(R.id.gamepenalty);
        diceView = (ImageView) findViewById(R.id.throwdice);
        // The chat list starts from whatever messages holds; later rows arrive through handler
        // code 2.
        chatRecycler.setHasFixedSize(true);
        chatLayoutManager = new MyLinearLayoutManager(GameCattleOver.this);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecycler.setLayoutManager(chatLayoutManager);
        chatAdapter = new GameReadyMessageAdapter(GameCattleOver.this, messages);
        chatRecycler.setAdapter(chatAdapter);
        if (!messages.isEmpty()) {
            chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
        chatAdapter.notifyDataSetChanged();

        headLayoutManager = new MyLinearLayoutManager(GameCattleOver.this);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageHeadView.setLayoutManager(headLayoutManager);
        headAdapter = new GameOverFailAdapter(GameCattleOver.this, playerList);
        imageHeadView.setAdapter(headAdapter);
        penaltyLayoutManager = new MyLinearLayoutManager(GameCattleOver.this);
        penaltyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        penaltyRecycler.setLayoutManager(penaltyLayoutManager);
        penaltyAdapter = new FailWordAdapter(GameCattleOver.this, penalties);
        penaltyRecycler.setAdapter(penaltyAdapter);
        // Adds a 30-unit spacing decoration between penalty rows.
        penaltyRecycler.addItemDecoration(new SpacingDecoration(30));
    }
    private void initTitleBar() {
        titleBar.setRightImageView(R.drawable.readyleft);
        // Players see the penalty label on the left, spectators the spectator label.
        if (spectatorMode == false) {
            titleBar.setLeftText("游戏惩罚");
        } else {
            titleBar.setLeftText("观众模式");
        }
        titleBar.setLfetTextcolor(Color.WHITE);
        titleBar.setLeftImageView(R.drawable.titlebarlefet);
        titleBar.setLeftTextSize(16);
        titleBar.setTitleTextSize(25);
        titleBar.setTitleColor(Color.WHITE);
        // Each right-button click builds a new settings dialog seeded with the current sound flag.
        titleBar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                optionsPopup = new GameReadySettingDialog(GameCattleOver.this, soundEnabled);
                optionsPopup.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        // Flips the sound flag, persists it under "game" and mirrors it in the
                        // dialog, so the timer's next tick sees the new value.
                        if (soundEnabled) {
                            prefs.edit().putBoolean("game", false).commit();
                            soundEnabled = false;
                            optionsPopup.setSoundChecked(soundEnabled);
                        } else {
                            prefs.edit().putBoolean("game", true).commit();
                            soundEnabled = true;
                            optionsPopup.setSoundChecked(soundEnabled);
                        }
                    }
                });

                // Exit broadcasts the room-type payload, clears the stored room id and any
                // activity id, then closes the dialog and the screen.
                optionsPopup.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        JSONObject broadCastMessage = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                        GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleOver.this, broadCastMessage);
                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                        if (actId != 0) {
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        }
                        optionsPopup.dismiss();
                        GameCattleOver.this.finish();
                    }
                });
            }
        });
        // The go-back listener does nothing, and with onBackPressed ignored the screen closes only
        // through the exit paths.
        titleBar.setGoBackListerner(new TitleBar.GoBackListener() {
            @Override
            public void onGoBack(View view) {
            }
        });

        // Handler codes: 1 shows an Integer countdown from msg.obj, 2 redraws and scrolls the
        // chat, 22 re-enters the room, 3 leaves.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // msg.obj must be an Integer here, or the cast fails.
                        countdown = (int) msg.obj;
                        if (countdown > 0) {
                            titleBar.setTitle(countdown + "");
                        } else {
                            titleBar.setTitle("--");
                        }
                        break;
                    case 2:

                        chatAdapter.setMessages(messages);
                        chatAdapter.notifyDataSetChanged();
                        if (!messages.isEmpty()) {
                            // Jumps straight to the last row so the newest message is visible.
                            chatLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        break;
                    case 22:
                        refreshRoom();
                        break;
                    case 3:
                        // With an activity id the server decides via requestLeaveRoom; otherwise
                        // the room-type payload is broadcast and the screen finishes at once.
                        if (actId != 0) {
                            requestLeaveRoom();
                        } else {
                            JSONObject broadCastMessage = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                            GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleOver.this, broadCastMessage);
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                            if (actId != 0) {
                                PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            }
                            GameCattleOver.this.finish();
                        }
                        break;
                    default:
                        break;
                }
            }
    };
        // Dice throttle: a click at time t rolls, one at t+20000 ms shows a toast, one at t+31000
        // ms rolls again, since only gaps over 30000 ms pass.
        diceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long diceClickTime = System.currentTimeMillis();
                if (lastDiceTime == 0){
                    rollDice(1, 0, accessToken, roomId);
                    lastDiceTime = diceClickTime;
                }else if ((diceClickTime - lastDiceTime) > 30000) {
                    rollDice(1, 0, accessToken, roomId);
                    lastDiceTime = diceClickTime;
                }else {
                    MessageUtils.showToast("不能重复摇骰子", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Both callbacks are empty; dice rows reach the chat only through GameInfo events with shId 5.
     */
    private void rollDice(int type, int count, String accessToken, long roomId) {
        GameApi.usePropItem(type, accessToken, count, roomId)
                .enqueue(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFailure(BaseResponse result) {
                    }

                    @Override
                    public void onSuccess(BaseResponse result) {
                    }
                });
    }

    /**
     * The first loop keeps the nickname of the last entry matching targetUserId; with no match
     * targetName stays null.
     */
    private void preparePlayers() {
        for (int i = 0; i < userList.size(); i++) {
            if (targetUserId == userList.get(i).getUid()) {
                targetName = userList.get(i).getNickname();
            }
        }
        // Builds playerList in uids order and clears text, member list, check flag and death state
        // on each matched entry so the next round starts clean.
        for (int i = 0; i < uids.length; i++) {
            for (int k = 0; k < userList.size(); k++) {
                if (uids[i] == userList.get(k).getUid()) {
                    playerList.add(userList.get(k));
                    userList.get(k).setTxt("");
                    if (userList.get(k).getMemberList() != null) {
                        userList.get(k).getMemberList().clear();
                    }
                    if (userList.get(k).isCheck() == true) {
                        userList.get(k).setCheck(false);
                    }
                    if (userList.get(k).getDied() != null) {
                        userList.get(k).setDied(null);
                    }
                }
            }
        }

        // 去掉重复的玩家
        if (playerList != null) {
            // Keeps the first occurrence of each uid; j runs backward so removals do not shift
            // entries not yet compared. Example: uids [5, 7, 5] gives 5, 7, 5, reduced to 5, 7.
            for (int i = 0; i < playerList.size(); i++) {
                for (int j = playerList.size() - 1; j > i; j--) {
                    if (playerList.get(i).getUid() == playerList.get(j).getUid()) {
                        playerList.remove(j);
                    }
                }
            }
        }

        // Only game type 130 adds the judge's verdict row to the chat.
        if (gameTypeId == 130) {
            tipMessage = new RoomInfoChat();
            tipMessage.setHeadImage("police");
            tipMessage.setNameText("法官");
            tipMessage.setFmt("txt");
            if (winnerId == 1) {
                tipMessage.setMsg(targetName + "隐藏的好深呀！卧底胜利！！");
            } else {
                tipMessage.setMsg(targetName + "就是卧底，平民胜利！");
            }
            messages.add(tipMessage);
            // Code 2 makes the handler redraw the chat; the string is not read by that case.
            sendHandlerMessage(2, "maseegewodi");
        }
    }

    /**
     * Sends a text payload to the room channel without adding it to messages; nothing is sent
     * while chatClient is null.
     */
    public void sendText(String text) {
        if (chatClient != null) {
            JSONObject chatMsg = MessageBuilder.roomMessagePayload("txt", text, roomId);
            GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), this, chatMsg);
        }
    }

    /**
     * Delegates to the chat bottom widget so callers can reach its input field through this
     * activity.
     */
    public EditText getEditText() {
        return chatButtom.getEditText();
    }
    public List<String> getCollect() {
        return chatButtom.getCollect();
    }
    /**
     * Same as sendText but with the "img" format, so s is sent as image content.
     */
    public void sendImage(String s) {
        if (chatClient != null) {
            JSONObject chatMsg = MessageBuilder.roomMessagePayload("img", s, roomId);
            GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), this, chatMsg);
        }
    }
    /**
     * Cancelling stops onTick from updating the title bar after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(GameCattleOver.this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.RoomData data) {

    }

    /**
     * Code 4 triggers the leave path, routed through handler code 3 so it runs on the main thread.
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData data) {
        if (data.getCode() == 4) {
            sendHandlerMessage(3, "退出");
        }
    }

    /**
     * Dispatches on shId: 4 chat line, 5 dice result, 7 restart into GameReady, 1 a joining
     * player.
     */
    @Subscribe
    public void ServicetoGameOverEventBus(GameInfo gameInfo) {
        RoomInfoChat gameInfoChat;
        if (gameInfo.getShId() == 4) {
            String avatar = null;
            String nickName = null;
            // Keeps the last matching user's avatar and nickname; an unknown sender leaves both
            // null in the row.
            for (int i = 0; i < userList.size(); i++) {
                if (gameInfo.getUid() == userList.get(i).getUid()) {
                    avatar = userList.get(i).getAvatar();
                    nickName = userList.get(i).getNickname();
                }
            }
            gameInfoChat = new RoomInfoChat();
            gameInfoChat.setHeadImage(avatar);
            gameInfoChat.setNameText(nickName);
            gameInfoChat.setFmt(gameInfo.getFmt());
            gameInfoChat.setMsg(gameInfo.getMsg());
            messages.add(gameInfoChat);
            sendHandlerMessage(2, "maseegechange");
        } else if (gameInfo.getShId() == 5) {
            long uid = gameInfo.getUid();
            gameInfoChat = new RoomInfoChat();
            // An unknown uid still adds a row, but with no head image, name, format or message
            // set.
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUid() == uid) {
                    gameInfoChat.setHeadImage(userList.get(i).getAvatar());
                    gameInfoChat.setNameText(userList.get(i).getNickname());
                    gameInfoChat.setFmt("dice");
                    gameInfoChat.setMsg(String.valueOf(gameInfo.getData().getDice()));
                }
            }

            messages.add(gameInfoChat);
            sendHandlerMessage(2, "maseegedice");
        } else if (gameInfo.getShId() == 7) {
            // Restart hands the room id and the accumulated gameInfoList to GameReady and closes
            // this screen.
            Intent intent = new Intent(GameCattleOver.this, GameReady.class);
            intent.putExtra("roomId", String.valueOf(roomId));
            intent.putExtra("gameinfolist", (Serializable) gameInfoList);
            startActivity(intent);
            GameCattleOver.this.finish();
        } else if (gameInfo.getShId() == 1) {
            gameInfoList.add(gameInfo);
        }
    }

    /**
     * Posts to messageHandler on the main thread; it must already exist, which initTitleBar
     * ensures.
     */
    public void sendHandlerMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed.
        return;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch down outside the input area hides the emoji panel; the event is still dispatched
        // normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (TouchChecker.isTouchOutsideInput(event, this.getCurrentFocus(),
                    chatButtom)) {
                chatButtom.isShowEmoji(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Records this activity as current with the activity manager whenever it pauses.
        AppActivityManager.getInstance().setCurrentActivity(GameCattleOver.this);
    }

    /**
     * Counts down the end-of-round time limit in the title bar.
     */
    class GameOverTimer extends CountDownTimer {
        public GameOverTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Plays sound 5 once, on the tick with between 2999 and 3999 ms left, only if sound is
            // on and the check reports the app in the foreground.
            if (millisUntilFinished > 2999 && millisUntilFinished < 3999 && soundEnabled && ProcessUtils.isAppInForeground(GameCattleOver.this, "GameOver")) {
                SoundUtils.playSound(GameCattleOver.this, 5);
            }
            // Shows whole seconds, truncated: 9500 ms left displays "9".
            titleBar.setTitle(millisUntilFinished / 1000 + "");
        }
        @Override
        public void onFinish() {
            titleBar.setTitle("--");
        }
    }
    /**
     * Returns 2 at once, before the server answers; the real outcome is handled in the callback.
     */
    public int requestLeaveRoom() {
        state = 2;
        GameApi.canInRoom(accessToken, gameTypeId, actId, roomId)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onFailure(BaseResponse result) {
                        // Failures are cast to GameCountResult and then ignored, leaving the
                        // screen open.
                        handleFailure((GameCountResult) result);
                    }
                    @Override
                    public void onSuccess(BaseResponse result) {
                        handleResult((GameCountResult) result);
                    }

                    public void handleResult(GameCountResult result) {
                        // Count 1 means the room can be re-entered, so code 22 calls refreshRoom;
                        // anything else broadcasts type 100, clears act_id and the room id, and
                        // finishes.
                        if (result.getCount() == 1) {
                            sendHandlerMessage(22, "进去房间");
                        } else {
                            JSONObject broadCastMessage = MessageBuilder.roomTypePayload(roomId, 100);
                            GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), GameCattleOver.this, broadCastMessage);
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                            GameCattleOver.this.finish();
                        }
                    }

                    public void handleFailure(GameCountResult result) {
                    }
                });
        return state;
    }
    /**
     * Sends the enter-room payload only when the user is logged in and a chat connection exists.
     */
    public void refreshRoom() {
        if (app.isLoggedIn() && chatClient != null) {
            JSONObject chatMsg = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(chatClient, ChannelConstants.ChannelType.ROOM.getValue(), this, chatMsg);
        }
    }
}
