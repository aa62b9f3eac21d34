/*
 * Shows the saved headline broadcasts as a read-only list. It reads the list that
 * GameWorldActivity writes under "top_list_server_eroth" once, in onCreate, and hands it to
 * ChatAdapter through a what=19 message to its own Handler. It registers for no events, so
 * headlines that arrive while it is open appear only after the screen is reopened.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.ChatAdapter;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.RoomWorldInfoChat;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 世界聊天头条广播历史
 */
public class GameWorldTopHistroyActivity extends BaseSlideClosableActivityV2 {

    private RecyclerView messageList;                //聊天列表
    private MyLinearLayoutManager layoutManager;    //linlayout控制器
    private BaseRecyclerAdapter wrapperAdapter;                  //包装Adapter
    private ChatAdapter chatAdapter;
    private Context context;
    private List<RoomWorldInfoChat> topMessages;

    private BaseApplication app;
    private String accessToken;


    private Handler messageHandler;
    private ChatConnection chatConnection;
    private ImageView headImage;    //头像
    private TextView nameText;    //名字
    private ImageView sexImage;    //性别
    private ImageView levelImage; //等级
    private ImageView vipImage;    //Vip
    private TextView messageText; //消息
    private ImageView messageImage;    //消息
    private RelativeLayout topServerLayout;


    private int displayMode = 3; //默认文字模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("头条广播");
        setContentView(R.layout.activity_world_top_histroy_chat);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);   //获取user的信息
        topServerLayout = (RelativeLayout) findViewById(R.id.act_world_chat_top_server);
        app = (BaseApplication) getApplication();
        chatConnection = app.getUserInfo();
        // An empty list so that the adapter built next has something to hold; it is replaced by
        // the cached list below.
        topMessages = new ArrayList<RoomWorldInfoChat>();
        // Binds the banner views and attaches the adapter to the still-empty list; it must run
        // before the handler, which uses chatAdapter and layoutManager.
        updateSlidingHitRect();
        //初始化Handler
        initHandler();
        //取头条缓存
        if (CacheUtils.getDiskCache().contains("top_list_server_eroth")) {
            // Read with a null default and no trimming here; GameWorldActivity trims this key to
            // 200 when it opens. The post below relies on initHandler having run.
            topMessages = CacheUtils.getDiskCache().getList("top_list_server_eroth", null);
            //发送给handler更新视图
            if (topMessages != null) {
                //发送给handler更新视图
                postToHandler(19, "maseegetopchange");
            }
        }
    }


    //初始化View
    private void updateSlidingHitRect() {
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
        // Gets the list that exists now; the handler's setMessages later swaps in the cached list.
        chatAdapter = new ChatAdapter(this, topMessages);
        chatAdapter.setMessages(topMessages);
        wrapperAdapter = new BaseRecyclerAdapter(chatAdapter);
        messageList.setAdapter(wrapperAdapter);
        chatAdapter.notifyDataSetChanged();

    }

    //初始化Handler
    private void initHandler() {
        // A no-argument Handler on the thread running onCreate; only what=19 is handled, and any
        // other code is ignored.
        messageHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 19://更新头条列表
                        // Rebinds the cached list, redraws it and scrolls to the newest headline,
                        // which is the last item.
                        chatAdapter.setMessages(topMessages);
                        chatAdapter.notifyDataSetChanged();
                        if (!topMessages.isEmpty()) {
                            layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        break;
                }

            }
        };
    }



    /**
     * Same helper as in GameWorldActivity; messageHandler must already exist.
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
    }


}
