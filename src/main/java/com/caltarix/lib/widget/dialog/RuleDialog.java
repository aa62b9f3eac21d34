/*
 * Shows the rules layout in an AlertDialog as soon as it is constructed. It offers no dismiss
 * method, so it closes only through the back key or an outside touch, both enabled below.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.caltarix.lib.R;

public class RuleDialog
{
    private Dialog macDialog;

    public RuleDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamedrawsettingrulse, null);
        this.macDialog = new AlertDialog.Builder(context).create();
        this.macDialog.show();
        this.macDialog.getWindow().setContentView(layout);
        this.macDialog.setCanceledOnTouchOutside(true);
        this.macDialog.setCancelable(true);
    }
}
