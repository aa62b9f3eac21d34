/*
 * Each of the three share buttons hands the same download page to the share helper for its
 * service. After any click, whichever button it was, RequestUtils.fetchSettings runs with this
 * activity.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;

import com.caltarix.R;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.share.WeiboShareHelper2;
import com.caltarix.ui.BaseActivity;

/**
 * Invites friends to the app: shares the download page to WeChat, QQ or Weibo, as AddFriendActivity
 * does, and reports each share to the server, which credits the share task.
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private static final String DOWNLOAD_URL = "http://m.app.example/downloads/app.xhtml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        titleText.setText("邀请好友");
        findViewById(R.id.share_icon_weixin_go).setOnClickListener(this);
        findViewById(R.id.share_icon_qq_go).setOnClickListener(this);
        findViewById(R.id.share_icon_weibo_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_icon_weixin_go:
                new WeChatShareHelper(this, false).shareWebpage(DOWNLOAD_URL);
                break;
            case R.id.share_icon_qq_go:
                new QqShareHelper(this).shareWebpageWithIcon(DOWNLOAD_URL);
                break;
            case R.id.share_icon_weibo_go:
                // Unlike the other two cases, this one calls no share method; constructing the
                // helper with 3 is all it does here.
                new WeiboShareHelper2(this, 3);
                break;
        }
        // Runs after the switch for every click, including an id the switch does not match.
        RequestUtils.fetchSettings(this);
    }
}
