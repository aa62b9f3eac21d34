package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.event.GameEventSender;

/**
 * A liar's dice bid: how many dice of which face. A bid must beat the last one, so the count
 * starts at minCount and, at that count, the face at minPoint; a higher count allows any face
 * from 2. Confirming sends the bid (shId 165) on the game's channel and then calls the confirm
 * listener, or closes the panel when there is none. The panel is built closed; the seat's bid
 * button opens it.
 */
public class BidPanel extends Dialog {

    private final int minCount;
    private final int minPoint;
    private final int maxCount;
    private int count;
    private int point;
    private final TextView countText;
    private final TextView pointText;
    private OnDialogClickListener confirmListener;

    public BidPanel(final Context context, int timeLimit, int minCount, int minPoint, final int addCoin,
                    final ChatConnection connection, final long roomId, final int gameType, int playerCount,
                    String lastPoint) {
        super(context);
        this.minCount = minCount;
        this.minPoint = minPoint;
        this.maxCount = Math.max(minCount, playerCount * 5);
        this.count = minCount;
        this.point = minPoint;
        LinearLayout column = DialogViews.column(this);
        LinearLayout countRow = DialogViews.row(column);
        DialogViews.button(countRow, "-", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBid(count - 1, point);
            }
        });
        countText = DialogViews.text(countRow, "");
        DialogViews.button(countRow, "+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBid(count + 1, point);
            }
        });
        LinearLayout pointRow = DialogViews.row(column);
        DialogViews.button(pointRow, "-", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBid(count, point - 1);
            }
        });
        pointText = DialogViews.text(pointRow, "");
        DialogViews.button(pointRow, "+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBid(count, point + 1);
            }
        });
        DialogViews.button(column, "叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventSender.send(connection, gameType, context,
                        MessageBuilder.quantityPayload(roomId, count, point, addCoin));
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        setBid(count, point);
    }

    /**
     * Keeps the bid within the rule above: the count between minCount and five dice a player, the
     * face up to 6.
     */
    private void setBid(int newCount, int newPoint) {
        count = Math.max(minCount, Math.min(maxCount, newCount));
        int lowestPoint = count == minCount ? minPoint : 2;
        point = Math.max(lowestPoint, Math.min(6, newPoint));
        countText.setText(count + "个");
        pointText.setText(point + "点");
    }

    /**
     * Redraws the current bid.
     */
    public void update() {
        setBid(count, point);
    }

    /**
     * Closes the panel when a new bid turn replaces it; a panel that is not open stays closed.
     */
    public void toggle() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setConfirmListener(OnDialogClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnDialogClickListener {
        void onClick(View v);
    }
}
