package com.caltarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltarix.R;
import com.caltarix.adapter.MainPagerAdapter;
import com.caltarix.easechat.ChatHelper;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ChatTokenResult;
import com.caltarix.lib.model.RoomInfo;
import com.caltarix.lib.socket.SocketMessage;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VersionUtils;
import com.caltarix.lib.widget.dialog.StandardDialog;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseActivityNoTitle;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: the four tabs of MainPagerAdapter over a tab bar, with a mark on the message tab
 * for what is unread. The socket's chat (11), friend request (14) and notice (16) pushes go on to
 * the handler that the message tab hands in. It checks for an update, logs in to the chat service
 * when no login screen did, opens the tab a task asked for ("mainbutton") and joins the room of a
 * deep link ("scheme") or of a friend's invitation.
 */
public class MainActivity extends BaseActivityNoTitle implements View.OnClickListener, DataListener {

    /** The running main screen; SettingActivity finishes it on logout. */
    public static Activity currentActivity;

    private ViewPager pager;
    private View[] tabs;
    private View unreadAddress;
    private Handler externalHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_main);
        unreadAddress = findViewById(R.id.main_unread_address);
        tabs = new View[]{findViewById(R.id.main_tab_game), findViewById(R.id.main_tab_message),
                findViewById(R.id.main_tab_quanzi), findViewById(R.id.main_tab_my)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        selectTab(0);

        EventBus.getInstance().register(EventType.SOCKET_MESSAGE, this);
        EventBus.getInstance().register(EventType.OP_CHANNEL, this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        VersionUtils.checkUpdate(this);
        ChatHelper.getInstance().init(this);
        if (EMClient.getInstance().getCurrentUser() == null) {
            loginChatService(PrefsUtils.getPrefs().getString("access_token_key", null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String tab = takePref("mainbutton");
        if (tab != null) {
            pager.setCurrentItem("mainmsg".equals(tab) ? 1 : "mainqz".equals(tab) ? 2 : 0);
        }
        String roomId = takePref("scheme");
        if (roomId != null && !roomId.isEmpty()) {
            GameRoomNavigator.enterRoomById(this, roomId);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A value that another screen left for this one, removed once read; null when none. */
    private String takePref(String key) {
        String value = SharedPreferencesUtils.get(this, key, null);
        if (value != null) {
            SharedPreferencesUtils.put(this, key, null);
        }
        return value;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                pager.setCurrentItem(i);
            }
        }
    }

    /** The chat-service login for the ways in that did not make it (a third-party login, a stored token). */
    private void loginChatService(String token) {
        GameApi.getEasemob(token).enqueue(new ResponseCallback<ChatTokenResult>() {
            @Override
            public void onSuccess(ChatTokenResult result) {
                ChatHelper.getInstance().login(result.getData().getChatId(), result.getData().getChatToken());
            }
        });
    }

    /** A friend's invitation (socket type 19, which MainService posts): on yes, joins the room as a deep link does. */
    @Subscribe
    public void onInvitation(final RoomInfo invitation) {
        StandardDialog dialog = new StandardDialog(this);
        dialog.setMainContent(invitation.getNickname() + "邀请你进入房间" + invitation.getRoomId());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameRoomNavigator.enterRoomById(MainActivity.this, String.valueOf(invitation.getRoomId()));
            }
        });
        dialog.show();
    }

    @Override
    public void onDataChanged(EventType event, Object data) {
        if (event == EventType.OP_CHANNEL) {
            // RouterUtils opens this screen for a channel other than 4 and 5: that channel's tab
            int channel = Integer.valueOf(String.valueOf(data));
            if (channel >= 0 && channel < tabs.length) {
                pager.setCurrentItem(channel);
            }
            return;
        }
        int type = ((SocketMessage) data).getType();
        if (type == 3) {
            // signed in on another device: MainService's forced logout, which clears the account
            AppUtils.handleErrorCode(this, 11001, null);
            return;
        }
        if (externalHandler != null && (type == 11 || type == 14 || type == 16)) {
            externalHandler.sendEmptyMessage(type);
        }
    }

    /** The message tab's handler, which marks its lists for what 11 (chats), 14 (friend requests) and 16 (notices). */
    public void setExternalHandler(Handler handler) {
        externalHandler = handler;
    }

    public void showUnreadAddress() {
        unreadAddress.setVisibility(View.VISIBLE);
    }

    public void hideUnreadAddress() {
        unreadAddress.setVisibility(View.GONE);
    }

    /** Called when the friend requests and notices are opened; the tab has one mark for all. */
    public void hideUnreadAddressTwo() {
        hideUnreadAddress();
    }

    /**
     * Called while a screen shows the world chat (GameWorldActivity, the world chat list of a
     * room). No part of the main screen shows or takes the world chat, so there is nothing here to
     * hold until resumeGameWorld.
     */
    public static void pauseGameWorld() {
    }

    public static void resumeGameWorld() {
    }
}
