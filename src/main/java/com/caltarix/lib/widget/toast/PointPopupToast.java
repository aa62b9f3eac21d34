/*
 * Shows a small popup with the text "+value" centred just above an anchor view. It returns the
 * window so the caller can dismiss it. The popup's background is chosen from two images by the
 * task id and point value, and the view is measured before showing so its size can be used for
 * placement. Its Toast parent is only constructed.
 */
package com.caltarix.lib.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.lib.R;

/**
 * Toast
 */
public class PointPopupToast extends Toast{
    public PointPopupToast(Context context) {
        super(context);
    }

    public PopupWindow showPointPopup(Context cxt, View parent, int pointValue, int[] location,int taskid) {
        LayoutInflater inflater = LayoutInflater.from(cxt);
        View popviewView = inflater.inflate(R.layout.toast_gamedraw_yes_poin, null);
        // For task 6 a value of 7 picks the first image, for task 5 a value of 6 does, and for any
        // other task a value of 5 does; every other case uses the second image.
        if(taskid==6){
            if(pointValue==7){
                popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes7);
            }else {
                popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes5);
            }
        }else if(taskid==5){
            if(pointValue==6){
                popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes7);
            }else {
                popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes5);
            }
        }else if(pointValue==5){
            popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes7);
        }else {
            popviewView.setBackgroundResource(R.mipmap.gamedraw_toast_yes5);
        }
        PopupWindow popWnd = new PopupWindow(popviewView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // which the placement below needs.
        popviewView.measure(0,0);
        // Not focusable and not outside-touchable, so the popup does not take input from the
        // screen beneath it.
        popWnd.setFocusable(false);
        popWnd.setOutsideTouchable(false);
        popWnd.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        TextView tv_poin= (TextView) popviewView.findViewById(R.id.yes);
        tv_poin.setText("+"+pointValue);
        // x centres the popup on the anchor and y puts its bottom at location[1]; with location[0]
        // 100, an anchor 80 wide and a popup 40 wide, x is 100 + 40 - 20 = 120.
        popWnd.showAtLocation(parent, Gravity.NO_GRAVITY,location[0]+parent.getWidth()/2 - popviewView.getMeasuredWidth()/2,
                location[1] -popviewView.getMeasuredHeight());

        return popWnd;
    }

}
