/*
 * Shows the prize won from a sign-in chest: a caption with the prize name, an image chosen by
 * prize type, and a layout spinning behind them. The constructor starts the rotation, shows a
 * near-full-screen dialog, then fills in the text and image. The sure button and dismiss() both
 * close the window, but only dismiss() also cancels the animation.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * 开启签到宝箱的dialog
 */

public class SignOpenDialog {
    private AlertDialog dialog;
    private final RotateAnimation rotateAnimation;
    private final ImageView prizeImage;
    private final Button sureButton;
    private final TextView messageText;
    private final LinearLayout rotatingLayout;
    private Context context;
    private String prizeName;
    private long prizeType;
    public SignOpenDialog(Context context, long prizeType,String propName) {
        this.context = context;
        this.prizeType = prizeType;
        this.prizeName = propName;
        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_sign_open, null);
        prizeImage = (ImageView) layout.findViewById(R.id.dialog_sign_open_image_view_hua_dia);
        sureButton = (Button) layout.findViewById(R.id.dialog_sign_button_open_sure_dia);
        messageText = (TextView) layout.findViewById(R.id.dialog_sign_open_image_view_text);
        rotatingLayout = (LinearLayout) layout.findViewById(R.id.dialog_sign_open_xuan_zhuan);

        // Each 9000 ms run turns 1080 degrees, three full turns, about the view's centre. With 10
        // repeats there are 11 runs, about 99 seconds in total.
        rotateAnimation = new RotateAnimation(0f, 1080f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(9000);
        rotateAnimation.setRepeatCount(10);
        // Keeps the final angle after the last run instead of snapping back to 0.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(0);
        rotatingLayout.setAnimation(rotateAnimation);
        rotateAnimation.startNow();

        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        //设置窗口大小
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        // Adds 50 px of padding on the left and right of the decor view. With MATCH_PARENT width
        // and height below, the dialog fills the screen except for those side margins.
        decorView.setPadding(50, 0, 50, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Set after show() so this layout replaces the content the AlertDialog installs when
        // shown.
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        messageText.setText("恭喜您获得了\n" + propName);
        // prizeType is narrowed to int. Types 1 and 6 share the same image, and any value outside
        // 1 to 7 leaves the image without a background from this switch.
        switch ((int) prizeType){
            case 1:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_hua);
                break;
            case 2:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_icon);
                break;
            case 3:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_tong_box);
                break;
            case 4:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_exp);
                break;
            case 5:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_ying_box);
                break;
            case 6:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_hua);
                break;
            case 7:
                prizeImage.setBackgroundResource(R.drawable.dialog_sign_open_jing_box);
                break;
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the window; the spinning animation keeps its schedule unless
                // dismiss() below is used.
                dialog.dismiss();
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
        this.rotateAnimation.cancel();
    }
}
