package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An undercover PK popup: subclasses fill the column with the players; those in the PK also get a
 * die that each taps once to throw.
 */
public abstract class PkDialog extends Dialog {

    protected final LinearLayout column;
    private ImageView diceView;
    private VoteListener voteListener;

    protected PkDialog(Context context) {
        super(context);
        column = DialogViews.column(this);
    }

    /**
     * Adds the die, showing face 1; a tap goes to the vote listener.
     */
    protected void addDice() {
        diceView = DialogViews.dice(column);
        diceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener != null) {
                    voteListener.onClick(v);
                }
            }
        });
    }

    public View getDiceView() {
        return diceView;
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    public interface VoteListener {
        void onClick(View voteView);
    }
}
