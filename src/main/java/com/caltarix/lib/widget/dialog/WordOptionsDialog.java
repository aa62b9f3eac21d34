/*
 * Builds a title, four word buttons kept in an array by index, and a change button, all routed to
 * the dialog's onClick. The caller fills the buttons with setWordOne to setWordFour, labels the
 * change button with setCountdown and sets the five listeners. Each tap is matched by identity to
 * one button and passed to that button's listener.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The drawer's choice of four words, with a button for four new ones. It shows as soon as it is
 * built and only the caller closes it.
 */
public class WordOptionsDialog extends Dialog implements View.OnClickListener {

    /**
     * Indexes 0 to 3 map to words one to four in the setters and in onClick. The buttons start
     * with empty labels.
     */
    private final Button[] wordButtons = new Button[4];
    private final Button changeButton;
    private ChangeWordsListener changeWordsListener;
    private WordOneListener wordOneListener;
    private WordTwoListener wordTwoListener;
    private WordThreeListener wordThreeListener;
    private WordFourListener wordFourListener;

    public WordOptionsDialog(Context context) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        DialogViews.text(column, "选择一个词来画");
        for (int i = 0; i < wordButtons.length; i++) {
            wordButtons[i] = DialogViews.button(column, "", this);
        }
        changeButton = DialogViews.button(column, "换一批", this);
        // With cancel turned off, neither the back key nor a tap outside closes the dialog.
        setCancelable(false);
        show();
    }

    @Override
    public void onClick(View v) {
        // The change button is tested first. A tap on a button whose listener is null is ignored,
        // and the dialog stays up.
        if (v == changeButton && changeWordsListener != null) {
            changeWordsListener.onChangeWords(v);
        } else if (v == wordButtons[0] && wordOneListener != null) {
            wordOneListener.onWordOne(v);
        } else if (v == wordButtons[1] && wordTwoListener != null) {
            wordTwoListener.onWordTwo(v);
        } else if (v == wordButtons[2] && wordThreeListener != null) {
            wordThreeListener.onWordThree(v);
        } else if (v == wordButtons[3] && wordFourListener != null) {
            wordFourListener.onWordFour(v);
        }
    }

    public void setWordOne(String word) {
        wordButtons[0].setText(word);
    }

    public void setWordTwo(String word) {
        wordButtons[1].setText(word);
    }

    public void setWordThree(String word) {
        wordButtons[2].setText(word);
    }

    public void setWordFour(String word) {
        wordButtons[3].setText(word);
    }

    /**
     * Shows the value the server sends with new words (its re-pick price) on the change button.
     */
    public void setCountdown(int value) {
        // For example, a value of 3 turns the label into the change text followed by 3 in
        // full-width parentheses. Each call rewrites the whole label.
        changeButton.setText("换一批（" + value + "）");
    }

    public void setChangeWordsListener(ChangeWordsListener listener) {
        this.changeWordsListener = listener;
    }

    public void setWordOneListener(WordOneListener listener) {
        this.wordOneListener = listener;
    }

    public void setWordTwoListener(WordTwoListener listener) {
        this.wordTwoListener = listener;
    }

    public void setWordThreeListener(WordThreeListener listener) {
        this.wordThreeListener = listener;
    }

    public void setWordFourListener(WordFourListener listener) {
        this.wordFourListener = listener;
    }

    public interface ChangeWordsListener {
        void onChangeWords(View v);
    }

    public interface WordOneListener {
        void onWordOne(View v);
    }

    public interface WordTwoListener {
        void onWordTwo(View v);
    }

    public interface WordThreeListener {
        void onWordThree(View v);
    }

    public interface WordFourListener {
        void onWordFour(View v);
    }
}
