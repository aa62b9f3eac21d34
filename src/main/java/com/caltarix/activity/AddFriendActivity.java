/*
 * Lets the user add friends in several ways: search by a typed id, share a download page to
 * WeChat, QQ or Weibo, open the phone contacts screen, or pick from a recommended list.
 * GameApi.recommendFriends fills a shared friends list. That list is handed to a
 * FriendSuggestAdapter wrapped in a BaseRecyclerAdapter. Each successful load stores four values
 * from the response, and the refresh icon sends them back as the sex, area, age and tag filters
 * for the next batch. A search calls GameApi.getUserInfo and on success opens UserZoneActivity
 * with the typed id. The list is loaded with no filters in onCreate and again in every onResume.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.FriendSuggestAdapter;
import com.caltarix.dialog2.ShareDialog;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.RecommendFriendsResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.share.QqShareHelper;
import com.caltarix.share.WeChatShareHelper;
import com.caltarix.share.WeiboShareHelper2;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加朋友界面

 */
public class AddFriendActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {


    private EditText nameInput;
    private ImageView closeView;
    private LinearLayout weixinShareView,qqShareView,weiboShareView,phoneShareView;
    private RecyclerView recyclerView; //recyelerview列表

    private FriendSuggestAdapter friendsAdapter; //好友添加列表adapter
    private BaseRecyclerAdapter adapter;
    private List<RecommendFriendsResult.RecommendFriendsData.FriendItem> friends; //好友item list
    private String token;

    private int page = 1;
    private int pageSize = 20;
    private Context context;
    private ImageView refreshView; //换一批点击事件

    /**
     * These four filters stay null until the first successful load, so a refresh tapped before
     * then asks for an unfiltered list.
     */
    private String sexFilter;
    private String areaFilter;
    private String ageFilter;
    private String tagFilter;


