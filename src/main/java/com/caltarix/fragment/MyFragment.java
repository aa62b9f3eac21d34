/*
 * Shows the signed-in user's profile summary (avatar, nickname, ID, VIP badge, level icon, coins,
 * friend and flower counts) and opens other screens when its rows are tapped. When the activity is
 * created it reads an access token from shared preferences, binds the views and requests the
 * user's info through GameApi. The same request runs on pull-to-refresh, when the fragment becomes
 * visible with a token, and when a MY_FRAGMENT event arrives on the EventBus. A response with code
 * 0 is drawn by showUserInfo, which also stores userId, avatarUrl and bodyFlowerCount for onClick
 * to read later. A failed request goes to AppUtils.handleErrorCode and stops the refresh spinner.
 */
package com.caltarix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.activity.FlowersListActivity;
import com.caltarix.activity.FriendsActivity;
import com.caltarix.activity.GiveAnswerActivity;
import com.caltarix.activity.InviteFriendsActivity;
import com.caltarix.activity.MyArticlesTwoActivity;
import com.caltarix.activity.ProblemFeedbackActivity;
import com.caltarix.activity.RechargeActivity;
import com.caltarix.activity.SelfVipActivity;
import com.caltarix.activity.SettingActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.lib.widget.dialog.FlowerToCoinsDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.StatusBarUtils;
import com.caltarix.widget.dialog.FlowerDialog;
import com.hyphenate.easeui.utils.NetWorkUtils;

/**
 * 首页-我的
 */
public class MyFragment extends Fragment implements OnClickListener, OnRefreshListener, DataListener {
    private View rootView;
    private TextView nickNameView;
    private ImageView userHeadView;
    private TextView userIdView;
    private ImageView vipIconView;
    private RelativeLayout userInfoLayout;
    private ImageView levelIconView;
    private TextView friendCountView;
    private TextView flowerCountView;
    private SwipeToLoadLayout swipeLayout;
    private ScrollView scrollView;
    private View statusBarView;
    private TextView vipLevelView;
    private TextView coinCountView;

    //鲜花展示
    private TextView bodyFlowersView;
    private TextView flowerToCoinsView;
    //身上价值鲜花变量
    private String bodyFlowerCount;

    /**
     * Set in onActivityCreated from the "access_token_key" preference and null when that key is
     * absent; every later request reuses this value.
     */
    private String accessToken;

    /**
     * Indexed by VIP level minus one, so level 1 maps to vip1 and level 10 to vip10; showUserInfo
     * reads it only when the computed level is not zero.
     */
    private int[] vipIcons = {R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5, R.drawable.vip6, R.drawable.vip7,
            R.drawable.vip8, R.drawable.vip9, R.drawable.vip10,};

    /**
     * userId and avatarUrl are copied from the latest code-0 response; until one arrives they stay
     * 0 and null, and onClick passes them on as they are.
     */
    private int userId;
    private String avatarUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment manager
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_my, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering with the EventBus is what makes onDataChanged receive MY_FRAGMENT events.
        EventBus.getInstance().register(EventType.MY_FRAGMENT, this);
        SharedPreferences prefs = PrefsUtils.getPrefs();
        // Read only here, so a token saved after this point is not picked up until the activity is
        // created again.
        accessToken = prefs.getString("access_token_key", null);

