/*
 * Bottom-anchored, full-width dialog with five share buttons and a cancel button, built on
 * SizedDialog with the gamedraw_share layout. The constructor hands the layout to the superclass,
 * reshapes the window, stores the bitmap and text, and then binds the click listeners. The QQ
 * button shares the text as a local image, while the qzone button shares the same text as a
 * webpage. The bitmap goes to the WeChat and Weibo helpers, with WeChatShareHelper given false for
 * share_wechat and true for share_pyq.
 */
package com.caltarix.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltarix.R;
import com.caltarix.lib.widget.dialog.SizedDialog;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.share.WeiboShareHelper;

public class ShareDialog extends SizedDialog implements View.OnClickListener {

    private Context context;
    private Bitmap bitmap;
    private String text;
    
    public ShareDialog(Context context, Bitmap bitmap, String text) {
        super(context, R.layout.gamedraw_share);
        resolveStyle(context);
        this.context = context;
        this.bitmap = bitmap;
        this.text = text;
        // Binding runs after the superclass constructor, which receives the layout that holds
        // these ids.
        bindClickListeners();
    }

    private void resolveStyle(Context context) {
        Window win = getWindow();
        // The window's attributes are edited to bottom gravity, full width and content height,
        // then written back with setAttributes so the window uses them.
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(params);
    }

    private void bindClickListeners() {
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_pyq).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qqzone).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel, share_qq and share_wechat branches dismiss the dialog; the qqzone, pyq
        // and weibo branches leave it showing.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.share_qq:
                new QqShareHelper(context).shareLocalImage(text);
                dismiss();
                break;
            case R.id.share_qqzone:
                new QqShareHelper(context).shareWebpage(text);
                break;
            case R.id.share_wechat:
                new WeChatShareHelper(context, false).shareImage(bitmap);
                dismiss();
                break;
            case R.id.share_pyq:
                new WeChatShareHelper(context, true).shareImage(bitmap);
                break;
            case R.id.share_weibo:
                new WeiboShareHelper(context).shareImage(bitmap);
                break;
        }
    }
}
