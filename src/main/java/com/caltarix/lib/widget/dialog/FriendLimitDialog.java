package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tells the user that a friend request hit the friend limit, with the server's message. It shows
 * as soon as it is built and its button closes it.
 */
public class FriendLimitDialog extends Dialog {

    public FriendLimitDialog(Context context, String message, long uid) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        DialogViews.text(column, message);
        DialogViews.button(column, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
