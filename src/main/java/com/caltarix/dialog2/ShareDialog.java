/*
 * Builds a share panel that cannot be cancelled, from an inflated layout whose background is a
 * rounded-corner copy of the given background bitmap, and routes taps on its close, Weibo, QQ and
 * WeChat icons. Weibo sharing is started here by constructing WeiboShareHelper2 with the share
 * image, picking client or web mode by whether the Weibo package is installed. QQ and WeChat taps
 * go to listeners the caller registers. Call show() to display it, and dismiss() or the close icon
 * to hide it.
 */
package com.caltarix.dialog2;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltarix.R;
import com.caltarix.share.WeiboShareHelper2;

/**
 * 分享
 */
public class ShareDialog implements View.OnClickListener {

    private Context context;
    private AlertDialog dialog;
    private LinearLayout contentLayout;
    private Bitmap shareImage;
    private Bitmap background;
    private LinearLayout bgLayout;
    private ImageView weixinButton;
    private ImageView qqButton;
    private ImageView weiboButton;
    private ImageView closeButton;
    private QqShareListener qqListener;
    private WeixinShareListener weixinListener;

    public ShareDialog(Context context, Bitmap shareImage, Bitmap background) {
        this.context = context;
        this.shareImage = shareImage;
        this.background = background;
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_gamehero_share, null);
        bgLayout = (LinearLayout) contentLayout.findViewById(R.id.ll_dialog_gamegero_bg);
        closeButton = (ImageView) contentLayout.findViewById(R.id.dialog_gamehero_share_dismiss);
        weiboButton = (ImageView) contentLayout.findViewById(R.id.dialog_game_hero_share_wei_bo);
        qqButton = (ImageView) contentLayout.findViewById(R.id.dialog_game_hero_share_qq);
        weixinButton = (ImageView) contentLayout.findViewById(R.id.dialog_game_hero_share_wei_xin);
        closeButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);

        // Corner radius is 20 pixels; background must be non-null because roundCorners reads its
        // width and height.
        Bitmap bitmap = roundCorners(this.background, 20);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        bgLayout.setBackgroundDrawable(drawable);
        // The dialog starts empty; show() installs contentLayout after the dialog is on screen.
        dialog = new AlertDialog.Builder(context).create();

    }


    public void show() {
        dialog.show();
        // Setting the window's content after show() replaces the AlertDialog's default content
        // with the panel.
        dialog.getWindow().setContentView(contentLayout);
        dialog.setCanceledOnTouchOutside(false); //是否点击外围处弹框消失
        // With cancelable false the back key does not close the panel, so only the close icon, the
        // Weibo icon or dismiss() closes it.
        dialog.setCancelable(false);
    }

    /**
     * 把图片变成圆角
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle on a transparent ARGB_8888 bitmap of the same size,
        // then draws the source with SRC_IN so only pixels inside the rectangle survive. A 300x200
        // image with pixels 20 keeps its size, and each corner becomes transparent outside a
        // 20-pixel radius; only the paint's full alpha matters, not its gray color.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;

    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_gamehero_share_dismiss: // 关闭
                dialog.dismiss();
                break;
            case R.id.dialog_game_hero_share_wei_bo: // 微博
                dialog.dismiss();
                // The panel closes first; mode 1 is chosen when the Weibo package is found and
                // mode 2 otherwise, and WeiboShareHelper2 sends its request from its constructor.
                if (isAppInstalled(context, "com.sina.weibo")) {  //客户端
                    new WeiboShareHelper2(context, 1, shareImage);
                } else {  //网页端
                    new WeiboShareHelper2(context, 2, shareImage);
                }

                break;

            case R.id.dialog_game_hero_share_qq: // qq
                // Called without a null check, so setQqListener (and setWeixinListener for the
                // next case) must be called before the panel is shown.
                qqListener.onQqClick(view);
                break;

            case R.id.dialog_game_hero_share_wei_xin: // 微信
                weixinListener.onWeixinClick(view);
                break;

        }
    }

    /**
     * 微信分享监听器
     */
    public interface WeixinShareListener {
        public void onWeixinClick(View view);
    }

    public void setWeixinListener(WeixinShareListener listener) {
        this.weixinListener = listener;
    }

    public interface QqShareListener {
        public void onQqClick(View view);
    }

    public void setQqListener(QqShareListener listener) {
        this.qqListener = listener;
    }

    public static boolean isAppInstalled(Context context, String uri) {

        boolean installed = false;

        // A null or empty package name returns false without querying the PackageManager.
        if (uri != null && !"".equals(uri)) {

            PackageManager packageManager = context.getPackageManager();

            try {

                // Success means the package is known; GET_UNINSTALLED_PACKAGES also matches
                // packages that were removed but kept their data, and NameNotFoundException means
                // false.
                packageManager.getApplicationInfo(uri,

                        PackageManager.GET_UNINSTALLED_PACKAGES);

                installed = true;

            } catch (PackageManager.NameNotFoundException e) {

                installed = false;

            }

        }

        return installed;

    }

}
