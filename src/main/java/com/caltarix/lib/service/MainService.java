/*
 * Background service that keeps one socket connection to a server. It turns incoming socket
 * messages into EventBus posts and local database writes, and it sends login, sync, heartbeat and
 * acknowledgement frames. onCreate fetches a server list over HTTP and connects to a random entry.
 * onStartCommand then starts a Handler loop that, once the connection reports open, attaches this
 * service as the message listener and resends login every 2 seconds until a login reply marks the
 * game started. The flags socketOpened, gameStarted and loginTimes are shared by the connection
 * callback, the message handler and that loop. Clients reach the instance through LocalBinder.
 */
package com.caltarix.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.storage.ChatDao;
import com.caltarix.lib.storage.FriendsDao;
import com.caltarix.lib.storage.SystemMsgDao;
import com.caltarix.lib.storage.UserDao;
import com.caltarix.lib.model.ChatMessage;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.model.GameInfoCattleArtors;
import com.caltarix.lib.model.GameInfoNooneArtors;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomInfo;
import com.caltarix.lib.model.StringListResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.model.WorldChatResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.LevelUpDialog;
import com.caltarix.lib.init.AppInitializer;
import com.caltarix.lib.util.SystemMessage;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.socket.SocketClient;
import com.caltarix.lib.socket.SocketMessage;
import com.caltarix.lib.socket.listener.SocketMessageListener;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.connection.callback.ConnectionCallback;
import com.caltarix.lib.connection.callback.ConnectionError;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.sdk.gzip.StringUtils;
import com.caltarix.sdk.gzip.DeviceUtil;
import com.caltarix.sdk.gzip.NetworkUtil;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainService extends Service implements DataListener, SocketMessageListener {

    private String TAG = "MainService";
    private LocalBinder binder = new LocalBinder();
    private BaseApplication app;
    private boolean started;
    /**
     * Set true by the connection callback; the tick loop does nothing until it is set.
     */
    private boolean socketOpened = false;
    /**
     * Created in onCreate and first posted to in onStartCommand, so onCreate must run first.
     */
    private Handler heartbeatHandler;

    private SocketClient socketClient;
    private LevelUpDialog levelDialog;
    private ChatDao messageStore;
    private UserDao rankStore;
    private SystemMsgDao roomStore;
    private ChatConnection socketConnection;
    private FriendsDao friendStore;
    /**
     * Set true by a type-8 reply with code 0 and state 10, and cleared when the connection closes.
     * While it is false, each tick resends login.
     */
    private boolean gameStarted = false;
    /**
     * Only zero versus non-zero matters here, so the listener is attached on the first open tick
     * and never again.
     */
    private int loginTimes = 0;
    private RoomInfo inviteInfo; //保存房间信息

    /**
     * Called by SocketClient for each incoming frame once the tick loop has registered this
     * service as listener. It switches on the numeric type: some types post parsed models to the
     * greenrobot EventBus, some write to the DAOs, and several reply through sendAck with the
     * frame's msgId. Types not listed only get the first dispatch.
     */
    @Override
    public void onSocketMessage(SocketMessage msg) {
        // Every message is dispatched to the app's EventBus first, whatever its type.
        com.caltarix.lib.event.EventBus.getInstance().dispatch(EventType.SOCKET_MESSAGE, msg);
        // These locals are declared once because the whole switch body shares one scope.
        int userId;
        ChatMessage chatMessage;
        FriendItem mUser;
        switch (msg.getType()) {
            case 8:
                GameModels.BackMessage loginBack = msg.parse(GameModels.BackMessage.class);
                // Only code 0 counts. State 10 sets gameStarted, which stops the login retries in
                // the tick loop, and flags the app as logged in.
                if (loginBack.getCode() == 0) {
                    //判断游戏状态
                    if (loginBack.getState() == 10) {
                        gameStarted = true;
                        app.setLoggedIn(true);
                        EventBus.getDefault().post(new EventBusData(4,"sokeatreastartt"));
                    }
                    // sendSync runs after the event post, so subscribers receive the start event
                    // before the sync frame is sent.
                    if (loginBack.getState() == 10) {
                        sendSync();
                    }
                }
                break;
            case 9:
                // Type 9 is answered with a heartbeat frame; the Handler loop itself never sends
                // heartbeats.
                sendHeartbeat();
                break;

            case 11:

                userId = msg.getFromUid();
                mUser = rankStore.findByUid(userId);
                // The lookup counts as found only when the returned uid equals the sender's.
                // Otherwise loadPlayerInfo fetches the profile and inserts it into rankStore
                // later, asynchronously.
                if (mUser.getUid() == userId) {
                    rankStore.updateCount(mUser.getUid(), mUser.getCount() + 1);
                } else {
                    loadPlayerInfo(userId, 11);
                }

                GameModels.FormattedMessage fMessage = msg.parse(GameModels.FormattedMessage.class);

                chatMessage = new ChatMessage(msg.getMsgId(),
                        msg.getTime(),
                        userId,
                        msg.getToUid(),
                        fMessage.getFmt(),
                        fMessage.getMessage(),
                        0);
                // The message is stored under the sender's id as a string key, then dispatched as
                // CHAT_MESSAGE only after the insert.
                messageStore.insertMessage(String.valueOf(userId), chatMessage);
                com.caltarix.lib.event.EventBus.getInstance().dispatch(EventType.CHAT_MESSAGE, chatMessage);

                break;

            case 15:
                GameModels.RoomIdInfo roomIdInfo = msg.parse(GameModels.RoomIdInfo.class);
                sendAck(msg.getMsgId(), ChannelConstants.ChannelType.ADD_FRIENDS_BACK.getValue());
                break;

            case 14: //加好友

                // Here the rid field carries the user id; Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                userId = Integer.valueOf(msg.parse(GameModels.RoomIdInfo.class).getRid());

                mUser = friendStore.findByUid(userId);
                // Unlike type 11, a uid of 0 means not found here. This branch passes 1 as the
                // count, while type 11 passes the stored count plus one.
                if (mUser.getUid() != 0) {
                    friendStore.updateCount(mUser.getUid(), 1);
                } else {
                    loadPlayerInfo(userId, 14);
                }
                // The acknowledgement goes out whether the lookup hit or missed, before any
                // profile fetch has completed.
                sendAck(msg.getMsgId(), ChannelConstants.ChannelType.ADD_FRIENDS.getValue());
                break;

            case 16:

                GameModels.GameOperation gameOperation = msg.parse(GameModels.GameOperation.class);
                // The operation fields and frame time become a SystemMessage, which is stored in
                // roomStore before the NOTICE acknowledgement is sent.
                SystemMessage systemMessage = new SystemMessage(
                        0,
                        gameOperation.getOp(),
                        gameOperation.getOpId(),
                        gameOperation.getContent(),
                        msg.getTime(),
                        0
                );
                roomStore.insert(systemMessage);
                sendAck(msg.getMsgId(), ChannelConstants.ChannelType.NOTICE.getValue());
                break;
            case 18:
                GameModels.PromptMessage promptMessage = msg.parse(GameModels.PromptMessage.class);
                EventBus.getDefault().post(promptMessage);
                break;
            case 30:
                GameModels.ChatLevel chatLevel = msg.parse(GameModels.ChatLevel.class);
                EventBus.getDefault().post(chatLevel);
                // The parsed level is always posted. Only a positive level dismisses any current
                // dialog, builds a new one and sends the acknowledgement, so frames with level 0
                // or below are not acknowledged.
                if (chatLevel.getLevel() > 0) {
                    if (levelDialog != null)
                        levelDialog.dismiss();
                    levelDialog = new LevelUpDialog(chatLevel.getLevel());
                    levelDialog.setClickListener(new LevelUpDialog.LevelUpClickListener() {
                        @Override
                        public void onKnow(View v) {
                            // This reads the field, so it dismisses whichever dialog is current
                            // when the button is clicked.
                            levelDialog.dismiss();
                        }
                    });
                    sendAck(msg.getMsgId(), ChannelConstants.ChannelType.LEVEL.getValue());
                }
                break;
            case 12:
                GameModels.FinishInfo info = msg.parse(GameModels.FinishInfo.class);
                // Any finish value above 0 marks a new install; 0 or below clears the flag.
                boolean isNewInstall = info.getFinish() > 0;
                app.setNewInstall(isNewInstall);
                break;

            case 100:

                // The same frame is parsed into four model classes and each result is posted, so
                // subscribers of each type get their own view of one payload.
                GameInfo bankInfo = msg.parse(GameInfo.class);
                EventBus.getDefault().post(bankInfo);

                GameModels.RoomData roomData = msg.parse(GameModels.RoomData.class);
                EventBus.getDefault().post(roomData);

                GameInfoCattleArtors cattleArtors = msg.parse(GameInfoCattleArtors.class);
                EventBus.getDefault().post(cattleArtors);

                GameInfoNooneArtors nooneArtors = msg.parse(GameInfoNooneArtors.class);
                EventBus.getDefault().post(nooneArtors);
                break;

            case 101:

                // As with type 100, one frame is parsed three ways and each model is posted
                // separately.
                GameModels.RoomData roomDataStart = msg.parse(GameModels.RoomData.class);
                EventBus.getDefault().post(roomDataStart);

                GameModels.CattleRoomData cattleRoomData = msg.parse(GameModels.CattleRoomData.class);
                EventBus.getDefault().post(cattleRoomData);

                GameModels.HeroFightRoomData heroFightRoomData = msg.parse(GameModels.HeroFightRoomData.class);
                EventBus.getDefault().post(heroFightRoomData);

                break;
            case 19:

                Log.e("55555555555555555", "55555555555");

                // The room info is kept in the field after posting, and each later type-19 frame
                // overwrites it.
                inviteInfo = msg.parse(RoomInfo.class);

                EventBus.getDefault().post(inviteInfo);

                sendAck(msg.getMsgId(), ChannelConstants.ChannelType.INVITEFRIENDS.getValue());
                break;


            case 130:
                GameInfo tigerInfo = msg.parse(GameInfo.class);
                EventBus.getDefault().post(tigerInfo);

                break;

            case 131:

                GameInfo thirtyTigerInfo = msg.parse(GameInfo.class);
                EventBus.getDefault().post(thirtyTigerInfo);


                break;


            case 132:
                GameInfo startInfo = msg.parse(GameInfo.class);
                EventBus.getDefault().post(startInfo);

                GameInfoCattleArtors cattleArtors3 = msg.parse(GameInfoCattleArtors.class);
                EventBus.getDefault().post(cattleArtors3);

                Log.e("--------------1", startInfo.toString());
                Log.e("--------------2", cattleArtors3.toString());

                break;

            case 133:
                GameInfoNooneArtors sopInfo = msg.parse(GameInfoNooneArtors.class);
                EventBus.getDefault().post(sopInfo);
                break;

            case 134:

                WorldChatResult worldChatResult = msg.parse(WorldChatResult.class);
                EventBus.getDefault().post(worldChatResult);
                break;


            case 3:

                // Type 3 only posts an EventBusData with code 110; nothing is closed or reset in
                // this service.
                EventBus.getDefault().post(new EventBusData(110,"qiangzhi tuichu"));
                break;
        }
    }

    /**
     * Fetches a user's profile over HTTP. On code 0 it builds a FriendItem from nickname, avatar,
     * the level LevelUtils derives from points, and user id. Type 11 inserts it into rankStore,
     * type 14 into friendStore, and any other type drops it. Failures are ignored, so a later
     * frame from the same unknown user triggers another fetch.
     */
    private void loadPlayerInfo(final int uid, final int type) {
        GameApi.getUserInfo(String.valueOf(uid)).execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                ignoreUserInfo((UserInfoResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleUserInfo((UserInfoResult) response);
            }

            public void handleUserInfo(UserInfoResult mString) {
                if (mString.getCode() == 0) {
                    String playerName = mString.getData().getNickname();
                    String avatar = mString.getData().getAvatar();
                    int level = LevelUtils.toLevel(mString.getData().getPoint());
                    int rankValue = mString.getData().getUserId();
                    FriendItem user = new FriendItem(avatar, playerName, level, rankValue, 1);
                    switch (type) {
                        case 11:
                            rankStore.insert(user);
                            break;
                        case 14:
                            friendStore.insert(user);
                            break;
                    }
                }
            }

            public void ignoreUserInfo(UserInfoResult mString) {
            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same LocalBinder and reaches this instance in-process through
        // getService.
        return binder;
    }

    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers for SOCKETRESTART events, which onDataChanged handles.
        com.caltarix.lib.event.EventBus.getInstance().register(EventType.SOCKETRESTART, this);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        AppInitializer.init(this);
        // app is assigned before connectToServer because the server-list callback stores the
        // connection on it. The DAOs and heartbeatHandler are only used later, by socket messages
        // and onStartCommand.
        app = (BaseApplication) getApplication();
        connectToServer();
        started = false;

        messageStore = new ChatDao(this);
        rankStore = new UserDao(this);
        roomStore = new SystemMsgDao(this);
        friendStore = new FriendsDao(this);
        initHeartbeatHandler();
    }

    //连接服务器
    private void connectToServer() {
        // Asks the API for socket server entries, picks one at random and connects. On failure it
        // only shows the returned message as a long toast.
        GameApi.getSocketServer().execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                showServerError((StringListResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleServerList((StringListResult) response);
            }

            public void handleServerList(StringListResult serverList) {
                List<String> servers = serverList.getData();
                Random rand = new Random();
                // 随机选一个服务器，列表为空时不连接
                int index = servers.size() > 0 ? rand.nextInt(servers.size()) : -1;
                if (index >= 0 && servers.size() > 0) {
                    String server = servers.get(index);
                    // Each entry must be "host:port". Example: "host:9000" gives address "host"
                    // and port 9000. Without a colon indexOf returns -1 and substring throws, and
                    // a non-numeric port throws NumberFormatException.
                    String address = server.substring(0, server.indexOf(":")); //获取当前IP
                    int port = Integer.valueOf(server.substring(server.indexOf(":") + 1, server.length()));

                    socketClient = new SocketClient(address, port);
                    socketClient.connect();
                    // The connection is taken from the client after connect, stored on the app and
                    // given the callback that sets socketOpened, which the tick loop waits for.
                    socketConnection = socketClient.getConnection();
                    app.setUserInfo(socketConnection); //保存socketConnenction
                    setConnectionCallback();
                }
            }

            public void showServerError(StringListResult serverList) {
                MessageUtils.showToast(serverList.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request: it migrates the token preference, copies the token to the
        // disk cache and queues the first tick 500 ms later. START_NOT_STICKY tells the system not
        // to recreate the service after it is killed.
        super.onStartCommand(intent, flags, startId);

        // 处理老版本AccessToken的兼容转换：存入新的key，并移除旧的key
        if (PrefsUtils.getPrefs().contains("access_token_old_key")) {
            // The old value is written under the new key before the old key is removed, each with
            // its own synchronous commit.
            PrefsUtils.getPrefs().edit().putString("access_token_key", PrefsUtils.getPrefs().getString("access_token_old_key", "")).commit();
            PrefsUtils.getPrefs().edit().remove("access_token_old_key").commit();
        }

        // 检测是否有保存AccessToken，如果有则存入文件缓存中
        String accessToken = PrefsUtils.getPrefs().getString("access_token_key", "");
        // The preference holds the plain token, as login stores it; the disk cache gets a copy
        // under "AccessToken".
        if (!StringUtils.isEmpty(accessToken)) {
            CacheUtils.getDiskCache().put("AccessToken", accessToken);
        }

        // A repeated start queues another message, but handleMessage removes pending ones before
        // rescheduling, so only one tick chain continues.
        heartbeatHandler.sendEmptyMessageDelayed(1, 500);
        return START_NOT_STICKY;
    }

    /**
     * 登录
     */
    private void sendLogin() {
        // Requires a client and a non-empty token, sent as stored.
        if (socketClient != null
                && PrefsUtils.getPrefs().getString("access_token_key", null) != null
                && !PrefsUtils.getPrefs().getString("access_token_key", null).equals("")) {
            // Reached from every tick while gameStarted is false, so this login frame is resent
            // every 2 seconds until an accepted reply arrives.
            JSONObject payload = MessageBuilder.loginPayload(
                    PrefsUtils.getPrefs().getString("access_token_key", null),
                    String.valueOf(System.currentTimeMillis()),
                    DeviceUtil.getDeviceId());
            GameEventSender.send(socketConnection, ChannelConstants.ChannelType.LOGIN.getValue(), this, payload);
            Log.e("socket登录1", "socket");
        }
    }

    /**
     * 登录后的同步
     */
    private void sendSync() {
        if (socketClient != null) {
            // Passes 0 and the stored socket_msg_id, which defaults to 0; this class only reads
            // that key and never writes it.
            JSONObject o = MessageBuilder.identifyPayload(0,
                    PrefsUtils.getPrefs().getLong("socket_msg_id", 0));
            GameEventSender.send(socketConnection, ChannelConstants.ChannelType.SYN.getValue(), this, o);
        }
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        if (socketClient != null) {
            JSONObject payload = MessageBuilder.heartbeatPayload();
            GameEventSender.send(socketConnection, ChannelConstants.ChannelType.HEARTBEAT.getValue(), this, payload);
        }
    }

    /**
     * 发送结果应答，msgId代表业务msgId
     */
    private void sendAck(long msgId, int type) {
        if (socketClient != null) {
            // The payload carries the business msgId of the frame being acknowledged, the channel
            // type that frame arrived on, 0 and an empty string.
            JSONObject payload = MessageBuilder.resultPayload(msgId, type, 0, "");
            GameEventSender.send(socketConnection, ChannelConstants.ChannelType.BACK.getValue(), this, payload);
        }
    }

    /**
     * Stops the tick loop, unregisters from the app's EventBus, closes the socket and unregisters
     * from the greenrobot EventBus. onDataChanged also calls it directly when a SOCKETRESTART
     * event carries "ss".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending tick, so no login is attempted after teardown.
        heartbeatHandler.removeCallbacksAndMessages(null);
        if (!NetworkUtil.isAvailable()) {
            com.caltarix.lib.event.EventBus.getInstance().unregister(this);
        } else {
            com.caltarix.lib.event.EventBus.getInstance().unregister(this);
        }
        try {
            if (socketConnection != null) {
                socketConnection.getSocket().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This also drops the AccessToken copy written by onStartCommand; the preference still
        // holds the token, and the next start request writes it again.
        CacheUtils.getDiskCache().clear();
        CacheUtils.getMemoryCache().evictAll();
    }

    @Override
    public void onDataChanged(EventType event, Object data) {
        if (EventType.DOWNLOAD_COMPLETED.equals(event)) {
            Object[] objects = (Object[]) data;
            String type = (String) objects[0];
            String destPath = (String) objects[1];
            Object extra = objects[2];
            if (destPath.startsWith(AppConfig.getRingDir())) {
                String url = (String) extra;
            }
        } else if (EventType.SOCKETRESTART.equals(event)) {
            // equals is called on data, so a SOCKETRESTART event with a null payload throws here.
            if (data.equals("ss")) {
                onDestroy();
            }
        }
    }

    /**
     * Must run after socketConnection is assigned. onConnected enables the tick loop. onClosed
     * clears gameStarted and the app's logged-in flag so later ticks resend login; socketOpened
     * stays true after a close.
     */
    private void setConnectionCallback() {
        socketConnection.setCallback(new ConnectionCallback() {
            @Override
            public void onConnected(ChatConnection conn) {
                socketOpened = true;
            }

            @Override
            public void onClosed(ChatConnection conn) {
                gameStarted = false;
                app.setLoggedIn(false);
            }

            @Override
            public void onError(ChatConnection conn, @NonNull ConnectionError reason) {
            }
        });
    }

    /**
     * 客户端心跳
     */
    private void initHeartbeatHandler() {
        // The Handler binds to the Looper of the thread running onCreate, so every tick and its
        // flag checks run on that thread. Each tick only attaches the listener once and retries
        // login; it sends no heartbeat itself.
        heartbeatHandler = new Handler() {
            public void tick() {
                // A tick does nothing until the server-list callback has created the client and
                // the connection has reported open.
                if (socketClient == null || !socketOpened) return;
                if (loginTimes == 0) {
                    //连接成功
                    socketClient.setListener(MainService.this);
                    loginTimes++;
                }
                if (!gameStarted) {
                    sendLogin();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                // Locks on the Handler object itself, and only handleMessage takes this lock.
                synchronized (this) {
                    tick();
                }
                // Removing pending messages with what 1 before posting keeps a single tick
                // scheduled. Example: two start requests queue two ticks, and the first one to run
                // removes the second before scheduling the next tick in 2000 ms.
                heartbeatHandler.removeMessages(1);
                heartbeatHandler.sendEmptyMessageDelayed(1, 2000);
            }
        };
    }
}
