/*
 * Shows the bottom share sheet for an ArticleResponse article. A tap on a share button passes a
 * link built from the article id, the article content and the cover with "@bi3" appended to the
 * matching share helper. It then records the channel with RequestUtils.submitWithToken and closes
 * the sheet. Only the shareInfo given at construction is read.
 */
package com.caltarix.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltarix.R;
import com.caltarix.lib.model.ArticleResponse;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.widget.dialog.SizedDialog;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.share.WeiboShareHelper2;

public class ShareDialog2 extends SizedDialog implements View.OnClickListener {


    private Context context;

    /**
     * Read only inside onClick, so a share tap, not construction, dereferences it.
     */
    private ArticleResponse.ArticleData.Article shareInfo;

    public ShareDialog2(Context context, ArticleResponse.ArticleData.Article shareInfo) {

        super(context, R.layout.view_share);
        // Called right after super and before the fields are set, since it needs only the window.
        resolveStyle(context);
        this.context = context;

        this.shareInfo = shareInfo;

        findViewById(R.id.share_wechat).setOnClickListener(this);//微信
        findViewById(R.id.share_pyq).setOnClickListener(this);//朋友圈
        findViewById(R.id.share_qq).setOnClickListener(this);//qq
        findViewById(R.id.share_weibo).setOnClickListener(this);//微博
        findViewById(R.id.cancel).setOnClickListener(this);


    }

    /**
     * Full width, content height and bottom gravity. The LinearLayout constants are inherited from
     * ViewGroup.LayoutParams, which the window attributes also extend, so they carry the values
     * the window expects.
     */
    private void resolveStyle(Context context) {

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        // The tags sent with the id are "wx", "wxpyq", "qq" and "weibo". Cancel only dismisses,
        // and any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.cancel://取消
                dismiss();
                break;
            case R.id.share_wechat://微信
                WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context, false);
                weChatShareHelper.shareWebpageWithCover("http://m.share-site.example/article/" + shareInfo.getId() + ".xhtml", shareInfo.getContent(), shareInfo.getCover() + "@bi3");
                RequestUtils.submitWithToken(context, shareInfo.getId(), "wx");
                dismiss();
                break;
            case R.id.share_pyq://朋友圈
                // Passing true here is the one difference from the chat case above, which passes
                // false.
                WeChatShareHelper weChatShareHelper1 = new WeChatShareHelper(context, true);
                weChatShareHelper1.shareWebpageWithCover("http://m.share-site.example/article/" + shareInfo.getId() + ".xhtml", shareInfo.getContent(), shareInfo.getCover() + "@bi3");

                RequestUtils.submitWithToken(context, shareInfo.getId(), "wxpyq");
                dismiss();
                break;
            case R.id.share_qq://qq
                QqShareHelper qqShareHelper = new QqShareHelper(context);
                qqShareHelper.shareWebpageWithImage("http://m.share-site.example/article/" + shareInfo.getId() + ".xhtml", shareInfo.getContent(), shareInfo.getCover() + "@bi3");
                RequestUtils.submitWithToken(context, shareInfo.getId(), "qq");
                dismiss();
                break;
            case R.id.share_weibo://微博
                WeiboShareHelper2 weiboShareHelper = new WeiboShareHelper2(context, 4, "http://m.share-site.example/article/" + shareInfo.getId() + ".xhtml", shareInfo.getContent(), shareInfo.getCover() + "@bi3");

                RequestUtils.submitWithToken(context, shareInfo.getId(), "weibo");
                dismiss();
                break;
            default:
                break;
        }
    }
}
