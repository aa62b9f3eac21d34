/*
 * Builds a centred, full-width popup from the view_vip_share_qq_share layout, with two share
 * buttons and cancel on a background clipped to rounded corners. Views are inflated and listeners
 * bound once in the constructor. Every show that finds no window on screen wraps the same content
 * view in a new non-focusable PopupWindow. Each share button sends the stored text through
 * QqShareHelper and then closes the popup, and cancel just closes it.
 */
package com.caltarix.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.share.QqShareHelper;

public class VipQqSharePopup implements View.OnClickListener {
    private Context context;
    private Bitmap emitmap;
    private PopupWindow popupWindow;
    private View contentView;
    private LinearLayout friendsLayout;
    private LinearLayout qzoneLayout;
    private TextView cancelView;
    private Bitmap backgroundBitmap;
	private LinearLayout backgroundLayout;
	private String text;

    /**
     * initViews runs last because it needs context and backgroundBitmap; a non-null
     * backgroundBitmap is required, since roundBitmap reads its width and height.
     */
    public VipQqSharePopup(Context context, Bitmap emitmap, String text, Bitmap bit) {
        this.context = context;
        this.emitmap = emitmap;
        backgroundBitmap = bit;
        this.text = text;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_vip_share_qq_share, null);
        friendsLayout = (LinearLayout) contentView.findViewById(R.id.share_qq_friends);
        backgroundLayout = (LinearLayout) contentView.findViewById(R.id.popup_share_hero_qq_ll);
        qzoneLayout = (LinearLayout) contentView.findViewById(R.id.share_qq_qzone);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        friendsLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The layout background becomes a rounded copy with 20 px corners; the source bitmap
        // itself is not drawn into.
        BitmapDrawable drawable = new BitmapDrawable(roundBitmap(backgroundBitmap, 20));
		backgroundLayout.setBackgroundDrawable(drawable);
    }

    public void show(View anchor, int position) {
        // A show while the popup is still showing is ignored; otherwise it builds a new
        // PopupWindow and replaces the field.
        if (popupWindow != null && popupWindow.isShowing())
            return;
        // Passing 1 selects MATCH_PARENT width with WRAP_CONTENT height.
        createPopup(1);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissPopup();
                break;
            case R.id.share_qq_friends:
            	// The helper is created per click and not stored; the popup closes only after the
            	// share call returns.
            	new QqShareHelper(context).shareImageWithKey("req_type", text);
                dismissPopup();
                break;
            case R.id.share_qq_qzone:
                new QqShareHelper(context).shareImageWithKey("req_type", text);
                dismissPopup();
                break;
        }
    }

    public void setTouchDismissable(boolean dismissAble) {
        if (dismissAble) {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        } else {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
        }
    }

    public void createPopup(int defWidth) {
        // For values other than 0 or 1 no window is built, so popupWindow keeps its earlier value,
        // which the next line then reads.
        if (defWidth == 0)
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        else if (1 == defWidth)
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside taps and focus are disabled, so only the buttons handled in onClick close the
        // popup from the user's side.
        setTouchDismissable(false);
    }

	// Clips the bitmap to a rounded rectangle with the given corner radius.
	public static Bitmap roundBitmap(Bitmap bmp, int radius) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		// SRC_IN below keeps source pixels only where this paint left alpha, so the colour's RGB
		// is irrelevant and only its opaque alpha counts.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = radius;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Same-size source and target rects mean no scaling; with a 300x150 bitmap and radius 20,
		// only the four corner areas outside the 20 px arcs turn transparent.
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
	}

    public void dismissPopup() {
        // Callers must have shown or created the popup first, because popupWindow is used without
        // a null check.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
