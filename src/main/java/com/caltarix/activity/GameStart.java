/*
 * Runs one round of a multi-player word-and-vote game in a room: it builds the player list, chat
 * list and sounds from the launching Intent, then reacts to events from the server. Each GameInfo
 * or room event arrives through EventBus, is checked against roomId and posted with postUiMessage
 * to a Handler. The Handler switches on a what code and, for what 1, on the event's shId phase
 * code, updating players, chatMessages, the countdown and dialogs. Dialog timer tasks run on new
 * threads and post their results back to the same Handler. Outbound events go through
 * GameEventSender over the shared connection; postUiMessage needs the handler that initTitleBar
 * creates, and code reading userInfo needs loadUserInfo to have run.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.GameReadyChatAdapter;
import com.caltarix.adapter.GameStartAdapter;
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
import com.caltarix.lib.model.GameInfoArtorsTwo;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.widget.DrawTitleBar;
import com.caltarix.lib.widget.animation.SelfDiceAnimation;
import com.caltarix.widget.SpacingDecoration;
import com.caltarix.lib.widget.dialog.GameReadySettingDialog;
import com.caltarix.lib.widget.dialog.MultiPlayerDialog;
import com.caltarix.lib.widget.dialog.NormalResultDialog;
import com.caltarix.lib.widget.dialog.PkThreePersonDialog;
import com.caltarix.lib.widget.dialog.PlayerResultDialog;
import com.caltarix.lib.widget.dialog.SpecialResultDialog;
import com.caltarix.lib.widget.dialog.TipDialog;
import com.caltarix.lib.widget.dialog.TwoPlayerDialog;
import com.caltarix.lib.widget.dialog.VotePicker;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.CustomWorldRecyclerView;
import com.caltarix.widget.chat.buttom.expression.GameStartChatButtom;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Most state changes happen on the main thread inside the Handler created in initTitleBar; the
 * Runnable inner classes run on new threads and hand their results back through postUiMessage, or
 * close a dialog when a timer fires.
 */
