/*
 * Shows, on construction, a popup with a caption, a bitmap and two tappable areas, save and share.
 * Their clicks go to listeners set afterwards through setSaveListener and setShareListener. The
 * views are found and filled before show(), and the layout is installed on the window after it.
 * clearBackground() lets the caller repaint the inner root layout.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

public class ShareDialog
{
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    private TextView wordsText;
    private SaveListener saveListener;
    private ShareListener shareListener;
    private AlertDialog macDialog;
    private final LinearLayout rootLayout;
    private ImageView image;

    public ShareDialog(Context context, String words, Bitmap bitmap)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.gamedrawfinishshow, null);
        rootLayout = ((LinearLayout)layout.findViewById(R.id.gamedraw_finish_show_ll));
        this.wordsText = ((TextView)layout.findViewById(R.id.wordstext));
        this.image = ((ImageView)layout.findViewById(R.id.showimage));
        this.saveButton = ((LinearLayout)layout.findViewById(R.id.savefile));
        this.shareButton = ((LinearLayout)layout.findViewById(R.id.sharafreind));
        this.wordsText.setText(words);
        this.image.setImageBitmap(bitmap);
        this.macDialog = new AlertDialog.Builder(context).create();
        this.macDialog.show();
        // Follows show() so this layout replaces the content the AlertDialog installs when shown.
        this.macDialog.getWindow().setContentView(layout);
        this.macDialog.setCanceledOnTouchOutside(true);
        this.macDialog.setCancelable(true);
        this.saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // There is no null check, so both listeners must be set before the user can tap
                // save or share, or the click throws NullPointerException.
                ShareDialog.this.saveListener.onClick(view);
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ShareDialog.this.shareListener.onClick(view);
            }
        });
    }

    public void clearBackground()
    {
        // -1 is 0xFFFFFFFF in ARGB, so the root area becomes opaque white.
        this.rootLayout.setBackgroundColor(-1);
    }

    public void dismiss()
    {
        this.macDialog.dismiss();
    }

    public void setSaveListener(SaveListener saveListener)
    {
        this.saveListener = saveListener;
    }

    public void setShareListener(ShareListener shareListener)
    {
        this.shareListener = shareListener;
    }

    public static abstract interface SaveListener
    {
        public abstract void onClick(View view);
    }

    public static abstract interface ShareListener
    {
        public abstract void onClick(View view);
    }
}
