package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.widget.animation.DiceAnimator;

/**
 * The first phase of a liar's dice round: roll, open (look again) and skip, with the local
 * player's five dice once rolled. It shows as soon as it is built; the screen's listeners send
 * the moves, so the room and connection are not used here.
 */
public class ActionPanelDialog extends Dialog {

    private final ImageView[] diceViews = new ImageView[5];
    private final DiceAnimator diceAnimator = new DiceAnimator();
    private ActionListener diceListener;
    private ActionListener openListener;
    private ActionListener skipListener;

    public ActionPanelDialog(Context context, long roomId, ChatConnection connection, int gameType) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        LinearLayout diceRow = DialogViews.row(column);
        for (int i = 0; i < diceViews.length; i++) {
            diceViews[i] = DialogViews.avatar(diceRow);
        }
        LinearLayout buttons = DialogViews.row(column);
        DialogViews.button(buttons, "摇骰子", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diceListener != null) {
                    diceListener.onClick(v);
                }
            }
        });
        DialogViews.button(buttons, "开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openListener != null) {
                    openListener.onClick(v);
                }
            }
        });
        DialogViews.button(buttons, "过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipListener != null) {
                    skipListener.onClick(v);
                }
            }
        });
        setCancelable(false);
        show();
    }

    public void setOnDiceClick(ActionListener listener) {
        this.diceListener = listener;
    }

    public void setOnOpenClick(ActionListener listener) {
        this.openListener = listener;
    }

    public void setOnSkipClick(ActionListener listener) {
        this.skipListener = listener;
    }

    /**
     * Shows the local player's rolled dice, opening the panel again if a roll closed it. The dice
     * type is the skin the server names; every skin shows the same faces here.
     */
    public void updateDices(int diceType, int[] dices) {
        for (int i = 0; i < diceViews.length && i < dices.length; i++) {
            diceAnimator.showDot(dices[i], diceViews[i]);
        }
        show();
    }

    /**
     * Ends the phase for the local player: the dice are cleared and the panel closes.
     */
    public void resetState() {
        for (ImageView diceView : diceViews) {
            diceView.setBackgroundResource(0);
        }
        dismiss();
    }

    public interface ActionListener {
        void onClick(View v);
    }
}
