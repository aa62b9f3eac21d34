/*
 * Shows the user's VIP level screen. onResume requests the avatar and the VIP task list with the
 * token read in onCreate. When the list arrives, updateLevelUi works out the level from the first
 * item's recharge total, passes it to VipLevelAdapter and scrolls the horizontal list. Adapter
 * position p stands for VIP level p, backed by levelItems.get(p - 1). Whenever VipSnapHelper
 * settles on a card, bindLevelInfo fills the recharge, privilege and button views for that level
 * and stores its reward ids. The button's label then decides what onClick does, and claimReward
 * sends the stored ids and reloads the list without re-rendering.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.VipLevelAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelfVipActivity extends AppCompatActivity implements View.OnClickListener, VipLevelAdapter.OnLevelClickListener {
    private static final int overlayColor = Color.parseColor("#20000000");
    private LinearLayout backLayout;         // 返回键
    private TextView levelText;              // 等级文本指示
    private TextView moneyText;              // 充值金额
    private TextView expText;                // 等级经验
    private TextView baoText;                // 专属特权
    private TextView powerText;              // vip特权
    private ImageView iconImage;             // 头像icon
    private Button receiveButton;            // 领取奖励按钮
    /**
     * Level used for display and scrolling; updateLevelUi raises a computed 0 to 1 so that the
     * first card is shown.
     */
    private int level = 0;                   // 当前等级
    private int totalRecharge;               // 截至目前冲值总额
    private LinearLayoutManager layoutManager;
    private RecyclerView vipRecycler;        // VIP等级列表的RecyclerView
    private ImageView vipIcon;               // 头像
    /**
     * Task id and type of the level most recently bound by bindLevelInfo; claimReward sends these,
     * so a claim applies to whichever level was bound last.
     */
    private long rewardId;                   // 奖励任务号
    private long rewardCode;                 // 奖励值
    private String accessToken;              // token
    /**
     * Level computed from the recharge total before updateLevelUi lifts 0 to 1; bindLevelInfo
     * compares each level against it to pick which money text to show.
     */
    int previousLevel;    // 之前的等级
    int currentLevel;     // 当前的等级
    private int vipListType = 3;
    private Context context;
    private VipLevelAdapter vipAdapter;
    /**
     * Replaced whole by each successful loadVipList. Item i describes VIP level i + 1, and its
     * getName() holds that level's threshold as an integer string. Item 0's getMoney() is read as
     * the user's recharge total.
     */
    private List<TaskListResult.TaskItem> levelItems = new ArrayList<>();
    private int[] vipIconIds = {R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5, R.drawable.vip6,
            R.drawable.vip7, R.drawable.vip8, R.drawable.vip9, R.drawable.vip10};

    private int levelThreshold; // 当前等级所需的充值金额
    private int[] vipAdapterIcons = {R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5,
            R.drawable.vip6, R.drawable.vip7, R.drawable.vip8, R.drawable.vip9, R.drawable.vip10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_selfvip);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        // Null when no token has been saved; the value is passed unchanged to every request on
        // this screen.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from RechargeActivity shows the new
        // total and button state.
        loadAvatar(accessToken);
        loadVipList(vipListType, accessToken, 0);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        vipIcon = (ImageView) findViewById(R.id.slefvip_icon);
        backLayout = (LinearLayout) findViewById(R.id.vip_back);
        vipRecycler = (RecyclerView) findViewById(R.id.vip_recycler);
        levelText = (TextView) findViewById(R.id.vip_level);
        iconImage = (ImageView) findViewById(R.id.slefvip_icon);
        moneyText = (TextView) findViewById(R.id.tv_vip_money);
        expText = (TextView) findViewById(R.id.tv_vip_exp);
        baoText = (TextView) findViewById(R.id.tv_vip_bao);
        powerText = (TextView) findViewById(R.id.vip_power);
        receiveButton = (Button) findViewById(R.id.bt_vip_receive);
        receiveButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Horizontal, not reversed, so adapter position grows left to right with the level.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        vipRecycler.setLayoutManager(layoutManager);
        vipAdapter = new VipLevelAdapter(vipAdapterIcons, this);
        SpacingDecoration spacingDecoration = new SpacingDecoration(10);
        vipRecycler.addItemDecoration(spacingDecoration);
        vipRecycler.setAdapter(vipAdapter);
        vipAdapter.setListener(this);
        // Snapping centres a card, and the helper then binds that card's level into the detail
        // views.
        VipSnapHelper vipSnapHelper = new VipSnapHelper();
        vipSnapHelper.attachToRecyclerView(vipRecycler);
    }

    /**
     * 更新界面
     */
    private void updateLevelUi() {
        if (levelItems.size() != 0) {
            // The amount is in cents, as the division by 100 in bindLevelInfo shows;
            // VipLevel.calculateLevel turns it into the level number.
            totalRecharge = levelItems.get(0).getMoney();    //充值金额（单位分）
            level = VipLevel.calculateLevel(totalRecharge);//计算vip等级
            previousLevel = level;
        }
        if (levelItems.size() != 0) {
            // Threshold of the current level, with level 0 reading item 0; for example level 3
            // reads item 2's name.
            levelThreshold = Integer.valueOf(levelItems.get(Math.max(level, 1) - 1).getName());
        }
        //渲染页面
        if (level == 0) {
            // Level 0 hands 0 to the adapter but is then treated as level 1 for scrolling and
            // binding.
            refreshAdapterLevel(0);
            level = 1;
            levelText.setText("普通用户");
        } else {
            refreshAdapterLevel(level);
            levelText.setText("VIP" + level);
        }
        currentLevel = level;
        // Levels 0 and 1 bind item 0 directly here; higher levels get their details only once the
        // snap helper settles on a card.
        if (previousLevel == 0 && levelItems.size() != 0) {
            bindLevelInfo(levelItems.get(0), 1, true);
        } else if (previousLevel == 1 && levelItems.size() != 0) {
            bindLevelInfo(levelItems.get(0), 1, true);
        }
        if (vipRecycler != null) {
            // Scrolls to one position past the level, so level 4 targets position 5; level 10
            // targets 11.
            if (level == 10) {
                vipRecycler.smoothScrollToPosition(11);
            } else {
                vipRecycler.smoothScrollToPosition(level + 1);
            }
        }
    }

    /**
     * Initialised while currentLevel is still 0, so it starts at 0; afterwards it holds the last
     * tapped or snapped position.
     */
    int snapPosition = currentLevel;

    @Override
    public void onLevelClick(View view, int position) {
        // Scrolls one position further in the direction of the tap. With the snap at 3, tapping 5
        // scrolls to 6 and tapping 2 scrolls to 1; either way the tapped position is recorded.
        if (position > snapPosition) {
            vipRecycler.smoothScrollToPosition(position + 1);
            snapPosition = position;
        } else {
            vipRecycler.smoothScrollToPosition(position - 1);
            snapPosition = position;
        }
    }

    /**
     * 加载等级icon
     */
    private void refreshAdapterLevel(int level) {
        vipAdapter.setLevelData(level, totalRecharge, levelThreshold);
    }

    /**
     * 寻找最接近的点
     */
    public class VipSnapHelper extends LinearSnapHelper {
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
            // Logs the chosen position and returns the superclass result unchanged.
            Log.e("position", super.findTargetSnapPosition(lm, velocityX, velocityY) + "");
            return super.findTargetSnapPosition(lm, velocityX, velocityY);
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // LinearSnapHelper returns the child nearest the list's centre, or null if there is
            // none; the resulting position is capped at 10 so that it maps onto a level.
            View view = super.findSnapView(layoutManager);
            if (view != null) {
                Log.e("test", "---findSnapView---" + SelfVipActivity.this.layoutManager.getPosition(view));
                snapPosition = SelfVipActivity.this.layoutManager.getPosition(view);
                if (snapPosition > 10) {
                    snapPosition = 10;
                }
            }
            // Position p binds item p - 1 as level p; position 0, or an empty list, leaves the
            // views as they are.
            if (levelItems.size() != 0 && snapPosition != 0) {
                bindLevelInfo(levelItems.get(snapPosition - 1), snapPosition, false);
            }
            return view;
        }
    }

    /**
     * 绑定等级相关信息
     */
    private void bindLevelInfo(TaskListResult.TaskItem task, int i, boolean isCurrentMax) {
        // Stored so that claimReward can send them for this level.
        rewardId = task.getTaskId();         // 是领取奖励的id
        rewardCode = task.getType();          // 领取奖励的类型类型
        //充值金额数据绑定
        if (i - previousLevel == 1) {
            moneyText.setText("距离当前等级需充值¥" + String.valueOf((Integer.valueOf(task.getName()) - totalRecharge) / 100));
        } else {
            moneyText.setText("累计充值¥" + String.valueOf(Integer.valueOf(task.getName()) / 100)+ "，到达当前等级");
        }

        //vip特权等级绑定
        powerText.setText("VIP" + i + "特权");
        //经验值数据绑定
        expText.setText("+" + i * 10 + "%");
        //宝数绑定
        baoText.setText(task.getReward());
        // These labels must match the strings onClick compares. A status other than 2, 3 or 4
        // leaves the button as the previously bound level left it.
        if (task.getStatus() == 2) {         //状态为2的时候设置按钮为充值按钮
            receiveButton.setClickable(true);
            receiveButton.setBackgroundResource(R.drawable.vip_btn_get_nor);
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setText("充值");
        } else if (task.getStatus() == 3) {     //状态为3的时候设置按钮为领取按钮
            receiveButton.setClickable(true);
            receiveButton.setBackgroundResource(R.drawable.vip_btn_get_nor);
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setText("领取");
        } else if (task.getStatus() == 4) {     //状态为4的时候设置按钮已经领取
            receiveButton.setClickable(false);
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setText("已领取");
            receiveButton.setBackgroundResource(R.drawable.vip_btn_get_dis);
            // Passes level i to the adapter as its highlight position.
            vipAdapter.setHighlightPosition(i);

        }
    }

    /**
     * 加载头像
     */
    public void loadAvatar(String token) {
        GameApi.getMyInfo(token).execute(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult response) {
                // Only code 0 loads the avatar; any other code or a failure leaves the current
                // image.
                if (response.getCode() == 0) {
                    ImageLoader.loadAvatar(vipIcon, response.getData().getAvatar());
                }
            }

            @Override
            public void onFailure(UserInfoResult response) {

            }
        });
    }

    /**
     * 加载vip信息
     */
    private void loadVipList(int vipListType, String token, final int loadMode) {
        GameApi.getTask(vipListType, token).execute(new ResponseCallback<TaskListResult>() {
            @Override
            public void onSuccess(TaskListResult result) {
                // loadMode 0 rebuilds the whole screen. Any other mode, such as the one
                // claimReward uses, only replaces the data, so the button state set there is kept.
                levelItems = result.getList();
                if (loadMode == 0) {
                    updateLevelUi();  // 更新 UI
                }
            }

            @Override
            public void onFailure(TaskListResult response) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_back:
                onBackPressed();
                break;
            case R.id.bt_vip_receive:
                // Picks the action from the label set by bindLevelInfo or claimReward; the claimed
                // label matches neither branch and does nothing.
                if (receiveButton.getText().equals("充值")) {
                    startActivity(new Intent(this, RechargeActivity.class));
                } else if (receiveButton.getText().equals("领取")) {
                    claimReward();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 升级领取奖励
     */
    private void claimReward() {
        // Sends the ids of the level bound last.
        GameApi.receiveReward(accessToken, rewardCode, rewardId).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                MessageUtils.showToast("领取成功", 2);
                // Puts the button into its claimed state locally, then reloads with mode 1 so that
                // updateLevelUi does not run and the list does not scroll.
                receiveButton.setVisibility(View.VISIBLE);
                receiveButton.setText("已领取");
                receiveButton.setBackgroundResource(R.drawable.vip_btn_get_dis);
                receiveButton.setClickable(false);
                loadVipList(vipListType, accessToken, 1);
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Failures go to the shared error handler with the server's code and message.
                AppUtils.handleErrorCode(SelfVipActivity.this, response.getCode(), response.getMessage());
            }
        });
    }
}
