/*
 * Update dialog on the update_dialog layout. It keeps the ProgressBar and exposes it through
 * getProgressBar(), so the caller can drive the progress.
 */
package com.caltarix.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.caltarix.lib.R;

public class UpdateDialog extends SizedDialog {
	public interface UpdateListener {

	}


	private View.OnClickListener clickListener;
	private UpdateListener updateListener;
	private boolean enabled = true;
	private ProgressBar progressBar;


	public UpdateDialog(Context context) {
		super(context, R.layout.update_dialog);

		// Found after SizedDialog's constructor has set the content view.
		this.progressBar = (ProgressBar) this.findViewById(R.id.progress);
	}


	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
