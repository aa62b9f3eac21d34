/*
 * Shows a cancelable two-button prompt as soon as it is constructed. The dismiss button just
 * closes it, while the confirm button closes it and opens SelfVipActivity from the given context.
 * dismiss() lets the caller close it from outside.
 */
package com.caltarix.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.SelfVipActivity;

public class VipUpgradeDialog {
    private AlertDialog dialog;
    private final TextView dismissButton;
    private final TextView confirmButton;
    private Context context;
    private final LinearLayout layout;
    private long userId;

    public VipUpgradeDialog(Context context, long userId) {
        this.context = context;
        this.userId = userId;

        dialog = new AlertDialog.Builder(context).create();

        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_send_flowers_add_friends, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        layout.setBackgroundColor(0x00000000);

        // Shown before setContentView so AlertDialog's own content does not replace the custom
        // layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dismissButton = (TextView) layout.findViewById(R.id.dialog_game_ready_share_to_world_dismiss);
        confirmButton = (TextView) layout.findViewById(R.id.dialog_game_ready_share_to_world_sure);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Closes before starting the activity, so the prompt is gone when the caller's screen
        // returns.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                Intent vipIntent = new Intent(context, SelfVipActivity.class);
                context.startActivity(vipIntent);
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
