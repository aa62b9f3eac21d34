/*
 * Shows a bottom sheet of share targets for a comment-detail article. A tap on a share button
 * hands a page link built from the article id, the article content and the cover URL to the
 * matching share helper, records the channel through RequestUtils.submitWithToken, then dismisses
 * the sheet. The constructor styles the window and binds one click handler to all five buttons,
 * and onClick reads only the article given at construction.
 */
package com.caltarix.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltarix.R;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.widget.dialog.SizedDialog;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.share.WeiboShareHelper2;

public class ArticleShareDialog extends SizedDialog implements View.OnClickListener {


    private Context context;


    /**
     * Dereferenced only inside onClick, so a share tap reads it rather than the constructor.
     */
    private CommentDetailResult.CommentDetail articleInfo;

    public ArticleShareDialog(Context context,
                              CommentDetailResult.CommentDetail articleInfo) {

        super(context, R.layout.view_share);
        // Runs right after super, which provides the window. It pins the sheet to the bottom edge
        // at full width and content height.
        resolveStyle(context);
        this.context = context;

        this.articleInfo = articleInfo;

        findViewById(R.id.share_wechat).setOnClickListener(this);//微信
        findViewById(R.id.share_pyq).setOnClickListener(this);//朋友圈
        findViewById(R.id.share_qq).setOnClickListener(this);//qq
        findViewById(R.id.share_weibo).setOnClickListener(this);//微博
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void resolveStyle(Context context) {

        Window window = getWindow();

        // Gravity is set on the attribute object and again through window.setGravity.
        // setAttributes then applies the full-width, wrap-content size.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {

        // Every share case keeps the same order: build the helper, share the link with the content
        // and the cover plus "@bi3", send the channel tag ("wx", "wxpyq", "qq" or "weibo") with
        // the article id, then dismiss. Cancel only dismisses.
        switch (v.getId()) {
            case R.id.cancel://取消
                dismiss();
                break;
            case R.id.share_wechat://微信
                // The only difference from the next case is this boolean, false here and true
                // there.
                WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context, false);
                weChatShareHelper.shareWebpageWithCover("http://m.share-site.example/article/" + articleInfo.getId() + ".xhtml", articleInfo.getContent(), articleInfo.getCover() + "@bi3");
                RequestUtils.submitWithToken(context, articleInfo.getId(), "wx");
                dismiss();
                break;
            case R.id.share_pyq://朋友圈
                WeChatShareHelper weChatShareHelper1 = new WeChatShareHelper(context, true);
                weChatShareHelper1.shareWebpageWithCover("http://m.share-site.example/article/" + articleInfo.getId() + ".xhtml", articleInfo.getContent(), articleInfo.getCover() + "@bi3");

                RequestUtils.submitWithToken(context, articleInfo.getId(), "wxpyq");
                dismiss();
                break;
            case R.id.share_qq://qq
                QqShareHelper qqShareHelper = new QqShareHelper(context);
                qqShareHelper.shareWebpageWithImage("http://m.share-site.example/article/" + articleInfo.getId() + ".xhtml", articleInfo.getContent(), articleInfo.getCover() + "@bi3");
                RequestUtils.submitWithToken(context, articleInfo.getId(), "qq");
                dismiss();
                break;
            case R.id.share_weibo://微博
                // The Weibo helper gets the link, content and cover through its constructor,
                // together with 4.
                WeiboShareHelper2 weiboShareHelper = new WeiboShareHelper2(context, 4, "http://m.share-site.example/article/" + articleInfo.getId() + ".xhtml", articleInfo.getContent(), articleInfo.getCover() + "@bi3");

                RequestUtils.submitWithToken(context, articleInfo.getId(), "weibo");
                dismiss();
                break;
        }
    }
}