        //找到相应的组件
        userHeadView = (ImageView) rootView.findViewById(R.id.user_head);
        nickNameView = (TextView) rootView.findViewById(R.id.nick_name);
        userIdView = (TextView) rootView.findViewById(R.id.user_id);
        vipIconView = (ImageView) rootView.findViewById(R.id.vip_iv);


        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.user_info_myfragment);
        levelIconView = (ImageView) rootView.findViewById(R.id.level_myfragment);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout_my);
        scrollView = (ScrollView) rootView.findViewById(R.id.swipe_target);
        coinCountView = (TextView) rootView.findViewById(R.id.coin_tv);
        vipLevelView = (TextView) rootView.findViewById(R.id.viplevel_tv);

        statusBarView = rootView.findViewById(R.id.v_view);
        // On API 19 and above the spacer view takes the status bar height; on older versions it is
        // removed from the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            applyStatusBarHeight();
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        swipeLayout.setOnRefreshListener(this);

        //添加监听事件
        userInfoLayout.setOnClickListener(this);
        rootView.findViewById(R.id.friend_number_myframent).setOnClickListener(this);
        rootView.findViewById(R.id.flower_number_myframent).setOnClickListener(this);
        rootView.findViewById(R.id.vip_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.coin_myfragement).setOnClickListener(this);

        rootView.findViewById(R.id.quanzi_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.yaoqing_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.gongxian_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.haoping_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.zb_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.shezhi_myfragement).setOnClickListener(this);
        rootView.findViewById(R.id.set_feek_myfragement).setOnClickListener(this);

        //身上的鲜花
        rootView.findViewById(R.id.my_body_myfragement).setOnClickListener(this);
        //鲜花转换成金币
        rootView.findViewById(R.id.my_flower_to_coins_myfragement).setOnClickListener(this);

        friendCountView = (TextView) rootView.findViewById(R.id.friend_numger);
        flowerCountView = (TextView) rootView.findViewById(R.id.flower_numger);
        //找到相应的组件-鲜花的身上价值的组件
        bodyFlowersView = (TextView) rootView.findViewById(R.id.my_body_get_flowers);

        //鲜花转成金币的组件
        flowerToCoinsView = (TextView) rootView.findViewById(R.id.my_flower_to_coins_textview);
        swipeLayout.setOnRefreshListener(this);

        EventBus.getInstance().register(EventType.MY_FRAGMENT, this);
        // Requests right away, without the empty-token check that setUserVisibleHint applies.
        refreshUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onActivityCreated has run, accessToken is still null, so this check stops a
        // pager's early visibility call from starting a request.
        if (isVisibleToUser && !TextUtils.isEmpty(accessToken)) {
            refreshUserInfo();
        }
    }

    /**
     * Public entry point for other classes; it just forwards the stored token to requestUserInfo.
     */
    public void refreshUserInfo() {
        requestUserInfo(accessToken);

    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        // Only the MY_FRAGMENT type triggers a reload, and the event's data is ignored because the
        // new values come from the server.
        if (EventType.MY_FRAGMENT.equals(type)) {
            requestUserInfo(accessToken);
        }
    }


    /**
     * 改变nav状态栏高度
     */
    private void applyStatusBarHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // The spacer takes the status bar height from StatusBarUtils, so the content below it
        // starts under the status bar.
        layoutParam.height = StatusBarUtils.getStatusBarHeight(getActivity());//状态栏高度
        statusBarView.setLayoutParams(layoutParam);

    }


    /**
     * 更新用户信息
     */
    private void showUserInfo(UserInfoResult userInfoResult) {

        //鲜花转换成金币
        if (String.valueOf(userInfoResult.getData().getFlower()) != null && userInfoResult.getData().getFlower() != 0
                && !(String.valueOf(userInfoResult.getData().getFlower()).equals(""))) {
            // A nonzero count is shown as is and zero falls back to "0", so 12 gives "12朵鲜花" and 0
            // gives "0朵鲜花".
            flowerToCoinsView.setText(userInfoResult.getData().getFlower() + "朵鲜花");
        } else {
            flowerToCoinsView.setText("0" + "朵鲜花");
        }

        //身上的鲜花
        if (String.valueOf(userInfoResult.getData().getFriendWorth()) != null && userInfoResult.getData().getFriendWorth() != 0
                && !(String.valueOf(userInfoResult.getData().getFriendWorth()).equals(""))) {
            // A friend worth of 35 is stored as "35"; a worth of 0 falls to the else branch and
            // becomes "1", and onClick later parses this string for FlowerDialog.
            bodyFlowerCount = String.valueOf(userInfoResult.getData().getFriendWorth());
        } else {
            bodyFlowerCount = 1 + "";
        }
        bodyFlowersView.setText(bodyFlowerCount + "朵鲜花");
        //金币
        coinCountView.setText(userInfoResult.getData().getCoin() + "金币");
        // Despite its name, vipLevel holds the point value; LevelUtils.toLevel turns it into the
        // number used in the level_ drawable name below.
        int vipLevel = userInfoResult.getData().getPoint();
        userId = userInfoResult.getData().getUserId();
        avatarUrl = userInfoResult.getData().getAvatar();


        ImageLoader.loadAvatar(userHeadView, avatarUrl);
        userIdView.setText("ID:" + userInfoResult.getData().getUserId());
        nickNameView.setText(userInfoResult.getData().getNickname());
        //vip
        int level = VipLevel.calculateLevel(userInfoResult.getData().getVip());
        if (level == 0) {
            vipIconView.setVisibility(View.GONE);
            vipLevelView.setVisibility(View.VISIBLE);
        } else {
            vipIconView.setVisibility(View.VISIBLE);
            vipLevelView.setVisibility(View.GONE);
            vipIconView.setImageResource(vipIcons[level - 1]);
        }
        friendCountView.setText(String.valueOf(userInfoResult.getData().getFriends()));
        flowerCountView.setText(String.valueOf(userInfoResult.getData().getFlower()));

        // getResources() and getActivity() need the fragment attached, and this callback can
        // arrive after the fragment has been detached.
        if (isAdded()) {
            Log.e("====是否添加了====", isAdded() + "走了");

            final Resources res = this.getResources();

            // The drawable is looked up by name at runtime: a level of 4 from LevelUtils.toLevel
            // looks for level_4 in the app's own package.
            Bitmap bmp = BitmapFactory.decodeResource(res, res.getIdentifier("level_" + LevelUtils.toLevel(vipLevel), "drawable",
                    getActivity().getPackageName()));
            levelIconView.setImageBitmap(bmp);
        }
        Log.e("====是否添加了====", isAdded() + "======");


        // The pull-to-refresh spinner is stopped here after a code-0 response.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Each case either starts an activity or, after a network check, builds a dialog; ids with
        // no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.user_info_myfragment:  // 用户信息

                Intent intent = new Intent(getContext(), UserZoneActivity.class);
                // The user-zone screen gets "my" followed by the id, so userId 1024 becomes
                // "my1024".
                intent.putExtra("class_id", "my" + userId);
                // Before any response avatarUrl is null, and String.valueOf turns it into the text
                // "null".
                intent.putExtra("imageUrl", String.valueOf(avatarUrl));
                startActivity(intent);
                break;
            case R.id.friend_number_myframent: //好友列表
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;
            case R.id.flower_number_myframent: //身上鲜花
                //转到鲜花获取列表
                Intent flowerCountIntent = new Intent(getActivity(), FlowersListActivity.class);
                // This id comes from UserIdUtils, not from the userId field filled by the
                // response.
                flowerCountIntent.putExtra("user_id", String.valueOf(UserIdUtils.getUserId()));
                startActivity(flowerCountIntent);
                break;
            case R.id.vip_myfragement: //选择VIP
                startActivity(new Intent(getContext(), SelfVipActivity.class));
                break;
            case R.id.coin_myfragement: //充值
                startActivity(new Intent(getContext(), RechargeActivity.class));
                break;
            case R.id.my_flower_to_coins_myfragement:
                //鲜花转换成金币对话框

                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    FlowerToCoinsDialog flowerToCoinsDialog = new FlowerToCoinsDialog(getContext());
                } else {
                    Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.my_body_myfragement:
                if (NetWorkUtils.isNetworkConnected(getActivity())) {

                    // bodyFlowerCount stays null until showUserInfo sets it to a positive
                    // number string.
                    if (bodyFlowerCount != null) {
                        // The stored string is parsed back to a number, so "35" gives a
                        // FlowerDialog built with 35.
                        FlowerDialog flowerCountDilog = new FlowerDialog(getContext(), Integer.valueOf(bodyFlowerCount));
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.quanzi_myfragement:
                //转到文章
                Intent articleIntent = new Intent(getActivity(), MyArticlesTwoActivity.class);
                // Unlike the user-zone intent, this class_id is the plain id with no prefix, e.g.
                // "1024".
                articleIntent.putExtra("class_id", String.valueOf(userId));
                startActivity(articleIntent);
                break;
            case R.id.yaoqing_myfragement://转到邀请好友
                startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                break;
            case R.id.gongxian_myfragement://转到全心投入回答
                startActivity(new Intent(getActivity(), GiveAnswerActivity.class));
                break;

            case R.id.set_feek_myfragement://问题反馈
                startActivity(new Intent(getContext(), ProblemFeedbackActivity.class));
                break;
            case R.id.shezhi_myfragement://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            default:

                break;
        }
    }


    // 加载用户信息
    private void requestUserInfo(String accessToken) {
        // The request is queued and answered through the callback, which casts each BaseResponse
        // to UserInfoResult before handling it.
        GameApi.getMyInfo(accessToken).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((UserInfoResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((UserInfoResult) response);

            }

            public void handleSuccess(UserInfoResult userInfoResult) {
                // Only code 0 redraws the profile; any other code in a successful response leaves
                // the views as they are.
                switch (userInfoResult.getCode()) {
                    case 0:
                        showUserInfo(userInfoResult);
                        break;

                    default:
                        break;
                }
            }

            public void handleFailure(UserInfoResult userInfoResult) {
                // The code and message go to AppUtils.handleErrorCode with the host activity, and
                // the spinner is stopped so a pull-to-refresh can finish.
                AppUtils.handleErrorCode(MyFragment.this.getActivity(), userInfoResult.getCode(), userInfoResult.getMessage());
                swipeLayout.setRefreshing(false);

            }

        });
    }


    @Override
    public void onRefresh() {
        // 加载更新用户信息
        requestUserInfo(accessToken);
    }
}
