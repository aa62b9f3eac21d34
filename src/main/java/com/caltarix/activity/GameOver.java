/*
 * Shows the end-of-round screen for a room game. It reads the round's players, a uid array,
 * penalty strings and a countdown length from the launching intent. From these it fills three
 * lists: chat messages, the players named by the uids, and the penalty entries. It also runs a
 * countdown in the title bar. Room events arrive through EventBus subscriptions and are appended
 * to the shared messages list, and the Handler then redraws the lists, leaves the room or
 * re-enters it; the Handler is created in initListeners, so nothing may post to it before that
 * runs.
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
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.adapter.FailPersonAdapter;
import com.caltarix.adapter.FailWordAdapter;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.GameCountResult;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.event.GameEventSender;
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
import com.caltarix.widget.chat.buttom.expression.GameOverChatButtom;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GameOver extends AppCompatActivity {
    private int gameTypeId;
    /**
     * Read only when gameTypeId is 130; a value of 1 selects the first of the two result texts in
     * addResultMessages, and any other value selects the second.
     */
    private long winnerId;
    private int actId;
    private long roomId;
    /**
     * Countdown length in seconds from the limit extra. It is also the text of the first chat
     * message, and Handler code 1 overwrites it.
     */
    private int limitSeconds;
    /**
     * Epoch millis of the last accepted dice click; 0 means no click yet, so the first click
     * always sends a request.
     */
    private long lastRollTime;
    /**
     * Set to 2 by leaveRoom and returned at once, before the server answers.
     */
    private int state;
    private ImageView diceButton;

    private String[] strings;
    private String word;
    private TitleBar titleBar;
    private RecyclerView headList;
    private RecyclerView chatList;
    private RecyclerView penaltyList;
    private GameReadyChatAdapter chatAdapter;
    private MyLinearLayoutManager chatLayoutManager;
    private List<RoomInfoChat> messages;
    private MyLinearLayoutManager penaltyLayoutManager;
    private MyLinearLayoutManager headLayoutManager;
    private FailWordAdapter penaltyAdapter;
    private FailPersonAdapter headAdapter;
    private GameOverTimer countDownTimer;
    private BaseApplication app;
    private RoomInfoChat message;
    private ChatConnection chatSession;
    private String accessToken;
    private List<GameInfo> players;
    /**
     * Uid whose nickname is put into the game-type-130 result message; it stays 0 when the intent
     * lacks that extra.
     */
    private long selectedUid;
    /**
     * Players whose uid appears in uids, without duplicates; the same list object is handed to
     * headAdapter, so it is changed in place and never replaced.
     */
    private List<GameInfo> winners;
    private long[] uids;
    /**
     * Mirrors the "game" key in the game_mediaplayer preferences, defaulting to true; the timer
     * checks it before playing the countdown sound.
     */
    private boolean soundOn;
    private Handler handler;
    private GameReadySettingDialog optionsDialog;
    private UserInfoResult userInfo;
    private SharedPreferences prefs;
    /**
     * Stays true unless some entry in players has the current user's uid.
     */
    private boolean notPlayer;
    private GameOverChatButtom chatButtom;

    /**
     * Order matters here: extras fill players before initViews hands the lists to adapters, and
     * initListeners creates the Handler before addResultMessages posts to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(GameOver.this);
        setContentView(R.layout.activity_gameover);
        AppActivityManager.getInstance().addActivity(this);
        prefs = getSharedPreferences("game_mediaplayer", 0);
        soundOn = prefs.getBoolean("game", true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getSupportActionBar().hide();
        lastRollTime = 0;
        actId = PrefsUtils.getPrefs().getInt("act_id", 0);
        gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
        app = (BaseApplication) getApplication();
        chatSession = app.getUserInfo();
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        players = new ArrayList<>();
        winners = new ArrayList<>();
        messages = new ArrayList<>();
        Intent intent = getIntent();
        // The limit extra is a decimal string; a missing or non-numeric value makes
        // Integer.valueOf throw.
        limitSeconds = Integer.valueOf(intent.getStringExtra("limit"));
        // The uselist extra must be a List of GameInfo; its elements are copied into players, so
        // later additions do not touch the intent's list.
        players.addAll((List<GameInfo>) intent.getSerializableExtra("uselist"));
        if (intent.getStringExtra("word") == null) {
            word = "";
        }
        word = intent.getStringExtra("word");
        strings = intent.getStringArrayExtra("strings");
        if (gameTypeId == 130) {
            winnerId = Long.valueOf(intent.getStringExtra("winner"));
        }
        roomId = Integer.valueOf(intent.getStringExtra("roomid"));
        uids = intent.getLongArrayExtra("uids");
        if (intent.getStringExtra("") != null) {
            selectedUid = Long.valueOf(intent.getStringExtra(""));
        }
        // With a cached UserInfo entry the user comes from disk; otherwise only a fetch is
        // started, and userInfo is not set in this method.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
        } else {
            RequestUtils.fetchUserInfo(getApplicationContext(), accessToken);
        }
        notPlayer = true;

        // Scans every player with no early exit, so a match anywhere clears notPlayer.
        for (int j = 0; j < players.size(); j++) {
            if (players.get(j).getUid() == userInfo.getData().getUid()) {
                notPlayer = false;

            }
        }
        initViews();
        initListeners();
        addResultMessages();
        // The timer runs only for a positive limit and ticks every second; for example, limit 30
        // gives a 30000 ms countdown.
        if (limitSeconds > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = new GameOverTimer(limitSeconds * 1000,
                        1000);
                countDownTimer.start();
            } else {
                countDownTimer = new GameOverTimer(limitSeconds * 1000,
                        1000);
                countDownTimer.start();
            }
        }
        // The stored room id is cleared back to 0 whenever this screen leaves the room.
        PrefsUtils.getPrefs().edit().putLong("game_rooid", roomId).commit();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.gameovertitle);
        headList = (RecyclerView) findViewById(R.id.gameoverimagehead);
        chatList = (RecyclerView) findViewById(R.id.chatrecyclerView);
        chatButtom = (GameOverChatButtom) findViewById(R.id.gameover_chat_buttom);
        penaltyList = (RecyclerView) findViewById(R.id.gamepenalty);
        diceButton = (ImageView) findViewById(R.id.throwdice);
        chatList.setHasFixedSize(true);
        chatLayoutManager = new MyLinearLayoutManager(this);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(chatLayoutManager);
        chatAdapter = new GameReadyChatAdapter(this, messages);
        chatList.setAdapter(chatAdapter);
        // In onCreate this list is still empty, because messages gain entries only after
        // initViews; the scroll to the newest message happens through Handler code 2 instead.
        if (!messages.isEmpty()) {

            //滚动到最底行
            chatList.smoothScrollToPosition(
                    chatAdapter.getItemCount() - 1);
        }
        chatAdapter.notifyDataSetChanged();

        headLayoutManager = new MyLinearLayoutManager(this);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headList.setLayoutManager(headLayoutManager);
        headAdapter = new FailPersonAdapter(this, winners);
        headList.setAdapter(headAdapter);

        penaltyLayoutManager = new MyLinearLayoutManager(this);
        penaltyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        penaltyList.setLayoutManager(penaltyLayoutManager);
        penaltyAdapter = new FailWordAdapter(this, strings);
        penaltyList.setAdapter(penaltyAdapter);
        // Puts a gap of 30 between penalty entries.
        penaltyList.addItemDecoration(new SpacingDecoration(30));
    }

    private void initListeners() {
        titleBar.setRightImageView(R.drawable.readyleft);
        if (!notPlayer) {
            titleBar.setLeftText("");
        } else {
            titleBar.setLeftText("");
        }
        titleBar.setLfetTextcolor(Color.WHITE);
        titleBar.setLeftImageView(R.drawable.titlebarlefet);
        titleBar.setLeftTextSize(16);

        titleBar.setTitleTextSize(25);
        titleBar.setTitleColor(Color.WHITE);
        //右部按钮监听事件
        titleBar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                // A new dialog is built on each click, seeded with the current sound state.
                optionsDialog = new GameReadySettingDialog(
                        GameOver.this, soundOn);
                optionsDialog.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        // Flips the preference, the field and the dialog checkbox together so all
                        // three stay in step; the next GameOver reads the preference in onCreate.
                        if (soundOn) {
                            prefs.edit().putBoolean("game", false).commit();
                            soundOn = false;
                            optionsDialog.setSoundChecked(false);
                        } else {
                            prefs.edit().putBoolean("game", true).commit();
                            soundOn = true;
                            optionsDialog.setSoundChecked(true);
                        }
                    }
                });
                optionsDialog.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        // Exiting sends a room leave payload for this game type and clears the
                        // stored room id and act id before closing the screen.
                        JSONObject leavePayload = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                        GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(),
                                GameOver.this, leavePayload);
                        PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                        if (actId != 0) {
                            PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                        }
                        optionsDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        //返回按钮监听事件
        titleBar.setGoBackListerner(new TitleBar.GoBackListener() {
            // Empty, like onBackPressed, so the back arrow and the back key do nothing; the screen
            // closes only through the dialog, Handler code 3 or leaveRoom.
            @Override
            public void onGoBack(View leftView) {

            }
        });
        // Built in onCreate without a Looper argument, so it binds to the main thread; network
        // callbacks and EventBus handlers post here to change views. Codes: 22 re-enters the room,
        // 1 shows a seconds value, 2 redraws chat, 3 leaves.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 22:
                        requestRoomInfo();
                        break;
                    case 1:
                        // Code 1 expects an Integer in obj; the cast unboxes it, and a value of 0
                        // or less shows "--".
                        limitSeconds = (int) (msg.obj);
                        if (limitSeconds > 0) {
                            titleBar.setTitle(limitSeconds + "");
                        } else {
                            titleBar.setTitle("--");
                        }
                        break;
                    case 2:
                        // Rebinds the adapter to the shared list and jumps to the last item
                        // without animation.
                        chatAdapter.setMessages(messages);
                        chatAdapter.notifyDataSetChanged();
                        if (!messages.isEmpty()) {
                            chatLayoutManager.scrollToPosition(
                                    chatAdapter.getItemCount() - 1);
                        }
                        break;
                    case 3:
                        // With an act id the server decides through leaveRoom whether the user
                        // stays; otherwise the room is left at once.
                        if (actId != 0) {
                            leaveRoom();
                        } else {
                            JSONObject leavePayload = MessageBuilder.roomTypePayload(roomId, gameTypeId);
                            GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(),
                                    GameOver.this, leavePayload);
                            PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                            if (actId != 0) {
                                PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                            }
                            finish();
                        }

                        break;
                }
            }
        };
        diceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are throttled to one request per 30 s. For example, with clicks at t=0,
                // t=20 s and t=31 s, the first sends, the second only shows a toast, and the third
                // sends and moves lastRollTime to 31 s. Rejected clicks do not restart the window,
                // and the gap must exceed 30000 ms.
                long curTime=System.currentTimeMillis();
                if(lastRollTime==0){
                    // Sends item id 1 with roll target 0 for this room.
                    sendRollRequest(1, 0,
                            accessToken,roomId);
                    lastRollTime=curTime;
                }else{
                    if(curTime-lastRollTime>30*1000){
                        sendRollRequest(1, 0,
                                accessToken,roomId);

                        lastRollTime=curTime;

                    }else{
                        MessageUtils.showToast("不能重复摇骰子",Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // Seeds the chat with a system message whose text is the countdown length.
        message = new RoomInfoChat();
        message.setHeadImage("police");
        message.setNameText("");
        message.setFmt("txt");
        message.setMsg(limitSeconds + "");
        messages.add(message);
        // The string object is ignored by code 2; only the code matters.
        sendHandlerMessage(2, "maseegechange");

    }


    /**
     * Enqueues the prop-item request; both callbacks are empty, so this screen does nothing with
     * the answer. Dice values shown in chat come from shId 5 events.
     */
    private void sendRollRequest(int itemId, int rollTarget,
                                 String accessToken,long roomId) {
        GameApi.usePropItem(itemId, accessToken,
                rollTarget, roomId).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(BaseResponse result) {

            }
        });
    }

    /**
     * For each uid, scans all players. Matching players join winners and have their round state
     * reset: text, member list, check flag and died value. In the same scan the nickname for
     * selectedUid is resolved. If uids is empty the scan never runs, and winner stays "" even when
     * selectedUid matches a player.
     */
    private void addResultMessages() {
        String winner = "";
        for (int i = 0; i < uids.length; i++) {
            for (int j = 0; j < players.size(); j++) {
                if (selectedUid == players.get(j).getUid()) {
                    winner = players.get(j).getNickname();
                }
                if (uids[i] == players.get(j).getUid()) {
                    winners.add(players.get(j));
                    players.get(j).setTxt("");
                    if(players.get(j).getMemberList()!=null){
                        players.get(j).getMemberList().clear();
                    }
                    if(players.get(j).isCheck()){
                        players.get(j).setCheck(false);
                    }
                    if(players.get(j).getDied()!=null){
                        players.get(j).setDied((String)null);
                    }
                }
            }
        }
        if (winners != null) {
            // Removes repeated uids, keeping the first occurrence. For example, uids [5, 5] with
            // one player of uid 5 adds that player twice, and the inner loop removes index 1. It
            // walks from the end so removals do not shift indices still to be checked.
            for (int i = 0; i < winners.size() - 1; i++) {
                for (int j = winners.size() - 1; j > i; j--) {
                    if (winners.get(i).getUid() == (winners.get(j).getUid())) {
                        winners.remove(j);
                    }
                }
            }
        }
        // Only game type 130 gets a result message, built with the nickname found above, or an
        // empty prefix if none matched.
        if (gameTypeId == 130) {// 卧底翻牌结果：1代表卧底胜利，否则平民胜利
            message = new RoomInfoChat();
            message.setHeadImage("police");
            message.setNameText("");
            message.setFmt("txt");
            if (winnerId ==1) {
                message.setMsg(winner + "隐藏的好深呀！卧底胜利！！");
            } else {
                message.setMsg(winner + "就是卧底，平民胜利！");
            }
            messages.add(message);
            sendHandlerMessage(2, "maseegechange");
        }


    }


    /**
     * Sends a txt payload on the room channel; when there is no chat session the text is dropped
     * without notice.
     */
    public void sendTextMessage(String str) {

        if (chatSession != null) {
            JSONObject imagePayload = MessageBuilder.roomMessagePayload("txt",
                    str, roomId);
            GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(), this,
                    imagePayload);
        }
    }

    /**
     * Exposes the bottom chat bar's input field to callers outside this activity.
     */
    public EditText getEditText() {
        return chatButtom.getEditText();
    }

    public List<String> getCollectList() {
        return chatButtom.getCollect();
    }

    /**
     * Same as sendTextMessage but with the img format and the given path as content.
     */
    public void sendImageMessage(String path) {
        if (chatSession != null) {
            JSONObject imagePayload = MessageBuilder.roomMessagePayload("img",
                    path, roomId);
            GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(), this,
                    imagePayload);
        }
    }

    /**
     * Cancelling the timer stops onTick from writing to the title bar after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(GameOver.this);
        AppActivityManager.getInstance().removeActivity(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Receives RoomData events without acting on them.
     */
    @Subscribe
    public void ServicetoGameReadyEventBus(GameModels.RoomData Data) {

    }

    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData data) {
        // Event code 4 runs the same leave flow as Handler code 3.
        if (data.getCode() == 4) {
            sendHandlerMessage(3, "");
        }
    }

    /**
     * Dispatches on shId: 4 is text chat, 5 is a dice result, 7 returns to a ready screen, and 1
     * adds a joining player. Other values are ignored.
     */
    @Subscribe
    public void ServicetoGameOverEventBus(GameInfo info) {
        String avatar = null;
        String nickname = null;
        // The sender's avatar and nickname come from the last matching player; if none matches,
        // both stay null in the chat entry.
        if (info.getShId() == 4) {// 文字聊天
            for (int i = 0; i < players.size(); i++) {
                if (info.getUid() == players.get(i).getUid()) {
                    avatar = players.get(i).getAvatar();
                    nickname = players.get(i).getNickname();
                }
            }
            RoomInfoChat chat = new RoomInfoChat();
            chat.setHeadImage(avatar);
            chat.setNameText(nickname);
            chat.setFmt(info.getFmt());
            chat.setMsg(info.getMsg());
            messages.add(chat);
            sendHandlerMessage(2, "maseegechange");
        } else if (info.getShId() == 5) {
            // If the sender is not in players, an entry with no fields set is still added to the
            // chat.
            RoomInfoChat chat=new RoomInfoChat();
            for (int i = 0; i < players.size(); i++) {
                if(players.get(i).getUid()==info.getUid()){
                    chat.setHeadImage(players.get(i).getAvatar());
                    chat.setNameText(players.get(i).getNickname());
                    chat.setFmt("shakePlug");
                    chat.setMsg(info.getData().getDice()+"");
                }
            }
            messages.add(chat);
            sendHandlerMessage(2, "maseegechange");
        } else if (info.getShId() == 7) {
            // Picks GameReadyPrivate if any player is owner, otherwise GameReady. For example,
            // with [A not owner, B owner], the first pass picks GameReady, then the second picks
            // GameReadyPrivate and stops.
            Intent intent=null;
            for (int i = 0; i < players.size(); i++) {
                Log.e("--------------",players.get(i).isOwner()+"");
                if (players.get(i).isOwner()) {
                    intent = new Intent(this, GameReadyPrivate.class);
                    break;
                }else{
                    intent = new Intent(this, GameReady.class);
                }
            }
            // Passes the room id as a String together with the current player list.
            intent.putExtra("roomId",String.valueOf(roomId));
            intent.putExtra("gameinfolist", (Serializable) players);
            startActivity(intent);
            finish();
        } else if (info.getShId() == 1) {
            // Adds the event object itself as a player, with no check for an existing uid.
            players.add(info);
        }
    }

    /**
     * Wraps the code and payload in a Message for the Handler, so a call made before initListeners
     * has no Handler to post to.
     */
    public void sendHandlerMessage(int flag, Object obj) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    /**
     * Returning false keeps the options menu from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the input, hides the emoji panel; the event is still
        // dispatched as usual.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {//点击的时候
            //点击输入框以外的位置隐藏表情
            if (TouchChecker.isTouchOutsideInput(ev, getCurrentFocus(), chatButtom)) {
                chatButtom.isShowEmoji(View.GONE);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the analytics pause call in onPause to track time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * Asks the server whether the user can stay in the room. A count of 1 posts code 22 to
     * re-enter. Any other count sends a leave payload with type 100, clears act id and room id,
     * and finishes. A failed request leaves the screen open.
     */
    public int leaveRoom() {
        state = 2;
        GameApi.canInRoom(accessToken,
                gameTypeId, actId, roomId).enqueue(new ResponseCallback<GameCountResult>() {
            @Override
            public void onSuccess(GameCountResult result) {
                if(result.getCount()==1){
                    sendHandlerMessage(22,"");
                }else {
                    JSONObject leavePayload = MessageBuilder.roomTypePayload(roomId, 100);
                    GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(),
                            GameOver.this, leavePayload);
                    PrefsUtils.getPrefs().edit().putInt("act_id", 0).commit();
                    PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
                    finish();
                }
            }

            @Override
            public void onFailure(GameCountResult response) {
            }
        });

        return state;

    }

    /**
     * Sends an enter-room payload only when the app reports a login and a chat session exists.
     */
    public void requestRoomInfo() {
        if (app.isLoggedIn()) {
            if (chatSession != null) {
                JSONObject enterPayload = MessageBuilder.enterRoomPayload(roomId);
                GameEventSender.send(chatSession, ChannelConstants.ChannelType.ROOM.getValue(), this,
                        enterPayload);
            }

        }
    }

    /**
     * Countdown that writes whole remaining seconds into the title bar once per tick.
     */
    class GameOverTimer extends CountDownTimer {

        public GameOverTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Matches the tick with between 2999 and 3999 ms left, so the sound plays about once,
            // three seconds before the end. It plays only when sound is on and the app is in the
            // foreground.
            if (millisUntilFinished > 2999 && millisUntilFinished < 3999) {
                if (soundOn) {
                    if (ProcessUtils.isAppInForeground(GameOver.this, "GameOver")) {
                        SoundUtils.playSound(GameOver.this, 5);
                    }
                }

            }
            // Integer division truncates; for example, 3500 ms left shows 3.
            titleBar.setTitle(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            titleBar.setTitle("--");
        }
    }

}
