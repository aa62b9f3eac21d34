/*
 * Builds a horizontal bar of five text cells, in left-to-right order: room number, room name,
 * coins, time, and a settings cell whose tap calls the right listener if one is set. Each setter
 * replaces its cell's text, and the cells start empty.
 */
package com.caltarix.lib.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the liar's dice screen: room number, room name, coins, countdown and a settings
 * button. Its views are built in code.
 */
public class GameCattleTitleBar extends LinearLayout {

    private final TextView roomIdText;
    private final TextView cattleRoomText;
    private final TextView coinText;
    private final TextView timeText;
    private RightClickListener rightListener;

    public GameCattleTitleBar(Context context) {
        // Callers in code pass no attributes. The two-argument form is also the one layout
        // inflation uses.
        this(context, null);
    }

    public GameCattleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the room name has a weight, so it takes all the width the other wrap-content cells
        // leave.
        roomIdText = addText(0);
        cattleRoomText = addText(1);
        coinText = addText(0);
        timeText = addText(0);
        TextView settingText = addText(0);
        settingText.setText("设置");
        settingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        });
    }

    private TextView addText(float weight) {
        TextView text = new TextView(getContext());
        // Converts eight density-independent pixels to device pixels, truncated: density 1.5 gives
        // 12 and density 3 gives 24.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        // A weighted cell gets width 0 so the weight alone sets its width. Unweighted cells size
        // to their text.
        addView(text, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    public void setRoomId(String roomId) {
        roomIdText.setText(roomId);
    }

    public void setCattleRoom(String name) {
        cattleRoomText.setText(name);
    }

    public void setCoin(String coin) {
        coinText.setText(coin);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public void setRightListener(RightClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public interface RightClickListener {
        void onRightClick();
    }
}
