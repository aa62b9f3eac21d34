/*
 * Presents a centred, full-width share popup with three icons over a rounded background made from
 * the bitmap passed last to the constructor. A click first closes the popup. A Weibo tap then
 * starts WeiboShareHelper2 with the share bitmap, and a QQ or WeChat tap is passed to a listener
 * the caller registers. show closes any earlier window before building a new one, so at most one
 * window from this object is on screen. isAppInstalled picks between the two WeiboShareHelper2
 * modes by asking PackageManager whether the package exists.
 */
package com.caltarix.widget.share;

import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.caltarix.R;
import com.caltarix.share.WeiboShareHelper2;

public class VipSharePopup implements View.OnClickListener {

	private Context context;
	private Bitmap blurredBitmap;
	private PopupWindow popupWindow;
	private View contentView;
	private String text;
	private LinearLayout backgroundLayout;
	/**
	 * Must be set through setWechatListener before the WeChat icon is tapped, because onClick
	 * calls it without a null check.
	 */
	private WeChatShareListener wechatListener;
	/**
	 * Must be set through setQqListener before the QQ icon is tapped; onClick dereferences it
	 * directly.
	 */
	private QqShareListener qqListener;
	/**
	 * The image handed to WeiboShareHelper2; blurredBitmap is used only for the rounded
	 * background.
	 */
	private Bitmap bitmap;

	public VipSharePopup(Context context, Bitmap bitmap, String text,
			Bitmap bit) {
		this.bitmap = bitmap;
		this.blurredBitmap = bit;
		this.context = context;
		this.blurredBitmap = bit;
		this.text = text;
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.view_vip_share_af, null);
		backgroundLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_share_hero_qq_ll);
		ImageView wechatShare = (ImageView) contentView
				.findViewById(R.id.dialog_game_hero_share_wei_xin);
		ImageView qqShare = (ImageView) contentView
				.findViewById(R.id.dialog_game_hero_share_qq);
		ImageView weiboShare = (ImageView) contentView
				.findViewById(R.id.dialog_game_hero_share_wei_bo);

		wechatShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		weiboShare.setOnClickListener(this);
		// The rounded copy uses a 20 px corner radius and leaves blurredBitmap itself unchanged.
		BitmapDrawable drawable = new BitmapDrawable(
				roundBitmap(blurredBitmap, 20));
		backgroundLayout.setBackgroundDrawable(drawable);
	}

	public void show(View anchor, int position) {
		// Each show dismisses any popup still showing, then builds a new PopupWindow.
		dismissPopup();
		createPopup(1);
		popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the switch, so every branch and any unmatched id run with the
		// popup already closed.
		dismissPopup();
		switch (v.getId()) {
		case R.id.cancel:
			break;
		case R.id.dialog_game_hero_share_wei_bo:
			// Mode 1 is passed when the package is found and mode 2 otherwise; the helper instance
			// is not kept.
			if (isAppInstalled(context, "com.sina.weibo")) {
				new WeiboShareHelper2(context, 1, bitmap);
			} else {
				new WeiboShareHelper2(context, 2, bitmap);
			}
			break;
		case R.id.dialog_game_hero_share_qq:
			qqListener.onShareClick(v);
			break;
		case R.id.dialog_game_hero_share_wei_xin:
			wechatListener.onShareClick(v);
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
		if (defWidth == 0)
			popupWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		else if (1 == defWidth)
			popupWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		// With touch-outside and focus disabled, an outside tap leaves the popup open, so an icon
		// click is the user's way to close it.
		setTouchDismissable(false);
	}

	// Clips the bitmap to a rounded rectangle with the given corner radius.
	public static Bitmap roundBitmap(Bitmap bmp, int radius) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		// Paint colour only supplies opaque alpha for the mask; SRC_IN later keeps bitmap pixels
		// inside that mask alone.
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = radius;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Rect to rect is a 1:1 copy, so a 200x200 bitmap at radius 20 keeps all pixels except the
		// areas outside its four 20 px corner arcs.
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
	}

	public void setWechatListener(WeChatShareListener listener) {
		this.wechatListener = listener;
	}

	public void setQqListener(QqShareListener listener) {
		this.qqListener = listener;
	}

	private void dismissPopup() {
		// The null check lets show call this before any window has been created.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns false for a null or empty name without querying PackageManager; otherwise true
	 * exactly when getApplicationInfo succeeds, with NameNotFoundException mapped to false.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		boolean installed = false;
		if (uri != null && !"".equals(uri)) {
			try {
				context.getPackageManager().getApplicationInfo(uri,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		return installed;
	}

	/**
	 * Both callbacks receive the tapped icon view, after the popup has already been dismissed.
	 */
	public static interface WeChatShareListener {
		void onShareClick(View view);
	}

	public static interface QqShareListener {
		void onShareClick(View view);
	}
}
