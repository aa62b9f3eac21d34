/*
 * Builds an invitation menu with a room-id line over four buttons. All four buttons are handled by
 * the dialog's own onClick, which finds the tapped button by identity and hands the view to the
 * listener set for it. Listeners are set after construction, when the dialog is already showing,
 * and are read at tap time, so a listener set late still applies.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ways to invite players into a ready room: friends, the world chat, QQ and WeChat. It shows
 * as soon as it is built; each listener closes it.
 */
public class InviteDialog extends Dialog implements View.OnClickListener {

    /**
     * Blank until setRoomIdText fills it.
     */
    private final TextView roomIdText;
    private final Button friendButton;
    private final Button roomButton;
    private final Button qqButton;
    private final Button weChatButton;
    private FriendListener friendListener;
    private RoomListener roomListener;
    private QqListener qqListener;
    private WeChatListener weChatListener;

    public InviteDialog(Activity activity, int gameType) {
        super(activity);
        LinearLayout column = DialogViews.column(this);
        roomIdText = DialogViews.text(column, "");
        friendButton = DialogViews.button(column, "邀请好友", this);
        roomButton = DialogViews.button(column, "世界邀请", this);
        qqButton = DialogViews.button(column, "QQ好友", this);
        weChatButton = DialogViews.button(column, "微信好友", this);
        // A tap outside the dialog closes it without calling any listener.
        setCanceledOnTouchOutside(true);
        show();
    }

    @Override
    public void onClick(View v) {
        // A button whose listener is still null does nothing, and the dialog stays open. The
        // else-if chain means at most one listener runs per tap.
        if (v == friendButton && friendListener != null) {
            friendListener.onClick(v);
        } else if (v == roomButton && roomListener != null) {
            roomListener.onClick(v);
        } else if (v == qqButton && qqListener != null) {
            qqListener.onClick(v);
        } else if (v == weChatButton && weChatListener != null) {
            weChatListener.onClick(v);
        }
    }

    /**
     * Replaces the whole line's text, so the caller supplies any label.
     */
    public void setRoomIdText(String text) {
        roomIdText.setText(text);
    }

    public void setFriendListener(FriendListener friendListener) {
        this.friendListener = friendListener;
    }

    public void setRoomListener(RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    public void setQqListener(QqListener qqListener) {
        this.qqListener = qqListener;
    }

    public void setWeChatListener(WeChatListener weChatListener) {
        this.weChatListener = weChatListener;
    }

    public interface FriendListener {
        void onClick(View view);
    }

    public interface RoomListener {
        void onClick(View view);
    }

    public interface QqListener {
        void onClick(View view);
    }

    public interface WeChatListener {
        void onClick(View view);
    }
}
