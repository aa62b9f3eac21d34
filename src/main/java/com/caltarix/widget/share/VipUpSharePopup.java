/*
 * Shows a centred, full-width popup from the vip_up_share layout with two buttons that send the
 * stored bitmap through WeChatShareHelper.shareJpegImage, plus cancel. The helper gets false for
 * share_wechat and true for share_pyq, and the popup closes before either share starts. Views are
 * inflated and listeners bound once; each show wraps the same content view in a newly built,
 * non-focusable PopupWindow over a background rounded to 20 px corners.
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
import com.caltarix.share.WeChatShareHelper;

public class VipUpSharePopup implements View.OnClickListener {
    private Context context;
    private Bitmap bitmap;
    private Bitmap backgroundBitmap;
    private String text;
    private View contentView;
    private LinearLayout wechatLayout;
    private LinearLayout pyqLayout;
    private LinearLayout backgroundLayout;
    private PopupWindow popupWindow;
    private TextView cancelView;

    public VipUpSharePopup(Context context, Bitmap bitmap, String text, Bitmap backgroundBitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.backgroundBitmap = backgroundBitmap;
        this.text = text;
        // initViews comes last since it reads context and backgroundBitmap, and backgroundBitmap
        // must be non-null for roundBitmap to read its size.
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.vip_up_share, null);
        wechatLayout = (LinearLayout) contentView.findViewById(R.id.share_wechat);
        pyqLayout = (LinearLayout) contentView.findViewById(R.id.share_pyq);
        backgroundLayout = (LinearLayout) contentView.findViewById(R.id.popup_share_hero_weixin_ll);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        wechatLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // A new rounded copy backs the layout, so the caller's backgroundBitmap keeps square
        // corners.
        BitmapDrawable drawable = new BitmapDrawable(roundBitmap(backgroundBitmap, 20));
		backgroundLayout.setBackgroundDrawable(drawable);
    }

    public void show(View anchor, int position) {
        // Every call builds a new window and overwrites popupWindow, so dismissPopup afterwards
        // reaches only the most recent one.
        createPopup(1);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismissPopup();
                break;
            case R.id.share_wechat:
                // Closing first means the popup is gone before the share helper runs.
                dismissPopup();
                new WeChatShareHelper(context, false).shareJpegImage(bitmap);
                break;
            case R.id.share_pyq:
                dismissPopup();
                new WeChatShareHelper(context, true).shareJpegImage(bitmap);
                break;
        }
    }

    // Clips the bitmap to a rounded rectangle with the given corner radius.
    public static Bitmap roundBitmap(Bitmap bmp, int radius) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		// Its RGB never shows; the SRC_IN draw keeps bitmap pixels only where this opaque shape
		// was painted.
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
		// No scaling happens since both rects match; a 120x120 bitmap with radius 20 loses only
		// the corner areas outside its 20 px arcs to transparency.
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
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
        // A value other than 0 or 1 creates no window, leaving the old field for
        // setTouchDismissable below.
        if (0 == defWidth)
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        else if (1 == defWidth)
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        // Non-focusable and not outside-touchable, so taps outside keep it open and the buttons
        // handle closing.
        setTouchDismissable(false);
    }

    public void dismissPopup() {
        // show or createPopup must have run first; popupWindow is read with no null check.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
