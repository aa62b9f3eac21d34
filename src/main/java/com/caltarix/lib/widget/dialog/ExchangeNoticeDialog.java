/*
 * Shows a non-cancelable popup with a fixed message and one sure button that closes it. It uses
 * the same layout as the countdown dialog, but the text never changes. All of the work happens in
 * the constructor, which shows the dialog at once.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * 兑换提示
 * 公用
 */
public class ExchangeNoticeDialog {

    private AlertDialog dialog;
    private Context context;
    private final LinearLayout layout;
    private final TextView sureButton;
    private final TextView titleText;

    private String message;

    public ExchangeNoticeDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        dialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.dialog_flowers_exchange_coins_news, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Color.alpha(0) is 0, so the inflated layout gets a fully transparent background.
        layout.setBackgroundColor(Color.alpha(0000));

        dialog.show();
        // Set after show() so this layout replaces the content the AlertDialog installs when
        // shown.
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        titleText = (TextView) layout.findViewById(R.id.dialog_flowers_exchange_coins_title);
        sureButton = (TextView) layout.findViewById(R.id.dialog_flowers_exchange_coins_news_sure);

        // This is the only way to close the dialog, since back presses and outside touches are
        // disabled.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText.setText(message);
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
