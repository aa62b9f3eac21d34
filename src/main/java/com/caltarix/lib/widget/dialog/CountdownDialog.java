/*
 * Shows a non-cancelable message popup whose text is rewritten once per second with the time left
 * before a retry is allowed. The constructor shows the dialog and sets the plain message, then
 * starts a RetryCountdown. On each tick the countdown formats the remaining milliseconds through
 * formatTime and appends them to the message. dismiss() stops the timer before closing the window
 * so no tick updates a closed dialog.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * 倒计时提示
 * 公用
 */
public class CountdownDialog {

    private AlertDialog dialog;
    private Context context;
    private final LinearLayout layout;
    private final TextView sureButton;
    private final TextView titleText;
    private final RetryCountdown countdown;
    /**
     * Scratch buffer shared by every formatTime call across all instances; each branch reassigns
     * it before appending.
     */
    private static String timeLeadZero = "";

    private String message;

    /**
     * remainTime is the total countdown length in milliseconds. It is unboxed when handed to the
     * timer, so it must not be null.
     */
    public CountdownDialog(Context context, String message, Long remainTime) {
        this.context = context;
        this.message = message;
        dialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.dialog_flowers_exchange_coins_news, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Color.alpha(0) is 0, so the layout background becomes fully transparent.
        layout.setBackgroundColor(Color.alpha(0000));

        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        titleText = (TextView) layout.findViewById(R.id.dialog_flowers_exchange_coins_title);
        sureButton = (TextView) layout.findViewById(R.id.dialog_flowers_exchange_coins_news_sure);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText.setText(message);

        countdown = new RetryCountdown(remainTime, 1000);
        countdown.start();
    }

    public void dismiss(){
        if (null != countdown)
            countdown.cancel();
        dialog.dismiss();
    }

    /**
     * 将long时间转化成天小时分钟秒
     */
    public static String formatTime(long time) {
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;
        // Splits the milliseconds into whole days, hours within the day, minutes within the hour
        // and seconds within the minute, dropping any leftover milliseconds.
        day = time / (1000 * 60 * 60 * 24);
        hour = time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        minute = time % (1000 * 60 * 60) / (1000 * 60);
        second = time % (1000 * 60) / (1000);
        // The output widens with the largest nonzero unit. 7,000 ms gives "07", 65,000 ms gives
        // "01:05", and 3,725,000 ms gives "1:02:05" with the hour left unpadded.
        if (day == 0) {
            if (hour == 0) {
                if (minute == 0) {
                    if (second < 10) {
                        return "0" + second;
                    } else return second + "";
                } else {
                    if (minute < 10) {
                        timeLeadZero = "0" + minute;
                    } else {
                        timeLeadZero = minute + "";
                    }
                    if (second < 10) {
                        timeLeadZero += ":0" + second;
                    } else {
                        timeLeadZero += ":" + second;
                    }
                    return timeLeadZero;
                }
            } else {
                if (minute < 10) {
                    timeLeadZero = "0" + minute;
                } else {
                    timeLeadZero = minute + "";
                }
                if (second < 10) {
                    timeLeadZero += ":0" + second;
                } else {
                    timeLeadZero += ":" + second;
                }
                return hour + ":" + timeLeadZero;
            }
        } else {
            if (minute < 10) {
                timeLeadZero = "0" + minute;
            } else {
                timeLeadZero = minute + "";
            }
            if (second < 10) {
                timeLeadZero += ":0" + second;
            } else {
                timeLeadZero += ":" + second;
            }
            // Days are folded into hours, so 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives
            // "25:01:01".
            return day * 24 + hour + ":" + timeLeadZero;
        }

    }

    /**
     * A non-static inner class, so each tick can reach titleText and message of the enclosing
     * dialog.
     */
    class RetryCountdown extends CountDownTimer{
        public RetryCountdown(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Rebuilds the whole text from the original message on each tick rather than
            // appending, so only the latest remaining time is shown.
            titleText.setText( message  + "\n请于" + formatTime(Long.valueOf(millisUntilFinished)) + "后再试" );
        }

        /**
         * Leaves the last tick's text in place. The dialog stays open until the sure button or
         * dismiss() closes it.
         */
        @Override
        public void onFinish() {
        }
    }
}
