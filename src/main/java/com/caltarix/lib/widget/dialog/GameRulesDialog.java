/*
 * Inflates the rules layout and shows it at once in a cancelable AlertDialog. No reference is
 * kept, so the user closes it by pressing back or touching outside.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.caltarix.lib.R;

public class GameRulesDialog {
	public GameRulesDialog(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamereadygamerules, null);
		Dialog dialog= new AlertDialog.Builder(context).create();	// 先得到构造器
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
}
