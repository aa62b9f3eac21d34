/*
 * Shows a non-cancelable form for exchanging a typed number of flowers for coins. On confirm the
 * input is checked in order: not empty, network connected, and a multiple of 100. Only then is it
 * passed with the stored access token to RequestUtils.fetchAndOpenProfile, after which the dialog
 * closes. Each failed check shows a toast and leaves the dialog open, while the dismiss button
 * closes it without a request.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.hyphenate.easeui.utils.NetWorkUtils;

/**
 * 花朵兑换金币
 * 公用
 */
public class FlowerToCoinsDialog {

    private AlertDialog dialog;
    private Context context;
    private final LinearLayout layout;
    private final TextView dismissButton;
    private final TextView sureButton;
    private final EditText coinsEditText;
    private final String accessToken;

    public FlowerToCoinsDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.dialog_flowers_exchange_coins, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        layout.setBackgroundColor(Color.alpha(0000));
        // Read once at construction from shared preferences. It is null if the key is absent, and
        // a later change to the stored token is not seen by this dialog.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        coinsEditText = (EditText) layout.findViewById(R.id.dialog_flowers_exchange_coins_edittext_nums);
        dismissButton = (TextView) layout.findViewById(R.id.dialog_game_ready_share_to_world_dismiss);
        sureButton = (TextView) layout.findViewById(R.id.dialog_game_ready_share_to_world_sure);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so empty input is reported before a missing network,
                // and nothing is parsed until both checks pass.
                if (coinsEditText.getText().toString().equals("")) {
                    MessageUtils.showToast("兑换花数不能为空", Toast.LENGTH_SHORT);
                }else if(!NetWorkUtils.isNetworkConnected(context)){
                    Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                }else if(parseFlowerCount(coinsEditText.getText().toString()) % 100 == 0){
                    // Integer.valueOf parses the same text again. It cannot throw here, because
                    // parseFlowerCount already accepted that text.
                    RequestUtils.fetchAndOpenProfile(context, accessToken,
                            Integer.valueOf(coinsEditText.getText().toString()));
                    dismiss();
                }else{
                    MessageUtils.showToast("兑换花数只能是100的整数倍", Toast.LENGTH_SHORT);
                }
            }
        });
    }



    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Returns -1 when the text is not a valid int, which the multiple-of-100 check refuses.
     */
    private static int parseFlowerCount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


}
