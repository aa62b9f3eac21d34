/*
 * A chat list view that collects world-chat messages from the event bus and shows each one as a
 * new row, scrolling to the newest. Building the view registers it with EventBus and pauses the
 * game world, and unRegister undoes both. Events may arrive on any thread, so the subscriber
 * methods only post them to a Handler. That handler turns a chat package (code 8) into a row in
 * the shared messages list, then posts code 9, which tells the adapter about the new row and
 * scrolls to it.
 */
package com.caltarix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.caltarix.R;
import com.caltarix.activity.MainActivity;
import com.caltarix.adapter.ChatAdapter3;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.RoomWorldInfoChat;
import com.caltarix.lib.model.WorldChatResult;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomWorldRecyclerView extends RecyclerView {

    /**
     * Set from getContext() in the one-argument constructor and from the parameter in the others;
     * used to build the layout manager and adapter.
     */
    private Context context;
    private RecyclerView chatRecycler;
    private ChatAdapter3 adapter;
    private RoomWorldInfoChat currentMessage;
    /**
     * This same list object is handed to the adapter, so an append here is what the adapter shows
     * once it is notified. It is only changed inside the handler.
     */
    private List<RoomWorldInfoChat> messages;
    private Handler handler;
    /**
     * This wrapper is what the recycler actually displays, but change notifications are sent to
     * the inner adapter.
     */
    private BaseRecyclerAdapter wrapperAdapter;
    private MyLinearLayoutManager layoutManager;


    /**
     * Each constructor registers with EventBus and pauses the game world, so each built view needs
     * a matching unRegister call.
     */
    public CustomWorldRecyclerView(Context context) {
        super(context);
        this.context = getContext();
        EventBus.getDefault().register(this);
        MainActivity.pauseGameWorld();
    }

    public CustomWorldRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        EventBus.getDefault().register(this);
        MainActivity.pauseGameWorld();
    }

    public CustomWorldRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        EventBus.getDefault().register(this);
        MainActivity.pauseGameWorld();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messages = new ArrayList<>();
        chatRecycler = (RecyclerView)findViewById(R.id.world_chat_recycler);
        chatRecycler.setHasFixedSize(true);
        layoutManager = new MyLinearLayoutManager(context);
        chatRecycler.setLayoutManager(layoutManager);
        // The adapter gets the same list twice, through its constructor and then setMessages, so
        // later appends to messages need no copying.
        adapter = new ChatAdapter3(context,messages);
        adapter.setMessages(messages);
        wrapperAdapter = new BaseRecyclerAdapter(adapter);
        chatRecycler.setAdapter(wrapperAdapter);


        // The list is still empty here, so this only makes the first layout show no rows.
        adapter.notifyDataSetChanged();
        // The handler only exists after this call, so sendToHandler drops anything posted before
        // inflation finishes.
        initHandler();
    }

    /**
     * Wraps the id and payload in a Message for the handler. The codes used are 8 for a chat
     * package and 9 for a list refresh, and calls made while the handler is null do nothing.
     */
    public  void  sendToHandler(int id,Object obj){

        if (handler == null) {
            return;
        }
        Message message=new Message();
        message.what=id;
        message.obj=obj;
        handler.sendMessage(message);
    }

    private void initHandler(){
        // Handler() binds to the Looper of the thread that creates it, which is the UI thread
        // during inflation. Because of this, every list change and adapter call below runs on that
        // thread, whatever thread EventBus delivered the event on.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // 世界聊天消息
                    case 8:
                    {
                        WorldChatResult chatPackage= (WorldChatResult) msg.obj;

                        // The horn type picks which fields are copied. Type 1 copies the room id
                        // and fills the user fields only if a user is attached. Types 3 and 4 read
                        // the user unconditionally and also copy its point. Any other type adds
                        // nothing.
                        switch (chatPackage.getHornType()){

                            case 1:
                            {
                                Log.e("=====用户世界聊天=====","33333333333");
                                currentMessage = new RoomWorldInfoChat();
                                currentMessage.setFmt(chatPackage.getFmt());
                                currentMessage.setMsg(chatPackage.getMessage());
                                currentMessage.setRoomId((long) chatPackage.getRoomId());
                                currentMessage.setUpdateTime(chatPackage.getChatTime());
                                if(chatPackage.getUser()!=null){
                                    currentMessage.setUid(chatPackage.getUser().getUserId());
                                    currentMessage.setSex(chatPackage.getUser().getSex());
                                    currentMessage.setNameText(chatPackage.getUser().getNickname());
                                    currentMessage.setHeadImage(chatPackage.getUser().getHeadImage());
                                    currentMessage.setVip(chatPackage.getUser().getVip());
                                }
                                messages.add(currentMessage);
                                // The refresh is posted as its own message instead of being done
                                // here, so it runs after this message finishes.
                                sendToHandler(9,"maseegechange");
                            }
                            break;

                            case 3:
                            {
                                Log.e("=====用户世界聊天=====","4444444444444");
                                currentMessage = new RoomWorldInfoChat();
                                currentMessage.setUid(chatPackage.getUser().getUserId());
                                currentMessage.setSex(chatPackage.getUser().getSex());
                                currentMessage.setFmt(chatPackage.getFmt());
                                currentMessage.setMsg(chatPackage.getMessage());
                                currentMessage.setPoint(chatPackage.getUser().getPoint());
                                currentMessage.setNameText(chatPackage.getUser().getNickname());
                                currentMessage.setHeadImage(chatPackage.getUser().getHeadImage());
                                currentMessage.setVip(chatPackage.getUser().getVip());
                                currentMessage.setUpdateTime(chatPackage.getChatTime());
                                messages.add(currentMessage);
                                sendToHandler(9,"maseegechange");
                            }
                            break;

                                case 4:
                            {
                                Log.e("=====用户世界聊天=====","====头条广播===");
                                currentMessage = new RoomWorldInfoChat();
                                currentMessage.setUid(chatPackage.getUser().getUserId());
                                currentMessage.setSex(chatPackage.getUser().getSex());
                                currentMessage.setFmt(chatPackage.getFmt());
                                currentMessage.setMsg(chatPackage.getMessage());
                                currentMessage.setNameText(chatPackage.getUser().getNickname());
                                currentMessage.setHeadImage(chatPackage.getUser().getHeadImage());
                                currentMessage.setVip(chatPackage.getUser().getVip());
                                currentMessage.setUpdateTime(chatPackage.getChatTime());
                                currentMessage.setPoint(chatPackage.getUser().getPoint());
                                messages.add(currentMessage);
                                sendToHandler(9,"maseegechange");
                            }
                            break;

                        }
                    }
                    break;

                    // 刷新列表并滚动到最新消息
                    case 9:
                    {
                        Log.e("=====用户世界聊天=====",messages.size()+"");
                        adapter.setMessages(messages);
                        // Marks only the last index as new. For example, if the list grew from 4
                        // to 5 items, index 4 is inserted and the scroll goes to getItemCount() -
                        // 1.
                        adapter.notifyItemInserted(messages.size() - 1);
                        // Guards the scroll so an empty list is never asked to scroll to position
                        // -1.
                        if (!messages.isEmpty()) {
                            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                    break;
                }
            }
        };
    }

    @Subscribe
    public   void   ServicetoGameWorldEventBus(WorldChatResult chatEventResult){
        Log.e("=====用户世界聊天=====","0000000000");
        sendToHandler(8,chatEventResult);

    }

    @Subscribe
    public   void   ServicetoGameWorldPromptEventBus(GameModels.PromptMessage chatEventResult){
        Log.e("=====用户世界聊天=====","11111111111");
        sendToHandler(13,chatEventResult);
    }

    /**
     * Undoes the constructor. EventBus keeps a reference to a registered subscriber, and the game
     * world stays paused until this is called.
     */
    public  void  unRegister(){
        Log.e("=====用户世界聊天=====","取消注册");
        EventBus.getDefault().unregister(this);
        MainActivity.resumeGameWorld();
    }


}
