/*
 * Shows a near-full-screen dialog with a text field and two controls for entering a room. Confirm
 * and exit clicks are only forwarded to the CheckListener and ExitListener, which must be set
 * first. The caller reads the typed value through getInputView() and closes the dialog with
 * dismiss().
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

public class GoRoomDialog {
	private AlertDialog dialog;
	private TextView checkedText;
	private EditText inputEdit;
	private ImageView exitImage;
	private ExitListener exitListener;
	private CheckListener checkListener;
	private Context context;
	public GoRoomDialog(final Context context) {
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamefragment_goroom_dialog, null);
		exitImage = (ImageView)layout.findViewById(R.id.exitimage);
		checkedText = (TextView)layout.findViewById(R.id.gamefragmentchecked);
		inputEdit= (EditText)layout.findViewById(R.id.gamefragmentedittext);
		dialog = new AlertDialog.Builder(context).create(); // 创建对话框
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		// This padding of 50 pixels on each side, together with the MATCH_PARENT size set below,
		// leaves the content spanning the screen width minus 100 pixels.
		dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		// Set after show(), so the layout replaces the AlertDialog's default content.
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 让对话框内的输入框可以弹出软键盘
		exitImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitListener.onExit(v);
			}
		});
		checkedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked text only notifies the listener; the dialog stays open until the
				// caller calls dismiss().
				checkListener.onCheck(v);
			}
		});
	}
	public void setExitListener(ExitListener exitListener){
		this.exitListener = exitListener;
	}
	public void setCheckListener(CheckListener checkListener){
		this.checkListener = checkListener;
	}
	public void dismiss() {
		dialog.dismiss();
	}
	public EditText getInputView(){
		// Returns the live EditText rather than its text, so callers can read the entry, clear it
		// or attach watchers.
		return inputEdit;
	}
	public interface ExitListener {
		void onExit(View v);
	}
	public interface CheckListener {
		void onCheck(View v);
	}
}
