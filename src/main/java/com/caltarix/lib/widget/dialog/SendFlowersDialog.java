/*
 * Shows a cancelable confirmation on construction, telling the user how many flowers to give to a
 * named target. The dismiss text closes the dialog itself. The confirm text only calls the
 * SendListener, which must be set before it is tapped and must dismiss the dialog if it should
 * close.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

public class SendFlowersDialog {
    private SendListener sendListener;
    private AlertDialog dialog;
    private Context context;
    private String flowerCount,targetName;
    private final LinearLayout layout;
    private final TextView messageText;
    private Spanned message;
    private final TextView dismissText;
    private final TextView sureText;

    public SendFlowersDialog (Context context,String flowerCount, String targetName){
        this.context = context;
        this.flowerCount = flowerCount;
        this.targetName = targetName;
        this.dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        this.layout = (LinearLayout) inflater.inflate(R.layout.dialog_send_flowers_nums_add_friends,null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Color.alpha(0) yields 0, a fully transparent background for the layout.
        layout.setBackgroundColor(Color.alpha(0));
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        messageText = (TextView)layout.findViewById(R.id.dialog_send_flowers_nums_add_textview);
        // The name goes inside a colored font tag. With target "X" and count "5", the text reads
        // 你需要给 X 5朵鲜花, with "X" in the highlight color.
        message = Html.fromHtml("你需要给 <font color='#FF5A44'>"+targetName+"</font> "+flowerCount+"朵鲜花");
        messageText.setText(message);
        dismissText = (TextView)layout.findViewById(R.id.dialog_game_ready_share_to_world_dismiss);
        sureText = (TextView)layout.findViewById(R.id.dialog_game_ready_share_to_world_sure);
        dismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the dialog without notifying any listener.
                dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the listener decides whether to call dismiss().
                sendListener.onSend(v);
            }
        });
    }
    public void setSendListener(SendListener sendListener) {this.sendListener = sendListener;}
    public void dismiss() {
        dialog.dismiss();
    }
    public interface SendListener {
        void onSend(View v);
    }
}
