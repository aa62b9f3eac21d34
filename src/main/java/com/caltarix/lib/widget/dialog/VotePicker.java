package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks an undercover player to describe their word. It shows as soon as it is built and stays
 * until the caller dismisses it. The caller sets the word and the listener from a worker thread,
 * so setWord hands the text to the main thread.
 */
public class VotePicker extends Dialog {

    private final TextView wordText;
    private final EditText input;
    private PickListener pickListener;

    public VotePicker(Context context, int gameType) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        wordText = DialogViews.text(column, "");
        input = DialogViews.input(column);
        input.setHint("描述你的词语");
        DialogViews.button(column, "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickListener != null) {
                    pickListener.onClick(v);
                }
            }
        });
        setCancelable(false);
        show();
    }

    public void setWord(final String word) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                wordText.setText("你的词语：" + word);
            }
        });
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public String getInput() {
        return input.getText().toString();
    }

    public interface PickListener {
        void onClick(View v);
    }
}
