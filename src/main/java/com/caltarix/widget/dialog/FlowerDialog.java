/*
 * Shows a bottom-anchored, full-width picker of five flower counts (1, 5, 20, 50, 100) and reports
 * the chosen count to GameRoomNavigator. The constructor builds and shows the dialog at once, so a
 * caller only creates an instance; it then highlights the row matching the amount passed in. All
 * five count rows and the dismiss row send their taps to the one onClick, which tells them apart
 * by view id. A count is forwarded only while NetWorkUtils reports a connection.
 */
package com.caltarix.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.hyphenate.easeui.utils.NetWorkUtils;

@SuppressWarnings("ALL")
public class FlowerDialog implements View.OnClickListener {
	private Context context;
	private LinearLayout layout;
	private AlertDialog dialog;
	private LinearLayout dismiss,one_flower,five_flower,twenty_flower,fifty_flower,hundred_flower;
	private TextView one_text,five_text,twenty_text,fifty_text,hundred_text;	
	/**
	 * Count passed by the caller; read once, by the constructor's switch, to choose which label to
	 * highlight.
	 */
	private int amount;
	public FlowerDialog(Context context,int amount){
		this.context=context;
		this.amount=amount;
		dialog = new AlertDialog.Builder(context).create();
		layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.fragment_my_body_picsflower, null);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window take soft-keyboard focus, which
		// AlertDialog otherwise blocks when its content has no text editor.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Outside taps are ignored, but the back key still closes the dialog because it stays
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dismiss=(LinearLayout)layout.findViewById(R.id.my_body_dismiss);
		one_flower=(LinearLayout)layout.findViewById(R.id.fragment_my_body_flowers_mum1);
		five_flower=(LinearLayout)layout.findViewById(R.id.fragment_my_body_flowers_mum5);
		twenty_flower=(LinearLayout)layout.findViewById(R.id.fragment_my_body_flowers_mum20);
		fifty_flower=(LinearLayout)layout.findViewById(R.id.fragment_my_body_flowers_mum50);
		hundred_flower=(LinearLayout)layout.findViewById(R.id.fragment_my_body_flowers_mum100);
		
		one_flower.setOnClickListener(this);
		five_flower.setOnClickListener(this);
		dismiss.setOnClickListener(this);
		twenty_flower.setOnClickListener(this);
		fifty_flower.setOnClickListener(this);
		hundred_flower.setOnClickListener(this);
		
		one_text=(TextView)layout.findViewById(R.id.fragment_my_body_flowers_text1);
		five_text=(TextView)layout.findViewById(R.id.fragment_my_body_flowers_text5);
		twenty_text=(TextView)layout.findViewById(R.id.fragment_my_body_flowers_text20);
		fifty_text=(TextView)layout.findViewById(R.id.fragment_my_body_flowers_text50);
		hundred_text=(TextView)layout.findViewById(R.id.fragment_my_body_flowers_text100);
		// Transparent, so the layout paints no backdrop of its own behind its rows.
		layout.setBackgroundColor(0x00000000);
		// show() must come before setContentView: AlertDialog installs its own content when it is
		// first shown, which would replace a layout set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Width, height and bottom gravity are applied after the content is set, so they act on
		// the filled window.
		setupWindow(context);
		// Highlights the label matching the caller's amount with colour f7; for example amount 20
		// recolours only twenty_text, and any value other than 1, 5, 20, 50 or 100 leaves every
		// label as inflated.
		switch (amount) {
		case 1:
			one_text.setTextColor(context.getResources().getColor(R.color.f7));
			break;
		case 5:
			five_text.setTextColor(context.getResources().getColor(R.color.f7));
			break;
		case 20:
			twenty_text.setTextColor(context.getResources().getColor(R.color.f7));
			break;
		case 50:
			fifty_text.setTextColor(context.getResources().getColor(R.color.f7));
			break;
		case 100:
			hundred_text.setTextColor(context.getResources().getColor(R.color.f7));
			break;
		default:
			break;
		}
	}
	private void setupWindow(Context context) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
	}
	@Override
	public void onClick(View v) {
		// One listener serves all six rows; an id not listed falls through and does nothing.
		switch (v.getId()) {
		// Closes without reporting a count and without the network check.
		case R.id.my_body_dismiss:
			dialog.dismiss();
			break;
		case R.id.fragment_my_body_flowers_mum1:
			// Without a connection the dialog stays open and shows a toast. It closes only after
			// the new worth has been handed to GameRoomNavigator. Every option below follows the same rule.
			if(NetWorkUtils.isNetworkConnected(context)){
				GameRoomNavigator.updateMyFragment(context,1);
				dialog.dismiss();
			}else{
				Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_my_body_flowers_mum5:
			if(NetWorkUtils.isNetworkConnected(context)){
				GameRoomNavigator.updateMyFragment(context,5);
				dialog.dismiss();
			}else{
				Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_my_body_flowers_mum20:
			if(NetWorkUtils.isNetworkConnected(context)){
				GameRoomNavigator.updateMyFragment(context,20);
				dialog.dismiss();
			}else{
				Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_my_body_flowers_mum50:
			if(NetWorkUtils.isNetworkConnected(context)){
				GameRoomNavigator.updateMyFragment(context,50);
				dialog.dismiss();
			}else{
				Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_my_body_flowers_mum100:
			if(NetWorkUtils.isNetworkConnected(context)){
				GameRoomNavigator.updateMyFragment(context,100);
				dialog.dismiss();
			}else{
				Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
			}
			break;
		}	
	}
}
