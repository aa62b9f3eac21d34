/*
 * Lays out the avatar, then the nickname, then a fixed voted-out label. The avatar and nickname
 * stay empty until their setters run. The constructor does not show the dialog, so the caller
 * fills it and calls show.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.utils.ImageLoader;

/**
 * Death tip of undercover: the avatar and nickname of the player voted out.
 */
public class TipDialog extends Dialog {

    private final ImageView avatarImage;
    private final TextView nicknameText;

    public TipDialog(Context context) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        avatarImage = DialogViews.avatar(column);
        nicknameText = DialogViews.text(column, "");
        DialogViews.text(column, "被投票出局");
    }

    public void setAvatar(String url) {
        ImageLoader.loadAvatar(avatarImage, url);
    }

    public void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }
}
