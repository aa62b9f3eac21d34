/*
 * Lets the user pick the two sides of a chat: the user's own side, prefilled from the "UserInfo"
 * disk cache entry, and the other side. Each side's setting control records which side is being
 * set and opens ContactActivity; the picked contact comes back as a CONTACT_ITEM event and is
 * applied through a handler message. chatUsers holds the own side at index 0 once set and the
 * other side after it. The confirm text only checks that two users are present.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.util.StringPair;
import com.caltarix.lib.model.ChannelPage;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

public class WeiXinDuiHua extends BaseSlideClosableActivityV2 implements View.OnClickListener,DataListener {
    /**
     * Holds the most recently created instance. Cleared when that instance is destroyed.
     */
    public static WeiXinDuiHua instance;
    private ImageView myHead;
    private ImageView otherHead;
    private TextView myName;
    private TextView otherName;


    /**
     * Latest contact received from the event; it is not cleared after being applied.
     */
    private ChannelPage.Channel pendingContact;
    private UserInfoResult userInfo;
    /**
     * Set by whichever setting control opened the contact screen and read when the contact is
     * applied.
     */
    private boolean isMySide = false;
    /**
     * True once index 0 of chatUsers holds the user's own side; it decides the other side's index.
     */
    private boolean mySideSet = false;

    private List<StringPair> chatUsers = new ArrayList<>();

    /**
     * Built with no Looper argument, the handler uses the creating thread's queue. Removing
     * pending messages after applying means a burst of events applies only the latest contact
     * once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            applyPendingContact();
            handler.removeMessages(1);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("微信");
        settingText.setText("确定");
        settingText.setOnClickListener(this);

        instance = this;


        setContentView(R.layout.activity_weixin_duihua);

        // Paired with unregister in onDestroy.
        EventBus.getInstance().register(EventType.CONTACT_ITEM, this);

        findViewById(R.id.m_user_setting).setOnClickListener(this);
        findViewById(R.id.u_user_setting).setOnClickListener(this);

        myHead = (ImageView)findViewById(R.id.m_head_img);
        otherHead = (ImageView)findViewById(R.id.u_head_img);
        myName = (TextView)findViewById(R.id.m_nick_name);
        otherName = (TextView)findViewById(R.id.u_nick_name);

        // The cache is read only when the key exists.
        if(CacheUtils.getDiskCache().contains("UserInfo")) {
            userInfo = CacheUtils.getDiskCache().get("UserInfo",null);
        }

        // A cached user fills the own side at index 0 and marks it set.
        if (userInfo!=null){
            StringPair stringPair = new StringPair();
            stringPair.setValues(userInfo.getUser().getAvatar(),userInfo.getUser().getNickname());
            chatUsers.add(stringPair);
            mySideSet = true;

            ImageUtils.loadCachedImage(myHead,userInfo.getUser().getAvatar(),0,0,R.mipmap.default_head);
            myName.setText(userInfo.getUser().getNickname());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.action_setting_txt:
                // With fewer than two users a toast asks for them; with two or more this branch
                // does nothing further.
                if (chatUsers.size()<2){
                    MessageUtils.showToast("请设置聊天用户",Toast.LENGTH_LONG);
                }
                break;
            case R.id.m_user_setting:
                isMySide = true;
                intent = new Intent(WeiXinDuiHua.this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.u_user_setting:
                isMySide = false;
                intent = new Intent(WeiXinDuiHua.this, ContactActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object item) {
            if (EventType.CONTACT_ITEM.equals(eventType)) {
                pendingContact = (ChannelPage.Channel) item;
                // A zero delay still posts to the handler's queue, so the views update from the
                // handler's thread after the current work finishes.
                handler.sendEmptyMessageDelayed(1, 0);
            }

    }

    // Shows the picked contact on the chosen side and stores it at that side's slot in the user list.
    private void applyPendingContact() {
        if (pendingContact != null) {
            if (isMySide){
                ImageUtils.loadCachedImage(myHead, pendingContact.getHeadPicUrl(), 0, 0, R.mipmap.default_head);
                myName.setText(pendingContact.getName());
                // Replaces slot 0 when my side is already set; otherwise inserts ahead of any
                // other-side entry.
                if (mySideSet) {
                    chatUsers.remove(0);
                }
                StringPair stringPair = new StringPair();
                stringPair.setValues(pendingContact.getHeadPicUrl(), pendingContact.getName());
                // Example: with only the other side stored, the list [other] becomes [me, other].
                chatUsers.add(0,stringPair);
                mySideSet = true;
            }else {
                ImageUtils.loadCachedImage(otherHead, pendingContact.getHeadPicUrl(), 0, 0, R.mipmap.default_head);
                otherName.setText(pendingContact.getName());

                StringPair stringPair = new StringPair();
                stringPair.setValues(pendingContact.getHeadPicUrl(), pendingContact.getName());
                // The other side's slot is replaced when it exists, otherwise the contact is appended.
                int otherIndex = mySideSet ? 1 : 0;
                // Example: with the own side set and list [me], the other index is 1 and the size
                // is 1, so the contact is appended as [me, other]; a later pick replaces index 1.
                if (chatUsers.size() > otherIndex) {
                    chatUsers.remove(otherIndex);
                    chatUsers.add(otherIndex, stringPair);
                } else {
                    chatUsers.add(stringPair);
                }
            }
        }
    }
}
