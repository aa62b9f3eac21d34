/*
 * Decides whether a touch event lies above the bottom edge of an input view. Both overloads run
 * the same steps and differ only in the type of their third parameter. Each accepts only an
 * EditText or a Button, reads its position in the window, adds its height to get the bottom edge,
 * and compares the event's y against it. Any other view, or an exception on the way, yields false.
 */
package com.caltarix.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caltarix.widget.chat.buttom.expression.GameCattleOverChatButtom;
import com.caltarix.widget.chat.buttom.expression.GameOverChatButtom;

public class TouchChecker {
    public static boolean isTouchOutsideInput(MotionEvent ev, View inputView, GameOverChatButtom preSendViewLayout) {
        boolean isInput = false;
        try {
            Log.e("这行了", "进入了");

            // A null view fails both instanceof checks, so it never reaches getLocationInWindow.
            if (inputView != null && inputView instanceof EditText ||
                    (inputView instanceof Button)) {
                Log.e("这行了", "进入了2");

                int[] location = {0, 0};
                inputView.getLocationInWindow(location);
                // For example, a view at window y 400 with height 100 gives bottom 500, so a touch
                // at y 480 returns true and one at 520 returns false.
                int left = location[0],
                        top = location[1],
                        right = left + inputView.getWidth(),
                        bottom = top + inputView.getHeight();
                if (ev.getY() < bottom) {
                    isInput = true;
                } else {
                    isInput = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInput;
    }

    public static boolean isTouchOutsideInput(MotionEvent ev, View inputView, GameCattleOverChatButtom preSendViewLayout) {
        boolean isInput = false;
        try {
            Log.e("这行了", "进入了");

            if (inputView != null && inputView instanceof EditText ||
                    (inputView instanceof Button)) {
                Log.e("这行了", "进入了2");

                int[] location = {0, 0};
                inputView.getLocationInWindow(location);
                int left = location[0],
                        top = location[1],
                        right = left + inputView.getWidth(),
                        bottom = top + inputView.getHeight();
                // The comparison is strict, so a touch exactly at bottom counts as not above it.
                if (ev.getY() < bottom) {
                    isInput = true;
                } else {
                    isInput = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInput;
    }
}
