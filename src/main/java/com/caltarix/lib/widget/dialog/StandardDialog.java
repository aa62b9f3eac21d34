/*
 * Confirm/cancel dialog with a main text and an optional second text, built on the standard_dialog
 * layout. The confirm tap calls the optional confirm listener and then dismisses, unless
 * setDismissOnConfirm(false) was called. The cancel tap calls the optional cancel listener and
 * always dismisses.
 */
package com.caltarix.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltarix.lib.R;

public class StandardDialog extends SizedDialog {
	/**
	 * When this is false, confirming leaves the dialog open, so the confirm listener must call
	 * dismiss() itself, for example after validating input.
	 */
	private boolean dismissOnConfirm = true;
	/**
	 * These initializers run right after the SizedDialog constructor returns, when the content
	 * view is already set, so the lookups find the views.
	 */
	private TextView confirmText = (TextView) this.findViewById(R.id.txt_standard_dialog_confirm);
	private TextView cancelText = (TextView) this.findViewById(R.id.txt_standard_dialog_cancel);
	private TextView mainContentText = (TextView) this.findViewById(R.id.txt_dialog_main_content_text);
	private TextView viceContentText = (TextView) this.findViewById(R.id.txt_dialog_vice_content_text);

	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;


	public StandardDialog(Context context) {
		super(context, R.layout.standard_dialog);

		this.findViewById(R.id.txt_standard_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}

				if (dismissOnConfirm) {
					dismiss();
				}
			}
		});

		this.findViewById(R.id.txt_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cancelListener != null) {
					cancelListener.onClick(view);
				}
				dismiss();
			}
		});
	}


	public void setConfirmListener(View.OnClickListener listener) {
		this.confirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setDismissOnConfirm(boolean dismissOnConfirm) {
		this.dismissOnConfirm = dismissOnConfirm;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText.setText(confirmText);
	}

	public void setMainContent(String content) {
		this.mainContentText.setText(content);
	}

	public void hideCancel() {
		cancelText.setVisibility(View.GONE);
	}

	public void setViceContent(String content){
		// Setting the second text always makes it visible; call showViceContent(false) afterwards
		// to hide it again.
		showViceContent(true);
		this.viceContentText.setText(content);
	}

	public void showViceContent(boolean show) {
		if (show) {
			viceContentText.setVisibility(View.VISIBLE);
		} else {
			viceContentText.setVisibility(View.GONE);
		}
	}
}
