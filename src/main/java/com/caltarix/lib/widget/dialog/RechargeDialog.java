/*
 * Shows, immediately on construction, a two-button popup and forwards each button's click to a
 * caller-supplied listener. The buttons are found in the inflated layout before the dialog is
 * shown, and the layout is installed on the window after show(). Back presses and outside touches
 * both close it.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltarix.lib.R;

public class RechargeDialog
{
    private Button cancelButton;
    private RechargeListener rechargeListener;
    private CancelListener cancelListener;
    private Button rechargeButton;
    private AlertDialog macDialog;
    private Context context;

    public RechargeDialog(Context context)
    {
        this.context = context;
        this.macDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        this.macDialog.getWindow().setType(2003);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.clean_canvas_dialog, null);
        this.cancelButton = ((Button) layout.findViewById(R.id.cancelbutton));
        this.rechargeButton = ((Button) layout.findViewById(R.id.torechtarge));
        this.macDialog = new AlertDialog.Builder(context).create();
        this.macDialog.show();
        // Must follow show(), since showing installs the AlertDialog's own content, which would
        // otherwise replace this layout.
        this.macDialog.getWindow().setContentView(layout);
        this.macDialog.setCanceledOnTouchOutside(true);
        this.macDialog.setCancelable(true);
        this.macDialog.getWindow().clearFlags(131072);
        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Calls the listener without a null check. setCancelListener and
                // setRechargeListener must run before a button can be tapped, or the click throws
                // NullPointerException.
                RechargeDialog.this.cancelListener.onClick(view);
            }
        });
        this.rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                RechargeDialog.this.rechargeListener.onClick(view);
            }
        });
    }

    public void dismiss()
    {
        this.macDialog.dismiss();
    }

    public void setCancelListener(CancelListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setRechargeListener(RechargeListener rechargeListener)
    {
        this.rechargeListener = rechargeListener;
    }

    public static abstract interface CancelListener
    {
        public abstract void onClick(View view);
    }

    public static abstract interface RechargeListener
    {
        public abstract void onClick(View view);
    }
}
