/*
 * Builds a confirm prompt naming the room id, with a cancel and an invite button side by side.
 * Cancelling only closes it.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;
import android.widget.LinearLayout;

import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.ResponseCallback;

/**
 * Asks whether to invite the world chat into the room; confirming posts the invitation through
 * GameApi.inviteWorldChat and toasts the server's answer. It shows as soon as it is built.
 */
public class RoomInviteDialog extends Dialog {

    public RoomInviteDialog(Activity activity, final long roomId) {
        super(activity);
        LinearLayout column = DialogViews.column(this);
        // The room id appears as its decimal number inside the fixed question.
        DialogViews.text(column, "在世界频道邀请玩家加入房间" + roomId + "？");
        LinearLayout row = DialogViews.row(column);
        DialogViews.button(row, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DialogViews.button(row, "邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the prompt first. The request goes on after the dialog is gone, and only
                // the toast reports its outcome.
                dismiss();
                // Read at tap time; null when no token was ever stored under this key.
                String token = PrefsUtils.getPrefs().getString("access_token_key", null);
                GameApi.inviteWorldChat(token, roomId).enqueue(new ResponseCallback<BlowResult>() {
                    @Override
                    public void onSuccess(BlowResult result) {
                        MessageUtils.showToast("邀请已发出", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(BlowResult result) {
                        // The toast text comes from the server's result rather than a fixed
                        // string.
                        MessageUtils.showToast(result.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        show();
    }
}
