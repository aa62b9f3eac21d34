package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Guess input of draw and guess. It shows as soon as it is built; the submit listener decides
 * whether it closes.
 */
public class InputDialog extends Dialog {

    private final EditText input;
    private SubmitListener submitListener;

    public InputDialog(Context context, int gameType) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        input = DialogViews.input(column);
        DialogViews.button(column, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(v);
                }
            }
        });
        show();
    }

    /**
     * Shown as the input's hint, e.g. the word hint from the title bar.
     */
    public void setInitialText(String text) {
        input.setHint(text);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public interface SubmitListener {
        void onSubmit(View v);
    }
}
