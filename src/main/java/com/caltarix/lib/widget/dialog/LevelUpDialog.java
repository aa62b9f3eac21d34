/*
 * Shows a non-cancelable level-up dialog whose image is chosen by the level number, and closes it
 * only through its acknowledge text. A tap first calls the listener's onKnow and then dismisses,
 * so setClickListener must be called before the user can tap.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.VersionUtils;

/**
 * Level-up notice built on VersionUtils' context (the main screen, which checks for updates as it
 * opens), shown as soon as it is constructed.
 */
public class LevelUpDialog {
	/**
	 * Field initializers run in declaration order, so this field must stay above dialog, whose
	 * builder reads it.
	 */
	private Context context = VersionUtils.appContext;
	private final ImageView levelImage;
	private AlertDialog dialog= new AlertDialog.Builder(context).create();
	private TextView knowText;
	private LevelUpClickListener clickListener;

	public LevelUpDialog(int level){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root =inflater.inflate(R.layout.dialog_level_up, null);
		dialog.setView(root);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The views used below are looked up through the dialog, so they come from the layout set
		// here on the window.
		dialog.getWindow().setContentView(R.layout.dialog_level_up);
		dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		levelImage = (ImageView)dialog.findViewById(R.id.dialog_level_up_level);
		knowText = (TextView)dialog.findViewById(R.id.dialog_level_up_know);
		knowText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onKnow(v);
				dismiss();
			}
		});
		Resources res = VersionUtils.appContext.getResources();
		String imagename = "level_"+String.valueOf(level);
		// Builds a drawable name from the level; for example, level 3 gives "level_3".
		// getIdentifier returns 0 when no drawable has that name.
		int resId = res.getIdentifier(imagename, "drawable",VersionUtils.appContext.getPackageName());
		Bitmap bmp=BitmapFactory.decodeResource(res, resId);
		levelImage.setImageBitmap(bmp);
	}
	public void setClickListener(LevelUpClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void dismiss() {
		dialog.dismiss();
	}
	public interface LevelUpClickListener {
		public void onKnow(View v);
	}
}
