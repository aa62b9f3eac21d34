package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message. Callers show, dismiss and set cancelability on it as on any
 * Dialog.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout row = DialogViews.row(DialogViews.column(this));
        row.addView(new ProgressBar(context));
        messageText = DialogViews.text(row, "");
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