public class GameStart extends AppCompatActivity {
    /**
     * Shared chat connection taken from the application; most sends check it for null first and
     * skip the send when it is missing.
     */
    private ChatConnection connection;
    private BaseApplication app;
    private RecyclerView personRecyclerView,messageRecyclerView;
    private GameStartAdapter playerAdapter;
    private GameReadyChatAdapter messageAdapter;
    private MyLinearLayoutManager personLayoutManager,messageLayoutManager;
    private DrawTitleBar titleBar;
    /**
     * gameType comes from the game_typeid preference and is sent when leaving the room; returnCode
     * is the value requestRoomState returns; actId is the stored act_id, and a nonzero value sends
     * a dropped connection through requestRoomState instead of leaving the room.
     */
    private int gameType,returnCode,actId;
    /**
     * animationId holds the dice number from a shId 140 event; undercoverVoteCount lets each dice
     * dialog send its throw once and is reset to 0 by shId 139; countdownSeconds is the current
     * phase length in seconds, and VoteDismissTask also reads it.
     */
    private int animationId,undercoverVoteCount,countdownSeconds;
    private MultiPlayerDialog voteDialog;
    private TwoPlayerDialog pkDialog;
    private SpecialResultDialog winnerDialog;
    private NormalResultDialog resultDialog;
    /**
     * audience is true for spectators and for a local user found among the dead; soundEnabled
     * mirrors the "game" preference and is checked before every sound this class plays.
     */
    private boolean audience,soundEnabled;
    /**
     * Living players shown in the avatar list; phase events change these entries in place (speech
     * text, vote lists, check and speak flags, died marker) and then rebuild the adapter.
     */
    private List<GameInfo> players;
    /**
     * Full roster as first received. Chat events look up names and avatars here, so messages from
     * players already removed from players still show a sender. Reconnect data is reordered to
     * follow this list.
     */
    private List<GameInfo> initialPlayers;
    /**
     * Entries with role 2, as found at start or in reconnect data; the local user is treated as
     * audience when their uid is found here.
     */
    private List<GameInfo> deadPlayers;
    /**
     * Holds the avatar of the most recent voter, which is appended to the vote target's member
     * list.
     */
    private String lastVoterName;
    /**
     * List handed on to GameReady, GameReadyPrivate or GameOver as a Serializable extra; shId 1
     * events append to it, and reconnect data replaces it.
     */
    private List<GameInfo> gameInfoList;
    private List<RoomInfoChat> chatMessages;
    private String word;
    private Handler handler;
    /**
     * Avatar and nickname of the player just eliminated, kept for the TipDialog.
     */
    private String deadPlayerUid,deadPlayerNick;
    /**
     * Set from the game-over event (shId 141): the winner code and the uid returned by
     * getUndercover.
     */
    private long winnerState,winnerId;
    private SharedPreferences preferences;
    private GameCountDownTimer countDownTimer;
    private SoundPool soundPool;
    /**
     * Keys are the sound numbers passed to play; values are the ids SoundPool.load returned.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * Holds the user's coin count, read with getCoin, which the settings dialog shows.
     */
    private int userId;
    private UserInfoResult userInfo;
    private String accessToken;
    /**
     * voteIds holds the PK uids from shId 139 and is read again by shId 140 to pick the dice
     * dialog; pendingVoteIds holds the PK uids from shId 137 and is passed to the adapter.
     */
    private long[] voteIds,pendingVoteIds;
    private long roomId;
    private GameReadySettingDialog settingsDialog;
    /**
     * Scratch reference to the chat entry most recently appended to chatMessages.
     */
    private RoomInfoChat pendingChatMessage;
    private List<GameInfoArtorsTwo> infoList;
    private GameStartChatButtom chatButtom;
    private CustomWorldRecyclerView worldChatRecyclerView;
    /**
     * Target id passed with world-channel messages in sendChatMessage.
     */
    String worldChatId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any GameReady screen so it does not stay under the running game.
        AppActivityManager.getInstance().finishActivity(GameReady.class);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_gamestart);
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        AppActivityManager.getInstance().addActivity(this);
        // Sound setting lives in its own preference file; "game" defaults to true, so sound is on
        // until the settings dialog turns it off.
        preferences = getSharedPreferences("game_mediaplayer",Context.MODE_PRIVATE);
        soundEnabled = preferences.getBoolean("game",true);
        getSupportActionBar().hide();
        actId= PrefsUtils.getPrefs().getInt("act_id",0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘弹出时调整布局
        // Token used for the room-state API call and for fetching user info when no cached copy
        // exists.
        accessToken= PrefsUtils.getPrefs().getString("access_token_key", null);
        app= (BaseApplication) getApplication();
        connection=app.getUserInfo();
        audience =false;
        players=new ArrayList<GameInfo>();
        initialPlayers = new ArrayList<GameInfo>();
        deadPlayers = new ArrayList<GameInfo>();
        gameInfoList = new ArrayList<GameInfo>();
        infoList = new ArrayList<GameInfoArtorsTwo>();
        chatMessages = new ArrayList<RoomInfoChat>();
        Intent intent =getIntent();
        gameType= PrefsUtils.getPrefs().getInt("game_typeid",0);
        // The roomId extra must be a decimal string; a missing or non-numeric value makes
        // Integer.valueOf throw here.
        roomId=Integer.valueOf(intent.getStringExtra("roomId")).intValue();
        //加载游戏中的音效
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
        // Keys used later: 1 vote cast (shId 133 and 138), 2 player eliminated (134), 3 win and 4
        // loss (141), 5 countdown tick with about three seconds left.
        soundIds.put(1, soundPool.load(this, R.raw.undcowthrow, 1));
        soundIds.put(2, soundPool.load(this, R.raw.dead, 1));
        soundIds.put(3, soundPool.load(this, R.raw.gamewinner, 1));
        soundIds.put(4, soundPool.load(this, R.raw.gamelow, 1));
        soundIds.put(5, soundPool.load(this, R.raw.timecoundown, 1));
        //实现游戏画面
        if(intent.getStringExtra("audience")==null){
            if(intent.getStringExtra("again")!=null){
                //重连获得房间数据（开启请求匹配接口）
                requestRoomInfo();
            }else{
                word = intent.getStringExtra("word");
                // Two separate lists are filled from the same extra so that later removals from
                // players leave initialPlayers as the full roster.
                players.addAll((List<GameInfo>) intent.getSerializableExtra("uselist"));
                initialPlayers.addAll((List<GameInfo>) intent.getSerializableExtra("uselist"));
                // Phase length in seconds for the opening countdown, as a decimal string.
                countdownSeconds=Integer.valueOf(intent.getStringExtra("second"));
                gameInfoList.addAll(players);
                // Replaces the empty list with the chat history from the ready room; this runs
                // before initViews, so the chat adapter is built on this list.
                chatMessages=(List<RoomInfoChat>) intent.getSerializableExtra("mInfoList");
            }
            // Role 2 marks a dead player; such entries are moved from players into deadPlayers so
            // the avatar list shows living players.
            for(int i=0;i<players.size();i++){
                if(players.get(i).getRole()==2){
                    deadPlayers.add(players.get(i));
                    players.remove(i);
                }
            }
        }else{
            // Spectators skip the list setup and get their state from the room data reply.
            audience=true;
        }
        // Enters the room for every kind of viewer, so the server replies with the current room
        // state.
        requestRoomInfo();
        initViews();
        initTitleBar();
        // Must run before the loop below, which reads userInfo.
        loadUserInfo();
        // A local user already dead is handled as a spectator by the phase handlers from here on.
        for(int i=0;i<deadPlayers.size();i++){
            //已死亡的玩家视为在观战
            if(deadPlayers.get(i).getUid()==userInfo.getData().getUid()){
                audience=true;
            }
        }
        //游戏开始倒计时
        if(countdownSeconds>0){
            if(countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                countDownTimer.start();
            }else{
                countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                countDownTimer.start();
            }
        }
        //延时弹出描述输入框
       if(!audience&&word!=null){
           new Thread(new ReconnectDelayTask(1)).start();
       }
        //重连或断线显示等待信息
        if(intent.getStringExtra("again") != null)
            titleBar.setTitle("数据同步中");
    }
    /**
     * Binds the views and builds both lists; it runs before initTitleBar and the Handler, which
     * use titleBar, personRecyclerView and both adapters.
     */
    private void initViews(){
        titleBar = (DrawTitleBar) findViewById(R.id.gamestarttitle);
        titleBar.setRoomId(String.valueOf(roomId));
        personRecyclerView=(RecyclerView) findViewById(R.id.personintorecyclerview);
        messageRecyclerView=(RecyclerView) findViewById(R.id.masegerecyclerview);
        worldChatRecyclerView = (CustomWorldRecyclerView) findViewById(R.id.recycler_world_chat);
        worldChatRecyclerView.setBackgroundColor(getResources().getColor(R.color.gamestart_world_chat));
        chatButtom =(GameStartChatButtom) findViewById(R.id.gamestart_chat_buttom);
        //信息列表展示（私聊,公聊）
        messageRecyclerView.setHasFixedSize(true);
        messageLayoutManager = new MyLinearLayoutManager(this);
        messageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(messageLayoutManager);
        // The adapter gets the chatMessages list itself; new chat lines are added to chatMessages
        // and shown by posting what 7, which re-sets the list and scrolls.
        messageAdapter = new GameReadyChatAdapter(this, chatMessages);
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        // Guarded because an empty list would make the last index -1.
        if(!chatMessages.isEmpty())
            messageRecyclerView.smoothScrollToPosition(messageAdapter.getItemCount()-1);
        //玩家头像列表展示
        personRecyclerView.setHasFixedSize(true);
        personLayoutManager = new MyLinearLayoutManager(this);
        personLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        personRecyclerView.setLayoutManager(personLayoutManager);
        Log.e("===适配器===","===000====");
        // First adapter has no phase code; each phase event below replaces it with a new
        // GameStartAdapter built with a phase code such as 131 or 142.
        playerAdapter = new GameStartAdapter(this, players,audience);
        // Adds spacing of 3 between avatar rows.
        personRecyclerView.addItemDecoration(new SpacingDecoration(3));
        personRecyclerView.setAdapter(playerAdapter);
    }
    /** 动态更改标题栏*/
    private void initTitleBar(){
        // Players see their word as the title; spectators then get a placeholder title and an
        // audience icon.
        titleBar.setTitle(word);
        if(audience){
            titleBar.setTitle("--");
            titleBar.setAudience(R.drawable.audience_stype_sswd_image,true);
        }
        titleBar.setOnSettingClickListener(new DrawTitleBar.SettingClickListener(){
            @Override
            public void onSettingClick() {
                // A new settings dialog is built on each click, seeded with the current sound flag
                // and the coin count held in userId.
                settingsDialog = new GameReadySettingDialog(GameStart.this,soundEnabled);
                settingsDialog.setCoinText(userId+"");
                settingsDialog.setCheckListener(new GameReadySettingDialog.CheckListener() {
                    @Override
                    public void onCheck(View v) {
                        // Toggles sound and saves it with commit, so the dialog, later plays and
                        // the next onCreate all agree on the setting.
                        if(soundEnabled){
                            preferences.edit().putBoolean("game",false).commit();
                            soundEnabled=false;
                            settingsDialog.setSoundChecked(false);
                        }else{
                            preferences.edit().putBoolean("game",true).commit();
                            soundEnabled=true;
                            settingsDialog.setSoundChecked(true);
                        }
                    }
                });
                settingsDialog.setExitListener(new GameReadySettingDialog.ExitListener() {
                    @Override
                    public void onExit(View v) {
                        // Leaving notifies the room with roomId and gameType, then clears the
                        // stored game_rooid and, if set, act_id, which onCreate reads to choose
                        // the reconnect path.
                        if(connection != null){
                            JSONObject payload = MessageBuilder.roomTypePayload(roomId,gameType);
                            GameEventSender.send(connection,
                                    ChannelConstants.ChannelType.ROOM.getValue(), GameStart.this, payload);
                            PrefsUtils.getPrefs().edit().putLong("game_rooid",0L).commit();
                            if (actId !=0){
                                PrefsUtils.getPrefs().edit().putInt("act_id",0).commit();
                            }
                        }
                        // The dialog closes and the screen finishes even when there is no
                        // connection to notify.
                        settingsDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        //handler方式进行线程同步
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.e("===适配器===","===1====");
                        // For what 1, obj is the GameInfo posted by ServicetoGamestartEventBus;
                        // its shId selects the game phase.
                        GameInfo gameState = (GameInfo) msg.obj;
                        switch (gameState.getShId()){
                            case 1:
                                Log.e("===适配器===","===+++++++====");
                                    // shId 1: the event is appended to gameInfoList, and the first
                                    // player with the same uid takes the new shId.
                                    gameInfoList.add(gameState);//添加到活动数据中
                                    for(int j=0;j<players.size();j++){
                                        if(players.get(j).getUid()==gameState.getUid()){
                                            players.get(j).setShId(gameState.getShId());
                                            break;
                                        }
                                    }
                                break;
                            case 3:
                                // shId 3: every player entry with the event's uid takes the new
                                // shId.
                                for(int j=0;j<players.size();j++){
                                    if(players.get(j).getUid()==gameState.getUid()){
                                        players.get(j).setShId(gameState.getShId());
                                    }
                                }
                                break;
                            case 4:
                                //聊天消息展示
                               String url=null;
                                String nameText=null;
                                for(int i=0;i<initialPlayers.size();i++){
                                     //判断用户昵称,头像用来显示
                                    if(gameState.getUid()==initialPlayers.get(i).getUid()){
                                        url=initialPlayers.get(i).getAvatar();
                                        nameText=initialPlayers.get(i).getNickname();
                                    }
                                }
                                pendingChatMessage=new RoomInfoChat();
                                pendingChatMessage.setHeadImage(url);
                                pendingChatMessage.setNameText(nameText);
                                pendingChatMessage.setFmt(gameState.getFmt());
                                pendingChatMessage.setMsg(gameState.getMsg());
                                chatMessages.add(pendingChatMessage);
                                // The chat list is refreshed by a later what 7 pass of this
                                // Handler, not inline.
                                postUiMessage(7, "maseegechange");
                                break;
                            // Return to the ready room. The loop stops at the first owner,
                            // choosing GameReadyPrivate; otherwise, and for audience whose players
                            // list is empty, it is GameReady. gameInfoList goes along as a
                            // Serializable extra.
                            case 7:
                                Log.e("===========","========222222222========");
                                Intent intent1 = new Intent(GameStart.this, GameReady.class);
                                for(int j=0;j<players.size();j++){
                                    if(players.get(j).isOwner()){
                                        intent1 = new Intent(GameStart.this, GameReadyPrivate.class);
                                        break;
                                    }else{
                                        intent1 = new Intent(GameStart.this, GameReady.class);
                                    }
                                }
                                intent1.putExtra("roomId", String.valueOf(roomId));
                                intent1.putExtra("gameinfolist",(Serializable) gameInfoList);
                                startActivity(intent1);
                                finish();
                                break;
                            // shId 130, description phase: restarts the countdown with the event's
                            // limit, then for the local user either redraws the list as dead (code
                            // 142) or opens the word picker.
                            case 130:
                                countdownSeconds=gameState.getLimit();
                                if(countdownSeconds>0){//倒计时开始
                                    if(countDownTimer !=null){
                                        countDownTimer.cancel();
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }else{
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }
                                }
                                // Only the local user's entry is acted on; a non-null getDied
                                // means that player is dead.
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===111====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }else{
                                            // ChoiceWaitTask with choice 1 sends the typed
                                            // description through what 8.
                                            if(!audience&&word!=null)
                                            new Thread(new ChoiceWaitTask(new VotePicker(GameStart.this,gameType),1)).start();
                                        }
                                    }
                                }
                                break;
                            // shId 131, a description arrives: the speaker's text is stored and
                            // their speak flag set for the adapter to show.
                            case 131:
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==gameState.getUid()){
                                        players.get(i).setTxt(gameState.getTxt());
                                        players.get(i).setSpeak(true);
                                    }
                                }
                                // The local user's list is rebuilt as dead (142) or, once they
                                // have spoken, with code 131; a living local user who has not
                                // spoken keeps the current adapter.
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===222====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }else if(players.get(i).isSpeak()){
                                            Log.e("===适配器===","===333====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,131,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                // Spectators redraw with code 131 on every description.
                                if(audience){
                                    Log.e("===适配器===","===444====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,131,audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                break;
                            // shId 132, voting starts: restarts the countdown, gives the living
                            // local user and spectators the adapter variant built with uid, roomId
                            // and connection, and announces the vote in chat.
                            case 132:
                                countdownSeconds=gameState.getLimit();
                                if(countdownSeconds>0){//倒计时开始
                                    if(countDownTimer !=null){
                                        countDownTimer.cancel();
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }else{
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }
                                }
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===555====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }else{
                                            Log.e("===适配器===","===666====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(),132,roomId,connection, audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                if(audience){
                                    Log.e("===适配器===","===777====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(),132,roomId,connection, audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                // System chat lines use the head image "police", the judge name
                                // and text format "txt".
                                pendingChatMessage=new RoomInfoChat();
                                pendingChatMessage.setHeadImage("police");
                                pendingChatMessage.setNameText("法官");
                                pendingChatMessage.setFmt("txt");
                                pendingChatMessage.setMsg("投票开始！大家要擦亮眼睛哦！");
                                chatMessages.add(pendingChatMessage);
                                postUiMessage(7, "maseegechange");
                                break;
                            // shId 133, a vote: getFrUid is the voter, getToUid the target, and
                            // getSys equal to "true" marks a vote the system cast on the voter's
                            // behalf.
                            case 133:
                                String sysName=null;
                                Boolean pState=false;
                                String pU=null;
                                // First pass finds the voter's avatar for lastVoterName and, for a
                                // system vote, the voter's and target's nicknames for the judge
                                // line.
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==gameState.getFrUid()){
                                        if(gameState.getSys().equals("true")){
                                            pState=true;
                                            pU=players.get(i).getNickname();
                                        }
                                        lastVoterName=players.get(i).getAvatar();
                                    }
                                    if((players.get(i).getUid()==gameState.getToUid())&&gameState.getSys().equals("true")){
                                        sysName=players.get(i).getNickname();
                                    }
                                }
                                // Second pass appends the voter's avatar to the target's member
                                // list, creating the list on the target's first vote, and marks
                                // the voter as having voted with check.
                                for(int i=0;players.size()>i;i++){
                                    if(players.get(i).getUid()==gameState.getToUid()){
                                        if(players.get(i).getMemberList()!=null){
                                            //投票匹配数据变化
                                            List<String> lastVoters=players.get(i).getMemberList();
                                            lastVoters.add(lastVoterName);
                                            players.get(i).setMemberList(lastVoters);
                                        }else{
                                            List<String> votes2 =new ArrayList<>();
                                            for(int j=0;j<votes2.size();j++){
                                                if(lastVoterName==votes2.get(j)){
                                                    votes2.remove(j);
                                                }
                                            }
                                            votes2.add(lastVoterName);
                                            players.get(i).setMemberList(votes2);
                                        }
                                    }
                                    if(gameState.getFrUid()==players.get(i).getUid()){
                                        players.get(i).setCheck(true);
                                    }
                                    // The adapter is rebuilt with code 133 when the local user
                                    // cast this vote or has already voted; a dead local user's
                                    // check runs after those and switches the list to 142.
                                    if(gameState.getFrUid()==userInfo.getData().getUid()){
                                        Log.e("===适配器===","===888====");
                                        playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 133,audience);
                                        personRecyclerView.setAdapter(playerAdapter);
                                    }
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).isCheck()){
                                            Log.e("===适配器===","===999====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 133,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===1111====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                // Spectators always redraw with code 133 after a vote.
                                if(audience){
                                    Log.e("===适配器===","===2222====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 133,audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                // Vote sound (key 1) plays only while sound is on and this screen
                                // is in the foreground.
                                if(soundEnabled){
                                    if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                                    }
                                }
                                // A missing voter nickname shows as "*" in the judge line.
                                if(pU==null)
                                    pU="*";
                                // Only system-cast votes get a judge line naming whom the system
                                // voted for on the voter's behalf.
                                if(pState){
                                    pendingChatMessage=new RoomInfoChat();
                                    pendingChatMessage.setHeadImage("police");
                                    pendingChatMessage.setNameText("法官");
                                    pendingChatMessage.setFmt("txt");
                                    pendingChatMessage.setMsg("我代替"+pU+"投"+sysName+"一票");
                                    chatMessages.add(pendingChatMessage);
                                    postUiMessage(7, "maseegechange");
                                }
                                break;
                            // shId 134, a player is eliminated: their died marker is set and their
                            // avatar and nickname kept for the tip, while every player's speech
                            // text, vote list, check and speak flags are cleared for the next
                            // round.
                            case 134:
                                for(int i=0;players.size()>i;i++){
                                    if(gameState.getUid()==players.get(i).getUid()){
                                        players.get(i).setDied("die");
                                        deadPlayerUid = players.get(i).getAvatar();
                                        deadPlayerNick = players.get(i).getNickname();
                                    }
                                    players.get(i).setTxt("");
                                    if(players.get(i).getMemberList()!=null){
                                        List<String> headUrl =players.get(i).getMemberList();
                                        headUrl.clear();
                                    }
                                    if(players.get(i).isCheck())
                                        players.get(i).setCheck(false);
                                    if(players.get(i).isSpeak())
                                        players.get(i).setSpeak(false);
                                }
                                // Players, not spectators, see the eliminated player's avatar and
                                // name in a TipDialog that TipDismissTask closes after five
                                // seconds.
                                if (!audience) {
                                    TipDialog tipDialog = new TipDialog(GameStart.this);
                                    tipDialog.setAvatar(deadPlayerUid);
                                    tipDialog.setNickname(deadPlayerNick);
                                    tipDialog.show();
                                    new Thread(new TipDismissTask(tipDialog)).start();
                                }
                                Log.e("===适配器===","===3333====");
                                playerAdapter = new GameStartAdapter(GameStart.this, players,134,audience);
                                personRecyclerView.setAdapter(playerAdapter);
                                if(soundEnabled){
                                    if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                        soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                                    }
                                }
                                pendingChatMessage=new RoomInfoChat();
                                pendingChatMessage.setHeadImage("police");
                                pendingChatMessage.setNameText("法官");
                                pendingChatMessage.setFmt("txt");
                                // Judge line names the eliminated player with the nickname carried
                                // by the event.
                                pendingChatMessage.setMsg(gameState.getNickname()+"冤死，不怕神一样的对手……");
                                chatMessages.add(pendingChatMessage);
                                postUiMessage(7, "maseegechange");
                                break;
                            // shId 135, PK round for the uids in getPks: restarts the countdown,
                            // clears round state, shows a PK dialog and announces the PK players
                            // in chat.
                            case 135:
                                countdownSeconds=gameState.getLimit();
                                if(countdownSeconds>0){//倒计时开始
                                    if(countDownTimer !=null){
                                        countDownTimer.cancel();
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }else{
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }
                                }
                                for(int i=0;i<players.size();i++){
                                    players.get(i).setTxt("");
                                    if(players.get(i).getMemberList()!=null){
                                        List<String> headUrl =players.get(i).getMemberList();
                                        headUrl.clear();
                                    }
                                    if(players.get(i).isCheck())
                                        players.get(i).setCheck(false);
                                    if(players.get(i).isSpeak())
                                        players.get(i).setSpeak(false);
                                }
                                String pkMesage=null;
                                long[] votes3 = null;
                                votes3=gameState.getPks();
                                if(votes3!=null){
                                    // More than two PK players use the multi-avatar dialog.
                                    // Avatars and names follow players order, and pkMesage joins
                                    // nicknames with the enumeration comma, so players A, B, C
                                    // give "A、B、C".
                                    if(votes3.length>2){
                                        //超过2人PK
                                        List<String> head =new ArrayList<>();
                                        List<String> name =new ArrayList<>();
                                        for (int i=0;i<players.size();i++){
                                            for(int j=0;j<votes3.length;j++){
                                                if(votes3[j]==players.get(i).getUid()){
                                                    head.add(players.get(i).getAvatar());
                                                    name.add(players.get(i).getNickname());
                                                    if(pkMesage==null)
                                                        pkMesage=players.get(i).getNickname();
                                                    else
                                                        pkMesage=pkMesage+ "、"+players.get(i).getNickname();
                                                }
                                            }
                                        }
                                        // For each PK uid that is not the local user, a dialog in
                                        // mode 2 opens and closes after three seconds. When the
                                        // local user's uid is reached, a dialog with the
                                        // redescribe tip opens in mode 1 and the loop stops. For
                                        // example PK [A, self, C] opens one mode-2 dialog for A,
                                        // then the mode-1 dialog.
                                        for(int i=0;i<votes3.length;i++){
                                            if(userInfo.getData().getUid() != votes3[i]){//不是pk玩家
                                                if(!audience){
                                                    PkThreePersonDialog popup=new PkThreePersonDialog(GameStart.this,head,name);
                                                    popup.show();
                                                    new Thread(new DialogDismissTask(popup,2)).start();
                                                }
                                            }else{
                                                //是pk玩家
                                                if(!audience){
                                                    PkThreePersonDialog popup=new PkThreePersonDialog(GameStart.this,head,name);
                                                    popup.setTip("重新描述");
                                                    popup.show();
                                                    new Thread(new DialogDismissTask(popup,1)).start();
                                                }
                                                break;
                                            }
                                        }
                                    }else{//一对一PK
                                        // Two-player PK expects two uids in getPks: the left
                                        // avatar is taken from votes3[0] and the right from
                                        // votes3[1].
                                        String pkMan2HeadUrl = null;//pk第一名玩家头像
                                        String pkMan1HeadUrl = null;//pk第二名玩家头像
                                        for(int j=0;j<players.size();j++){
                                            if((votes3[0] ==players.get(j).getUid())||(votes3[1] ==players.get(j).getUid())){
                                                if(votes3[0] ==players.get(j).getUid())
                                                    pkMan2HeadUrl=players.get(j).getAvatar();
                                                if(votes3[1] ==players.get(j).getUid())
                                                    pkMan1HeadUrl=players.get(j).getAvatar();
                                            }
                                        }
                                        // A PK participant's popup runs in mode 1, which after
                                        // three seconds closes it and reopens the picker through
                                        // what 2; others get mode 2, which only closes it.
                                        if((votes3[0] !=userInfo.getData().getUid())&&(votes3[1] !=userInfo.getData().getUid())){
                                            if(!audience){
                                                PlayerResultDialog popup=new PlayerResultDialog(GameStart.this);
                                                popup.setLeftAvatar(pkMan2HeadUrl);
                                                popup.setRightAvatar(pkMan1HeadUrl);
                                                popup.show();
                                                new Thread(new PopupDismissTask(popup,2)).start();
                                            }
                                        }else{
                                            if(!audience){
                                                PlayerResultDialog popup=new PlayerResultDialog(GameStart.this);
                                                popup.setTip("重新描述");
                                                popup.setLeftAvatar(pkMan2HeadUrl);
                                                popup.setRightAvatar(pkMan1HeadUrl);
                                                popup.show();
                                                new Thread(new PopupDismissTask(popup,1)).start();
                                            }
                                        }
                                    }
                                }
                                // With no matched names the judge line reads with an empty name.
                                if (pkMesage == null)
                                    pkMesage = "";
                                pendingChatMessage=new RoomInfoChat();
                                pendingChatMessage.setHeadImage("police");
                                pendingChatMessage.setNameText("法官");
                                pendingChatMessage.setFmt("txt");
                                pendingChatMessage.setMsg("下面是"+pkMesage+"PK时间，大家擦亮眼睛哦！");
                                chatMessages.add(pendingChatMessage);
                                postUiMessage(7, "maseegechange");
                                break;
                            // shId 136, a PK description arrives; handled like shId 131 but with
                            // adapter code 136.
                            case 136:
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==gameState.getUid()){
                                        players.get(i).setTxt(gameState.getTxt());
                                        players.get(i).setSpeak(true);
                                    }
                                }
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==userInfo.getData().getUid()) {
                                        if (players.get(i).getDied()!= null) {
                                            Log.e("===适配器===","===4444====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        } else if (players.get(i).isSpeak()){
                                            Log.e("===适配器===","===5555====");
                                           playerAdapter = new GameStartAdapter(GameStart.this, players,136,audience);
                                           personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                if(audience){
                                    Log.e("===适配器===","===6666====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,136,audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                break;
                            // shId 137, PK voting starts: restarts the countdown and keeps the PK
                            // uids in pendingVoteIds, which the living local user's and
                            // spectators' adapters receive with uid, roomId and connection.
                            case 137:
                                countdownSeconds=gameState.getLimit();
                                if(countdownSeconds>0){//倒计时开始
                                    if(countDownTimer !=null){
                                        countDownTimer.cancel();
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }else{
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }
                                }
                                pendingVoteIds=gameState.getPks();
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===7777====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }else{
                                            Log.e("===适配器===","===8888====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(),137,roomId,connection,pendingVoteIds,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                if(audience){
                                    Log.e("===适配器===","===9999====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(),137,roomId,connection,pendingVoteIds,audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                break;
                            // shId 138, a PK vote; pS2 is 1 when the system cast it, and the names
                            // and member lists are built as in shId 133.
                            case 138:
                                String sysName2=null;
                                String pU2=null;
                                int pS2=0;//判断系统代替
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid()==gameState.getFrUid()){
                                        if(gameState.getSys().equals("true")){
                                            pS2=1;
                                            pU2=players.get(i).getNickname();
                                        }
                                        lastVoterName=players.get(i).getAvatar();
                                    }
                                    if((players.get(i).getUid()==gameState.getToUid())&&gameState.getSys().equals("true")){
                                        sysName2=players.get(i).getNickname();
                                    }
                                }
                                for(int i=0;players.size()>i;i++){
                                    if(players.get(i).getUid()==gameState.getToUid()){
                                        if(players.get(i).getMemberList()!=null){
                                            //投票匹配数据变化
                                            List<String> lastVoters=players.get(i).getMemberList();
                                            lastVoters.add(lastVoterName);
                                            players.get(i).setMemberList(lastVoters);
                                        }else{
                                            List<String> votes2 =new ArrayList<>();
                                            for(int j=0;j<votes2.size();j++){
                                                if(lastVoterName==votes2.get(j)){
                                                    votes2.remove(j);
                                                }
                                            }
                                            votes2.add(lastVoterName);
                                            players.get(i).setMemberList(votes2);
                                        }
                                    }
                                }
                                // Here check is set on every player when the local user is the
                                // voter, while shId 133 sets it only on the voter's own entry.
                                for(int i=0;players.size()>i;i++){
                                    if(gameState.getFrUid()==userInfo.getData().getUid()){
                                        players.get(i).setCheck(true);
                                    }
                                    if(gameState.getFrUid()==userInfo.getData().getUid()){
                                        Log.e("===适配器===","===11111====");
                                        playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 138,audience);
                                        personRecyclerView.setAdapter(playerAdapter);
                                    }
                                    if(players.get(i).getUid()==userInfo.getData().getUid()){
                                        if(players.get(i).isCheck()){
                                            Log.e("===适配器===","===22222====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 138,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                        if(players.get(i).getDied()!=null){
                                            Log.e("===适配器===","===33333====");
                                            playerAdapter = new GameStartAdapter(GameStart.this, players,142,audience);
                                            personRecyclerView.setAdapter(playerAdapter);
                                        }
                                    }
                                }
                                if(audience){
                                    Log.e("===适配器===","===44444====");
                                    playerAdapter = new GameStartAdapter(GameStart.this, players,userInfo.getData().getUid(), 138,audience);
                                    personRecyclerView.setAdapter(playerAdapter);
                                }
                                // Vote sound key 1 again, under the same sound and foreground
                                // checks.
                                if(soundEnabled){
                                    if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                                    }
                                }
                                if(pS2==1){
                                    pendingChatMessage=new RoomInfoChat();
                                    pendingChatMessage.setHeadImage("police");
                                    pendingChatMessage.setNameText("法官");
                                    pendingChatMessage.setFmt("txt");
                                    pendingChatMessage.setMsg("我代替"+pU2+"投"+sysName2+"一票");
                                    chatMessages.add(pendingChatMessage);
                                    postUiMessage(7, "maseegechange");
                                }
                                break;
                            // shId 139, a dice PK: the throw counter is reset, the countdown
                            // restarted, round state cleared and the PK players' avatars and names
                            // gathered in players order, with pkName joined like pkMesage.
                            case 139:
                                //触发投票PK
                                undercoverVoteCount=0;//重置投骰子次数
                                List<String> headList =new ArrayList<>();
                                List<String> nameList =new ArrayList<>();
                                String pkName=null;
                                countdownSeconds=gameState.getLimit();
                                if(countdownSeconds>0){//倒计时开始
                                    if(countDownTimer !=null){
                                        countDownTimer.cancel();
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }else{
                                        countDownTimer = new GameCountDownTimer(countdownSeconds * 1000, 1000);
                                        countDownTimer.start();
                                    }
                                }
                                voteIds=gameState.getPks();
                                for(int i=0;i<players.size();i++){
                                    players.get(i).setTxt("");
                                    if(players.get(i).getMemberList()!=null){
                                        List<String> headUrl =players.get(i).getMemberList();
                                        headUrl.clear();
                                    }
                                    if(players.get(i).isCheck())
                                        players.get(i).setCheck(false);
                                    if(players.get(i).isSpeak())
                                        players.get(i).setSpeak(false);
                                    for(int j=0;j<voteIds.length;j++){
                                        if(voteIds[j]==players.get(i).getUid()){
                                            headList.add(players.get(i).getAvatar());
                                            nameList.add(players.get(i).getNickname());
                                            if(pkName==null)
                                                pkName=players.get(i).getNickname();
                                            else
                                                pkName=pkName+ "、"+players.get(i).getNickname();
                                        }
                                    }
                                }
                                // More than two PK players: spectators get no dialog, other
                                // players see a three-second dialog with a watch tip, and a PK
                                // player gets MultiPlayerDialog showing dice face 1.
                                if(voteIds.length>2){
                                    //超过2人PK
                                    for(int i=0;i<voteIds.length;i++){
                                        if(userInfo.getData().getUid() != voteIds[i]){//不是pk玩家
                                            if(!audience){
                                                PkThreePersonDialog pkPopup=new PkThreePersonDialog(GameStart.this,headList,nameList);
                                                pkPopup.setTip("看他们投骰子吧");
                                                pkPopup.show();
                                                new Thread(new DialogDismissTask(pkPopup,2)).start();
                                            }
                                        }else{
                                            //是pk玩家
                                            if(!audience){
                                                voteDialog=new MultiPlayerDialog(GameStart.this,headList,nameList);
                                                voteDialog.show();
                                                voteDialog.getDiceView().setBackgroundResource(R.drawable.dice_1);
                                                voteDialog.setVoteListener(new MultiPlayerDialog.VoteListener() {
                                                    @Override
                                                    public void onClick(View voteView) {
                                                        // Only the first click sends the room-only
                                                        // UNDERCOVER event and increments the counter; later
                                                        // clicks do nothing until shId 139 resets it to 0.
                                                        if(undercoverVoteCount==0){
                                                            if(connection != null){
                                                                JSONObject payload = MessageBuilder.roomOnlyPayload(roomId);
                                                                GameEventSender.send(connection,
                                                                        ChannelConstants.ChannelType.UNDERCOVER.getValue(), GameStart.this, payload);
                                                            }
                                                            undercoverVoteCount++;
                                                            voteDialog.dismiss();
                                                        }
                                                    }
                                                });
                                                // VoteDismissTask closes the dice dialog after
                                                // countdownSeconds, for example 15 seconds gives
                                                // 15000 ms.
                                                new Thread(new VoteDismissTask(voteDialog)).start();
                                            }
                                            break;
                                        }
                                    }
                                }else{
                                   // Two PK players: headList entries 0 and 1 follow players
                                   // order, so both PK uids must be in players for these reads to
                                   // succeed.
                                   if((voteIds[0] != userInfo.getData().getUid())&&(voteIds[1] != userInfo.getData().getUid())){
                                        if(!audience){
                                            PlayerResultDialog popup=new PlayerResultDialog(GameStart.this);
                                            popup.setLeftAvatar(headList.get(0));
                                            popup.setRightAvatar(headList.get(1));
                                            popup.setTip("等待玩家投骰子中...");
                                            popup.show();
                                            new Thread(new PopupDismissTask(popup,2)).start();
                                        }
                                    }else{
                                       if(!audience){
                                           // Kept in pkDialog because shId 140 plays the dice
                                           // animation on this dialog's dice view.
                                           pkDialog= new TwoPlayerDialog(GameStart.this);
                                           pkDialog.setLeftAvatar(headList.get(0));
                                           pkDialog.setRightAvatar(headList.get(1));
                                           pkDialog.show();
                                           pkDialog.setVoteListener(new TwoPlayerDialog.VoteListener() {
                                               @Override
                                               public void onClick(View voteView) {
                                                   if (undercoverVoteCount == 0) {
                                                       if (connection != null) {
                                                           JSONObject payload = MessageBuilder.roomOnlyPayload(roomId);
                                                           GameEventSender.send(connection,
                                                                   ChannelConstants.ChannelType.UNDERCOVER.getValue(), GameStart.this, payload);
                                                       }
                                                       pkDialog.dismiss();
                                                       // After the send, VoteCloseTask puts a new click
                                                       // listener on the dialog and closes it after five
                                                       // seconds.
                                                       new Thread(new VoteCloseTask(pkDialog)).start();
                                                       undercoverVoteCount++;
                                                       pkDialog.dismiss();//点击按钮隐藏弹出框
                                                   }
                                               }
                                           });
                                       }
                                    }
                                }
                                Log.e("===适配器===","===55555====");
                                // Adapter built with the PK uids and code 139.
                                playerAdapter = new GameStartAdapter(GameStart.this, players,voteIds,139,audience);
                                personRecyclerView.setAdapter(playerAdapter);
                                if (pkName == null)
                                    pkName = "";
                                pendingChatMessage=new RoomInfoChat();
                                pendingChatMessage.setHeadImage("police");
                                pendingChatMessage.setNameText("法官");
                                pendingChatMessage.setFmt("txt");
                                pendingChatMessage.setMsg("下面是"+pkName+"PK时间，大家擦亮眼睛哦！");
                                chatMessages.add(pendingChatMessage);
                                postUiMessage(7, "maseegechange");
                                break;
                            // shId 140, a dice result: the thrower's number is stored. When the
                            // local user threw a nonzero number, the dice animates in voteDialog
                            // for more than two PK uids or in pkDialog otherwise, so voteIds must
                            // already be set by shId 139.
                            case 140:
                                for(int i=0;i<players.size();i++){
                                    if(players.get(i).getUid() == gameState.getUid())
                                        players.get(i).setNumber(gameState.getNumber());
                                    if(gameState.getUid()==userInfo.getData().getUid()){
                                        if(gameState.getNumber()!=0){
                                            animationId = gameState.getNumber();
                                            if(voteIds.length>2){
                                                SelfDiceAnimation sel=new SelfDiceAnimation();
                                                sel.play(animationId,voteDialog.getDiceView());
                                            }else{
                                                SelfDiceAnimation sel=new SelfDiceAnimation();
                                                sel.play(animationId,pkDialog.getDiceView());
                                            }
                                        }
                                    }
                                }
                                Log.e("===适配器===","===66666====");
                                playerAdapter = new GameStartAdapter(GameStart.this, players,voteIds,140,audience,gameState.getUid());
                                personRecyclerView.setAdapter(playerAdapter);
                                break;
                            // shId 141, game over, sound: winner 1 plays the win sound (key 3) for
                            // the user whose uid equals getUndercover and the loss sound (key 4)
                            // for others; any other winner value swaps them. For example winner 2
                            // with another user's uid in getUndercover plays key 3 here.
                            case 141:
                                if(soundEnabled){
                                    if(gameState.getWinner()==1){
                                        if(gameState.getUndercover()==userInfo.getData().getUid()){
                                            if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                                soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
                                            }
                                        }else{
                                            if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                                soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
                                            }
                                        }
                                    }else{
                                        if(gameState.getUndercover()!=userInfo.getData().getUid()){
                                            if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                                soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
                                            }
                                        }else{
                                            if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                                                soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
                                            }
                                        }
                                    }
                                }
                                // Winner 1 shows SpecialResultDialog, any other value
                                // NormalResultDialog; both get both words, the players, that uid
                                // and both coin amounts.
                                if(gameState.getWinner()==1){
                                    winnerDialog = new SpecialResultDialog(GameStart.this,gameState.getUcWord(),gameState.getCWord(),players,gameState.getUndercover(),gameState.getCoin(),gameState.getUcCoin());
                                    winnerDialog.show();
                                }else{
                                    resultDialog = new NormalResultDialog(GameStart.this,gameState.getUcWord(),gameState.getCWord(),players,gameState.getUndercover(),gameState.getCoin(),gameState.getUcCoin());
                                    resultDialog.show();
                                }
                                //游戏结束更新游戏状态
                                winnerState=gameState.getWinner();
                                winnerId = gameState.getUndercover();
                                // A Timer thread waits the event's limit plus 2 seconds, for
                                // example limit 10 gives 12000 ms. It then closes the result
                                // dialogs, removes repeated uids from gameInfoList, releases the
                                // sounds and opens GameOver.
                                try {
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if(resultDialog != null)
                                                resultDialog.dismiss();
                                            if(winnerDialog != null)
                                                winnerDialog.dismiss();
                                            // Removes later entries that repeat an earlier uid, so
                                            // gameInfoList holds each uid once before it is handed
                                            // to the after-game screen (GameOver).
                                            for(int m=0;m<gameInfoList.size()-1;m++){//遍历数组
                                                for(int n=m+1;n<gameInfoList.size();n++){//n当前元素开始遍历数组
                                                    if(gameInfoList.get(n).getUid()==gameInfoList.get(m).getUid()){
                                                        gameInfoList.remove(n);
                                                    }
                                                }
                                            }
                                            if(soundPool!=null){
                                                soundPool.release();
                                            }
                                            // The after-game screen (punishments, dice, chat) follows the result.
                                            Intent over = new Intent(GameStart.this, GameOver.class);
                                            over.putExtra("limit", String.valueOf(gameState.getLimit()));
                                            over.putExtra("uselist", (Serializable) gameInfoList);
                                            over.putExtra("word", word);
                                            over.putExtra("strings", gameState.getPunish());
                                            over.putExtra("winner", String.valueOf(gameState.getWinner()));
                                            over.putExtra("", String.valueOf(gameState.getUndercover()));
                                            over.putExtra("roomid", String.valueOf(roomId));
                                            over.putExtra("uids", gameState.getUids());
                                            startActivity(over);
                                            finish();
                                        }
                                    }, (((gameState.getLimit())+2)*1000));
                                } catch (Exception e) {

                                }
                                break;
                        }
                        break;
                    // what 2: obj is the picker's choice mode; the picker opens only when a word
                    // is known, and mode 1 sends through what 8 while other values send through
                    // what 9.
                    case 2:
                        int choiceState1 = (int) msg.obj;
                        if(word!=null){
                            new Thread(new ChoiceWaitTask(new VotePicker(GameStart.this,gameType), choiceState1)).start();
                        }
                        break;
                    // what 3 writes the seconds left, or "--" once the count is zero or below.
                    case 3:
                        countdownSeconds=(int) msg.obj;
                        if(countdownSeconds>0){
                            titleBar.setTime(countdownSeconds+"s");
                        }else{
                            titleBar.setTime("--");
                        }
                        break;
                    // what 6, connection dropped: a toast shows, then a nonzero actId checks the
                    // room through requestRoomState, while otherwise the room is notified,
                    // game_rooid cleared and the screen finished.
                    case 6:
                        MessageUtils.showToast("掉线重连中....", Toast.LENGTH_SHORT);
                        if(actId !=0){
                            requestRoomState();
                        }else {
                            JSONObject payload = MessageBuilder.roomTypePayload(roomId,gameType);
                            GameEventSender.send(connection,
                                    ChannelConstants.ChannelType.ROOM.getValue(), GameStart.this, payload);
                            PrefsUtils.getPrefs().edit().putLong("game_rooid",0L).commit();
                            if (actId !=0){
                                PrefsUtils.getPrefs().edit().putInt("act_id",0).commit();
                            }
                            finish();
                        }
                        break;
                    case 7:
                        //刷新聊天列表并滚动到底部
                        messageAdapter.setMessages(chatMessages);
                        messageAdapter.notifyDataSetChanged();
                        if(!chatMessages.isEmpty())
                            messageLayoutManager.scrollToPosition(messageAdapter.getItemCount()-1);
                        break;
                    // what 8 sends the picker answer as a text message for the room on the
                    // UNDERCOVER channel.
                    case 8:
                        if(connection != null){
                            JSONObject payload = MessageBuilder.textMessagePayload((String) msg.obj,roomId);
                            GameEventSender.send(connection,
                                    ChannelConstants.ChannelType.UNDERCOVER.getValue(), GameStart.this, payload);
                        }
                        break;
                    // what 9 sends the picker answer with the room-text payload on the same
                    // channel.
                    case 9:
                        if(connection != null){
                            JSONObject payload = MessageBuilder.roomTextPayload((String) msg.obj,roomId);
                            GameEventSender.send(connection,
                                    ChannelConstants.ChannelType.UNDERCOVER.getValue(), GameStart.this, payload);
                        }
                        break;
                    // what 10, room entry failed: the room event is sent with type 100 instead of
                    // gameType, and the screen finishes.
                    case 10:
                        MessageUtils.showToast("进入房间失败", Toast.LENGTH_SHORT);
                        JSONObject payload = MessageBuilder.roomTypePayload(roomId,100);
                        GameEventSender.send(connection,
                                ChannelConstants.ChannelType.ROOM.getValue(), GameStart.this, payload);
                        finish();
                        break;
                    // what 11 redraws after reconnect data, with code 134 so died markers show.
                    case 11:
                        Log.e("===适配器===","===77777====");
                        playerAdapter = new GameStartAdapter(GameStart.this, players,134,audience);
                        personRecyclerView.setAdapter(playerAdapter);
                        break;
                    // what 22 re-enters the room after requestRoomState reports a count of 1.
                    case 22:
                        requestRoomInfo();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * Reads the cached UserInfo from disk and takes the coin count into userId; without a cached
     * entry it starts a fetch and does not assign userInfo here.
     */
    private void loadUserInfo() {
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
            userId=userInfo.getData().getCoin();
        } else {
            RequestUtils.fetchUserInfo(getApplicationContext(),
                    accessToken);
        }
    }
    /** * 设置是否显示世界频道的信息列表 * * @param show true 显示世界频道的信息 false 隐藏世界频道信息 */
    public void setWorldChatVisible(boolean show) {
        // Exactly one of the two chat lists is visible after each call.
        if (show) {
            worldChatRecyclerView.setVisibility(View.VISIBLE);
            messageRecyclerView.setVisibility(View.GONE);
        } else {
            worldChatRecyclerView.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    /** * 发送消息 * @param message 要发送的消息内容 * @param fromWorldChat true 是否是从世界频道发送的消息，false
     * 不是从世界频道发送的消息 */
    public void sendChatMessage(String message, boolean fromWorldChat) {
        // Each space becomes "*" before sending, and a null message becomes a single space; this
        // runs before the connection check.
        message = maskSpaces(message,word);
        if (connection == null)
            return;
        // Room messages go on the ROOM channel as "txt"; world messages go on WORLD_CHAT to
        // worldChatId with type 3.
        if (!fromWorldChat) {
            JSONObject payload = MessageBuilder.roomMessagePayload("txt", message, roomId);
            GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(),
                    this, payload);
        } else {
            JSONObject payload = MessageBuilder.atMessagePayload("txt",
                    message, worldChatId, 3);
            GameEventSender.send(connection,
                    ChannelConstants.ChannelType.WORLD_CHAT.getValue(), this, payload);
        }
    }


    /**
     * Both accessors pass through to the chat bar, for callers outside this class.
     */
    public EditText getEditText() {
        return chatButtom.getEditText();
    }

    public List<String> getCollectList() {
        return chatButtom.getCollect();
    }

    /**
     * 发送图片信息
     * @param image
     */
    public void sendImageMessage(String image) {
        // Images go on the ROOM channel with format "img"; without a connection nothing is sent.
        if (connection == null)
            return;
        JSONObject payload = MessageBuilder.roomMessagePayload("img",
                image, roomId);
        GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this,
                payload);
    }

    /**
     * 游戏同步加入活动
     * @param gameInfo
     */
    @Subscribe
    public void ServicetoGamestartEventBus(final GameInfo gameInfo) {
        if(gameInfo.getRoomId() != 0){
            if(gameInfo.getRoomId() != roomId)
                return;
            postUiMessage(1, gameInfo);
        }else {
            postUiMessage(1, gameInfo);
        }
    }
    /** * 通过加入房间请求房间信息和当前的状态 */
    public void requestRoomInfo() {
        if (connection != null) {
            JSONObject payload = MessageBuilder.enterRoomPayload(roomId);
            GameEventSender.send(connection,
                    ChannelConstants.ChannelType.ROOM.getValue(), this, payload);
        }
    }
    @Subscribe
    public void ServicetoGameReadyEventBus(final GameModels.RoomData roomBean) {
        Log.e("===适配器===","=========="+roomBean.getShId());
        List<GameInfo> gaInfoList = new ArrayList<GameInfo>();
        List<GameInfo> popList =new ArrayList<GameInfo>();//存储在活动中已匹配数据
        for(int i=0;i<players.size();i++){
            Log.e("===适配器===","=========="+roomBean.getShId());
        }
        Log.e("===适配器===","===断线重连====");
            if(roomBean.getCode() == 0){
                if(roomBean.getStatus()==2){
                    gameInfoList.clear();
                    deadPlayers.clear();
                    Log.e("===适配器===","===断线重连====");
                    // gameInfoList now refers to the server's actor list; role 2 entries go to
                    // deadPlayers and the rest are kept as candidates.
                    gameInfoList=roomBean.getActors();
                    for(int i=0;i<gameInfoList.size();i++){
                        if(gameInfoList.get(i).getRole()==2){
                            deadPlayers.add(gameInfoList.get(i));
                        }else{
                            gaInfoList.add(gameInfoList.get(i));
                        }
                    }
                    // Living actors are reordered to follow initialPlayers, and an actor missing
                    // from initialPlayers is dropped. For example, initialPlayers [A, B, C] with
                    // actors [C, A (role 2), B] gives deadPlayers [A] and players [B, C].
                    for(int i=0;i<initialPlayers.size();i++){
                        for(GameInfo list : gaInfoList){
                            if(list.getUid()==initialPlayers.get(i).getUid()){
                                popList.add(list);
                            }
                        }
                    }
                    players.clear();
                    players.addAll(popList);
                    // The server's isDead flag becomes the died marker that the phase handlers and
                    // adapters check.
                    for(int i=0;i<players.size();i++){
                        if(players.get(i).isDead())
                            players.get(i).setDied("die");
                    }
                    postUiMessage(11, "重新死亡匹配");
                }else if(roomBean.getStatus()==1){
                    // Status 1 sends the user back to GameReady with the current players.
                    Intent intent = new Intent(GameStart.this, GameReady.class);
                    intent.putExtra("roomId", String.valueOf(roomId));
                    intent.putExtra("gameinfolist", (Serializable) players);
                    startActivity(intent);
                    finish();
                }else if(roomBean.getStatus()!=0){
                    if(roomBean.getStatus()!=2)
                     postUiMessage(10, "进入房间失败了");
                }
            }else{
                postUiMessage(10, "进入房间失败");
            }
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }
    @Subscribe
    public void ServicetoGameReadyEventBus(EventBusData eventBusData) {
        // Event code 4 reports a dropped connection, handled as what 6.
        if(eventBusData.getCode() == 4){
            postUiMessage(6, "socketrestart");
        }
    }
    /** * 好友对战房间状态 */
    public int requestRoomState(){
        returnCode = 2;
        GameApi.canInRoom(accessToken,130,
                actId,roomId)
                .execute(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleRoomState((GameCountResult) response);
                    }
                    @Override
                    public void onFailure(BaseResponse response) {
                        handleRoomStateFailure((GameCountResult) response);
                    }
                    // A count of 1 re-enters through what 22; any other count leaves the room,
                    // clears the stored room and act ids, and finishes.
                    public void handleRoomState(GameCountResult response){
                       if(response.getCount()==1){
                           postUiMessage(22, "进去房间");
                       }else{
                           JSONObject payload = MessageBuilder.roomTypePayload(roomId,gameType);
                           GameEventSender.send(connection,
                                   ChannelConstants.ChannelType.ROOM.getValue(), GameStart.this, payload);
                           PrefsUtils.getPrefs().edit().putLong("game_rooid",0L).commit();
                           if (actId !=0){
                               PrefsUtils.getPrefs().edit().putInt("act_id",0).commit();
                           }
                           finish();
                       }
                    }
                    public void handleRoomStateFailure(GameCountResult response){

                    }
                });
        return returnCode;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick reaches a finished screen, stops EventBus delivery, closes
        // open result dialogs so their windows do not outlive the activity, and releases the
        // sounds.
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        AppActivityManager.getInstance().removeActivity(this);
        if(winnerDialog != null)
            winnerDialog.dismiss();//比赛胜利结果
        if(resultDialog != null)
            resultDialog.dismiss();//比赛结果
        if(soundPool != null)
            soundPool.release();
        if(worldChatRecyclerView != null)
            worldChatRecyclerView.unRegister();
    }
    /**
     * Can be called from any thread, since the handler runs on the main thread; it needs the
     * handler that initTitleBar creates.
     */
    public void postUiMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    /**
     * Replaces each space in source with "*", for example "a b c" becomes "a*b*c"; a null source
     * returns a single space.
     */
    public String maskSpaces(String source,String spaces) {
        String result = " ";
        if (source == null) {
            return result;
        }
        char[] textArray = source.toCharArray();
        char[] spaceArray = " ".toCharArray();
        for (int i = 0 ; i < textArray.length ; i ++) {
            for (int j = 0 ; j < spaceArray.length ; j ++) {
                if (textArray[i] == spaceArray[j]) {
                    textArray[i] = '*';
                }
            }
        }
        result = new String(textArray);
        return result;
    }
    @Override
    public void onResume() {
        // onResume starts the "entry" page for analytics, and onPause ends it.
        super.onResume();
        MobclickAgent.onPageStart("entry");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Records this screen as the current activity whenever it pauses.
        AppActivityManager.getInstance().setCurrentActivity(this);
        MobclickAgent.onPageEnd("entry");
        MobclickAgent.onPause(this);
    }
    //单独实现开始倒计时
    class GameCountDownTimer extends CountDownTimer {

        public GameCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The tick with between 3000 and 3998 ms left plays countdown sound key 5. With a
            // 15-second timer this is about the twelfth tick, shown as "3s" because the division
            // truncates, for example 3500 / 1000 is 3.
            if ((millisUntilFinished > 2999)&&(millisUntilFinished<3999)){
                if(soundEnabled){
                    if(ProcessUtils.isAppInForeground(GameStart.this,"GameStart")){
                        soundPool.play(soundIds.get(5), 1, 1, 0, 0, 1);
                    }
                }
            }
            titleBar.setTime(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
           // When time runs out the title shows "--".
           titleBar.setTime("--");
        }
    }
    //投票用户选择
    public class ChoiceWaitTask implements Runnable {
        private VotePicker picker;
        private int choice;
        private TimerTask timeoutTask;
        private String answer;

        public ChoiceWaitTask(VotePicker picker, int choice) {
            this.picker = picker;
            this.choice = choice;
        }

        @Override
        public void run() {
            try {
                picker.setWord(word);
                Timer timer = new Timer();
                picker.setPickListener(new VotePicker.PickListener() {
                    @Override
                    public void onClick(View v) {
                        answer = picker.getInput();
                        if (choice == 1) {
                            postUiMessage(8, answer);
                        }else{
                            postUiMessage(9, answer);
                        }
                        // Cancelling the timeout stops a second, empty answer from being sent
                        // after a click.
                        timeoutTask.cancel();
                        picker.dismiss();
                    }
                });
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        answer = "";
                        if (choice == 1) {
                            postUiMessage(8, answer);
                        }else{
                            postUiMessage(9, answer);
                        }
                        picker.dismiss();
                    }
                };
                timer.schedule(timeoutTask, 30000);
            } catch (Exception e) {

            }
        }
    }
    //pk弹出框数据相应显示,清空
    public class DialogDismissTask implements Runnable {
        private PkThreePersonDialog dialog;
        private TimerTask task;
        private int mode;

        public DialogDismissTask(PkThreePersonDialog dialog,int mode){
            this.dialog = dialog;
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                Timer timer = new Timer();
                if(mode == 1){
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            postUiMessage(2, 2);
                        }
                    };
                }
                if(mode == 2){
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                }
                timer.schedule(task, 3000);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same three-second close as DialogDismissTask for the two-player PlayerResultDialog, with
     * mode 1 again reopening the picker through what 2.
     */
    public class PopupDismissTask implements Runnable {
        private PlayerResultDialog dialog;
        private TimerTask task;
        private int mode;
        public PopupDismissTask(PlayerResultDialog dialog,int mode) {
            this.dialog = dialog;
            this.mode = mode;
        }
        @Override
        public void run() {
            try {
                Timer timer = new Timer();
                if(mode == 1){
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            postUiMessage(2, 2);
                        }
                    };
                }
                if(mode == 2){
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                }
                timer.schedule(task, 3000);
            } catch (Exception e) {

            }
        }
    }
    //死亡头像的弹出框显示
    public class TipDismissTask implements Runnable {

        private TipDialog dialog;

        public TipDismissTask(TipDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 5000);
            } catch (Exception e) {

            }
        }
    }
    //弹出框数据相应显示,清空
    public class VoteDismissTask implements Runnable {

        private MultiPlayerDialog dialog;

        public VoteDismissTask(MultiPlayerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, countdownSeconds*1000);
            } catch (Exception e) {

            }
        }
    }
    /**
     * Replaces the two-player dialog's click listener with one that sends the dice throw only
     * while undercoverVoteCount is 0, then closes the dialog after five seconds.
     */
    public class VoteCloseTask implements Runnable {

        private TwoPlayerDialog dialog;

        public VoteCloseTask(TwoPlayerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            try {
                dialog.setVoteListener(new TwoPlayerDialog.VoteListener() {
                    @Override
                    public void onClick(View voteView) {
                        if (undercoverVoteCount == 0) {
                            dialog.dismiss();
                            if (connection != null) {
                                JSONObject payload = MessageBuilder.roomOnlyPayload(roomId);
                                GameEventSender.send(connection,
                                        ChannelConstants.ChannelType.UNDERCOVER.getValue(), GameStart.this, payload);
                            }
                            undercoverVoteCount++;
                        }
                    }
                });
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 5000);
            } catch (Exception e) {

            }
        }
    }
    /**
     * Waits one second, then posts what 2 with its mode so the Handler opens the description
     * picker; onCreate starts it with mode 1.
     */
    public class ReconnectDelayTask implements Runnable {
        private int mode;

        public ReconnectDelayTask(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                postUiMessage(2, mode);
            } catch (Exception e) {

            }
        }
    }
}
