/*
 * Lays out a row of the left avatar, a fixed VS label and the right avatar, with a tip line under
 * the row. The subclass TwoPlayerDialog appends the die below the tip. The constructor does not
 * show the dialog, so the caller calls show after filling it.
 */
package com.caltarix.lib.widget.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.utils.ImageLoader;

/**
 * The two players of a one-to-one PK side by side, with a tip below them.
 */
public class PlayerResultDialog extends PkDialog {

    private final ImageView leftAvatar;
    private final ImageView rightAvatar;
    private final TextView tipText;

    public PlayerResultDialog(Context context) {
        super(context);
        LinearLayout row = DialogViews.row(column);
        leftAvatar = DialogViews.avatar(row);
        DialogViews.text(row, "VS");
        rightAvatar = DialogViews.avatar(row);
        tipText = DialogViews.text(column, "");
    }

    public void setLeftAvatar(String url) {
        ImageLoader.loadAvatar(leftAvatar, url);
    }

    public void setRightAvatar(String url) {
        ImageLoader.loadAvatar(rightAvatar, url);
    }

    public void setTip(String tip) {
        tipText.setText(tip);
    }
}
