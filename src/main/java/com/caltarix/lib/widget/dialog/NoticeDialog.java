package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Sign-in notice: the number of days signed this week and the server's notice. It shows as soon
 * as it is built; its button or the sign dialog's countdown closes it.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, long signDays, String notice) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        DialogViews.text(column, "已签到" + signDays + "天");
        DialogViews.text(column, notice);
        DialogViews.button(column, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
