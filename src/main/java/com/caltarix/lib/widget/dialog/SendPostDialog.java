/*
 * Shows, on construction, an undimmed dialog anchored to the right edge with three post-type
 * entries. Each entry forwards its click to a different listener: the first to PostListener, the
 * second to FriendListener and the third to DismissListener, which is also told whenever the
 * dialog closes. No entry closes the dialog, and all three listeners must be set before the user
 * taps an entry or closes the dialog.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.caltarix.lib.R;

public class SendPostDialog {
	private PostListener postListener;
	private FriendListener friendListener;
	private DismissListener dismissListener;
	private Dialog dialog;
	LinearLayout partnerLayout;
	LinearLayout lifeLayout;
	LinearLayout baguaLayout;
	public SendPostDialog(Context context, boolean Country){
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_send_post, null);
		dialog = new Dialog(context, R.style.add_dialog);
		Window window = dialog.getWindow();
		// A dim amount of 0 leaves the screen behind the dialog undarkened.
		dialog.getWindow().setDimAmount(0f);
		// Right gravity places the window against the right edge instead of in the center.
		window.setGravity(Gravity.RIGHT);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// OnDismissListener fires for dismiss() calls and for back presses, so dismissListener
		// must be set before either can happen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissListener.onDismiss();
			}
		});
		partnerLayout = (LinearLayout)layout.findViewById(R.id.lin_baozhaojiaoyou);
		lifeLayout =(LinearLayout)layout.findViewById(R.id.lin_youxirensheng);
		baguaLayout = (LinearLayout)layout.findViewById(R.id.lin_neihanbagua);
		partnerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postListener.onPartnerClick(v);
			}
		});
		lifeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				friendListener.onLifeClick(v);
			}
		});
		baguaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissListener.onBaguaClick(v);
			}
		});
	}
	public void setPostListener(PostListener postListener){
		this.postListener = postListener;
	}
	public void setFriendListener(FriendListener friendListener){
		this.friendListener = friendListener;
	}
	public void setDismissListener(DismissListener dismissListener){
		this.dismissListener = dismissListener;
	}
	public void dismiss() {
		dialog.dismiss();
	}
	public interface DismissListener {
		void onDismiss();
		public void onBaguaClick(View v);
	}
	public interface FriendListener {
		void onLifeClick(View v);
	}
	public interface PostListener {
		void onPartnerClick(View v);
	}
}
