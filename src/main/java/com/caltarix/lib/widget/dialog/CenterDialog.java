/*
 * Shows, as soon as it is constructed, a popup with a user name, a game type and two buttons whose
 * clicks go to caller-supplied listeners. The constructor builds and shows the AlertDialog,
 * installs the layout on its window and looks up the views. The setters then fill the text and
 * store the listeners.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltarix.lib.R;

public class CenterDialog
{
    private Button cancelButton;
    private AlertDialog dialog;
    private TextView gameTypeText;
    private Button rechargeButton;
    private DialogNegativeListener rechargeListener;
    private DialogPositiveListener cancelListener;
    private TextView userNameText;

    public CenterDialog(Context context)
    {
        this.dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gameinvitation, null);
        this.dialog.setView(view);
        this.dialog.show();
        // Called after show() so it replaces the content the AlertDialog installs when shown. It
        // inflates the layout again, so the findViewById calls below bind to this copy and not to
        // the view passed to setView.
        this.dialog.getWindow().setContentView(R.layout.dialog_gameinvitation);
        this.dialog.getWindow().clearFlags(131072);
        this.userNameText = ((TextView)this.dialog.findViewById(R.id.usename));
        this.gameTypeText = ((TextView)this.dialog.findViewById(R.id.gametype));
        this.cancelButton = ((Button)this.dialog.findViewById(R.id.cancelbutton));
        this.rechargeButton = ((Button)this.dialog.findViewById(R.id.torechtarge));
        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The cancel button goes to the DialogPositiveListener and the other button to the
                // DialogNegativeListener. Neither is null-checked, so both setters must run before
                // a button can be tapped, or the click throws NullPointerException.
                CenterDialog.this.cancelListener.onClick(view);
            }
        });
        this.rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                CenterDialog.this.rechargeListener.onClick(view);
            }
        });
    }

    public void dismiss()
    {
        this.dialog.dismiss();
    }

    public void setCancelListener(DialogPositiveListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setGameType(String gameType)
    {
        this.gameTypeText.setText(gameType);
    }

    public void setRechargeListener(DialogNegativeListener rechargeListener)
    {
        this.rechargeListener = rechargeListener;
    }

    public void setUserName(String userName)
    {
        this.userNameText.setText(userName);
    }

    public static abstract interface DialogNegativeListener
    {
        public abstract void onClick(View view);
    }

    public static abstract interface DialogPositiveListener
    {
        public abstract void onClick(View view);
    }
}
