/*
 * Shows, on construction, a non-cancelable success popup whose only control is a sure button that
 * dismisses it. No text is passed in; the content is whatever the success layout holds.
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
 * 花朵兑换金币成功提示
 * 公用
 */
public class ExchangeSuccessDialog {

    private AlertDialog dialog;
    private Context context;
    private final LinearLayout layout;
    private final TextView sureButton;


    public ExchangeSuccessDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.dialog_flowers_exchange_coins_success, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Color.alpha(0) returns 0, giving the layout a fully transparent background.
        layout.setBackgroundColor(Color.alpha(0000));

        dialog.show();
        // Must follow show(), because the AlertDialog installs its own content when first shown,
        // which would otherwise replace this layout.
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        sureButton = (TextView) layout.findViewById(R.id.dialog_flowers_exchange_coins_success_sure);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
