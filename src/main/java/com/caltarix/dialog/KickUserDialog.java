/*
 * Shows a full-width dialog pinned to the bottom of the screen with a kick action and a cancel
 * action for one user id. The constructor inflates the layout through the parent, restyles the
 * window, then routes both rows to onClick. Kick reports the stored id to the listener when one is
 * set and then dismisses, while cancel only dismisses.
 */
package com.caltarix.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltarix.R;
import com.caltarix.lib.widget.dialog.SizedDialog;

/***
 * 游戏预备房间的用户踢人对话框
 * 
 */
public class KickUserDialog extends SizedDialog implements View.OnClickListener {

    private final LinearLayout kickButton;
    private final LinearLayout cancelButton;

    private Context context;
    private int userId;
    /**
     * Assigned either directly or through setListener, and stays null until one of them runs.
     */
    public KickListener listener;

    public KickUserDialog(Context context,int userId) {
        super(context, R.layout.gameready_kick_user);
        // Called after super, when getWindow can be read; the width matches the parent and the
        // height wraps the content.
        resolveStyle(context);
        this.context = context;
        this.userId = userId;

        kickButton = (LinearLayout) findViewById(R.id.popup_kick_people);
        cancelButton = (LinearLayout) findViewById(R.id.popup_cancle);

        kickButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void resolveStyle(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_kick_people:
                // With no listener, a kick click still dismisses but reports nothing.
                if (listener != null) {
                    listener.onKickUser(userId);
                }
                dismiss();
                break;
            case R.id.popup_cancle:
                dismiss();
                break;
        }
    }

    public void setListener(KickListener listener) {
        this.listener = listener;
    }

    public interface KickListener {

        void onKickUser(int userId);
    }
}