    @Override
 	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        context = this;
        titleText.setText("添加好友");
        setContentView(R.layout.activity_add_friend);
        token = PrefsUtils.getPrefs().getString("access_token_key", null);
        nameInput = (EditText) findViewById(R.id.act_add_friend__name);
        closeView = (ImageView) findViewById(R.id.act_add_friend_close);
        closeView.setOnClickListener(this);
        phoneShareView = (LinearLayout) findViewById(R.id.share_icon_phone_go);
        weixinShareView = (LinearLayout) findViewById(R.id.share_icon_weixin_go);
        qqShareView = (LinearLayout) findViewById(R.id.share_icon_qq_go);
        weiboShareView = (LinearLayout) findViewById(R.id.share_icon_weibo_go);
        phoneShareView.setOnClickListener(this);
        weixinShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        weiboShareView.setOnClickListener(this);
        refreshView = (ImageView) findViewById(R.id.refresh_commend_friends);
        refreshView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(context, 1, 1, R.color.eee_gray));
		friendsAdapter = new FriendSuggestAdapter(this);
		adapter = new BaseRecyclerAdapter(friendsAdapter);
		recyclerView.setAdapter(adapter);
		// The list is created here, before the first request, because the success callback clears
		// it and refills it.
		friends = new ArrayList<RecommendFriendsResult.RecommendFriendsData.FriendItem>();
		// The first load passes no filters at all.
		loadRecommendFriends(null,null,null,null);
    }

    /**
     * 接口加 request.
     */
    private void loadRecommendFriends(String sex,String area,String age,String tag){
        GameApi.recommendFriends(token,sex,area,age,tag).execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                onRecommendFailure((RecommendFriendsResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                onRecommendSuccess((RecommendFriendsResult) response);
            }
            private void onRecommendSuccess(RecommendFriendsResult res) {
                // Only code 0 with a non-null friends list changes anything; otherwise the filters
                // and the list stay as they were.
                if (res.getCode() == 0) {
                    if(res.getData().getFriends() != null) {
                        // The four response values are stored only so the refresh button can send
                        // them back as filters; they are not shown on screen.
                        sexFilter = String.valueOf(res.getData().getMaleIndex());
                        areaFilter = String.valueOf(res.getData().getFemaleIndex());
                        ageFilter = String.valueOf(res.getData().getMaleBook());
                        tagFilter = String.valueOf(res.getData().getFemaleBook());
                        // Clearing and then adding all items keeps the same list object that the
                        // adapter was given, and then the adapter is told to redraw.
                        friends.clear();
                        friends.addAll(res.getData().getFriends());
                        friendsAdapter.setItems(friends);
                        friendsAdapter.notifyDataSetChanged();
                    }
                }
            }
            private void onRecommendFailure(RecommendFriendsResult res) {
                // Shows the server's own message on failure.
                MessageUtils.showToast(res.getMessage(), Toast.LENGTH_LONG);
            }
        });

        // The key listener is set inside this method, so each load sets it again, replacing the
        // one set before.
        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs one search for each Enter press, not one on key
                // down and another on key up.
                if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//修改回车键功能                
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before searching so the result screen is not
                    // covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //判断网络
                    if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                        Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                        // Returning false in both paths leaves the key event unconsumed, so the
                        // EditText still handles it as usual.
                        return false;
                    } else {
                        searchUser(nameInput.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon beside the input also starts a search, with the same network check as
            // the Enter key.
            case R.id.act_add_friend_close: {
                if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    searchUser(nameInput.getText().toString());
                }
            } break;
            case R.id.share_icon_phone_go:
                Intent intent1 = new Intent(context, AddPhoneFriendsActivity.class);
                startActivity(intent1);
                break;
            case R.id.share_icon_weixin_go:
                // The WeChat and QQ share paths each also call RequestUtils.fetchSettings after
                // starting the share.
                new WeChatShareHelper(context, false).shareWebpage("http://m.app.example/downloads/app.xhtml");
                RequestUtils.fetchSettings(context);
                break;
			case R.id.share_icon_qq_go:
				new QqShareHelper(context).shareWebpageWithIcon("http://m.app.example/downloads/app.xhtml");
                RequestUtils.fetchSettings(context);
				break;
            case R.id.share_icon_weibo_go:
                if (ShareDialog.isAppInstalled(context, "com.sina.weibo")) {
                    new WeiboShareHelper2(context,3);
                } else {
                    new WeiboShareHelper2(context,3);
                }
                break;
            case R.id.refresh_commend_friends:
                // Empties the shared list, then asks for the next batch with the filters stored by
                // the last successful load.
                friends.clear();
                loadRecommendFriends(sexFilter,areaFilter,ageFilter,tagFilter);
                break;
            default:
                break;
        }
    }

    /**
     * The argument is the text typed into the input at the moment the search was started.
     */
    private void searchUser(String bubiId) {
        GameApi.getUserInfo(bubiId).execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                onSearchFailure((UserInfoResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                onSearchSuccess((UserInfoResult) response);
            }
            private void onSearchSuccess(UserInfoResult res) {
                // The id is read from the input again when the response arrives. Text shorter than
                // 2 characters gets a "my" prefix: "7" becomes "my7", and an empty input becomes
                // "my". "12" is sent unchanged.
                if (nameInput.getText().toString().length() < 2) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("class_id", "my" + nameInput.getText().toString());
                    intent.putExtra("imageUrl", String.valueOf(res.getUser().getAvatar()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("class_id", nameInput.getText().toString());
                    intent.putExtra("imageUrl", String.valueOf(res.getUser().getAvatar()));
                    startActivity(intent);
                }
            }
            private void onSearchFailure(UserInfoResult res) {
                // Any failure shows a fixed "user id is wrong" message in place of the server's
                // message.
                AppUtils.handleErrorCode(context,res.getCode(),"用户id有误");
            }
        });
    }
	@Override
	public void onResume() {
		super.onResume();
        loadRecommendFriends(null,null,null,null);
	}
}
