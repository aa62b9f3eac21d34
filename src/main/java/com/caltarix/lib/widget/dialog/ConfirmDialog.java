/*
 * Shows a non-cancelable popup with a title, a body text and two buttons, forwarding each button
 * click to a listener the caller supplies. The constructor shows the dialog and binds the views
 * immediately; setTitleText, setBodyText and the listener setters fill it in afterwards. Back
 * presses and outside touches are disabled, so the dialog stays until dismiss() is called.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltarix.lib.R;

public class ConfirmDialog
{
    private TextView bodyText;
    private Button cancelButton;
    private AlertDialog dialog;
    private RechargeListener rechargeListener;
    private TextView titleText;
    private Button rechargeButton;
    private CancelListener cancelListener;

    public ConfirmDialog(Context context)
    {
        this.dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ready_goldlack, null);
        this.dialog.setView(view);
        this.dialog.show();
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        // Called after show() so the custom layout replaces the content the AlertDialog installs
        // when shown. The views are looked up in this window copy, not in the view given to
        // setView.
        this.dialog.getWindow().setContentView(R.layout.dialog_ready_goldlack);
        this.dialog.getWindow().clearFlags(131072);
        this.bodyText = ((TextView)this.dialog.findViewById(R.id.bodytext));
        this.titleText = ((TextView)this.dialog.findViewById(R.id.titletext));
        this.cancelButton = ((Button)this.dialog.findViewById(R.id.cancelbutton));
        this.rechargeButton = ((Button)this.dialog.findViewById(R.id.torechtarge));
        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Invokes the stored listener directly. setCancelListener and setRechargeListener
                // must have run before either button can be tapped, or the click throws
                // NullPointerException.
                ConfirmDialog.this.cancelListener.onClick(view);
            }
        });
        this.rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ConfirmDialog.this.rechargeListener.onClick(view);
            }
        });
    }

    public void dismiss()
    {
        this.dialog.dismiss();
    }

    public void setBodyText(String text)
    {
        this.bodyText.setText(text);
    }

    public void setCancelListener(CancelListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setRechargeListener(RechargeListener rechargeListener)
    {
        this.rechargeListener = rechargeListener;
    }

    public void setTitleText(String text)
    {
        this.titleText.setText(text);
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
