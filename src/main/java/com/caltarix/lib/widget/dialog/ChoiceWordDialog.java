/*
 * Inflates a layout that shows a player's avatar and nickname, and shows it at once in a
 * cancelable AlertDialog when the object is constructed. The caller keeps the object only so it
 * can call dismiss().
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.ImageLoader;

public class ChoiceWordDialog {

	private ImageView headImage;
	private TextView nameText;
	private final Dialog dialog ;
	public ChoiceWordDialog(Context context, String avatar, String nickname){
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamedrawotherchoiceword, null);
		headImage = (ImageView)layout.findViewById(R.id.headimage);
		nameText = (TextView)layout.findViewById(R.id.nametext);
		nameText.setText(nickname);
		ImageLoader.loadAvatar(headImage,avatar);
		dialog = new AlertDialog.Builder(context).create();	// 先得到构造器
		// show() comes before setContentView, so the inflated layout replaces the content the
		// AlertDialog installs when it is first shown.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
