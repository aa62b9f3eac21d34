/*
 * Loads users near the device from GameApi into a two-column grid and pages through them. Every
 * request goes through requestNearbyUsers, whose isSelect argument decides the merge: "select"
 * clears the shared users list before adding the new page, and any other value appends. A
 * successful response stores two cursors in lastUserId and lastCursor, which onLoadMore sends
 * back. onRefresh and the gender popup restart with no cursor. The gender choice is kept in
 * genderFilter, so refreshes and later pages keep the same filter.
 */
package com.caltarix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;
import com.caltarix.adapter.NearbyPeopleAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.NearPeopleResult;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-column grid of nearby users. onRefresh() refreshes, onLoadMore() loads the next page, and a popup filters
 * by gender.
 */
public class NearPeopleActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener,
        com.aspsine.swipetoloadlayout.OnLoadMoreListener, OnRefreshListener {

    /**
     * Single list shared with the adapter through setItems; pages accumulate here and are cleared
     * only by "select" requests.
     */
    private List<NearPeopleResult.NearPeopleData.NearPeopleUser> users;
    private NearbyPeopleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Wraps adapter and is the adapter actually set on the RecyclerView.
     */
    private BaseRecyclerAdapter recyclerAdapter;
    private SwipeToLoadLayout swipeLayout;
    private Context context;
    private String latitude;
    private String longitude;
    /**
     * Cursor values from the last successful page; both stay null until a response with users
     * arrives, so an early load-more sends nulls.
     */
    private String lastUserId;
    private String lastCursor;
    private String accessToken;
    private PopupWindow popupWindow;
    private GenderFilterListener genderFilterListener;
    /**
     * Holds "2", "1" or "0" after a popup choice, and null before any choice.
     */
    private String genderFilter;
    /**
     * Check icons in popup order: woman, man, all; updateGenderIcons indexes into this list.
     */
    private List<ImageView> imageViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        titleText.setText("附近的人");
        // nearSettingImage and titleText are inherited from the base activity; the image is the
        // anchor that opens the gender popup.
        nearSettingImage.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_near_people);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayoutNearBy);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));

        adapter = new NearbyPeopleAdapter(this);
        recyclerAdapter = new BaseRecyclerAdapter(adapter);
        recyclerView.setAdapter(recyclerAdapter);
        users = new ArrayList<NearPeopleResult.NearPeopleData.NearPeopleUser>();
        // Both coordinates are null here and are sent as null in every request made from this
        // class.
        latitude = null;
        longitude = null;
        // First page: no cursors and no gender filter; the empty isSelect appends to the
        // still-empty list.
        requestNearbyUsers(null, null, null, null, null, null, "");

        nearSettingImage.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void showGenderPopup(View v) {


        // The popup, its listener and the icon list are built once and reused, so check marks
        // survive between openings.
        if (popupWindow == null) {
            imageViewList = new ArrayList<ImageView>();
            // Popup width is a third of the screen width, e.g. 1080 px gives 360 px; height wraps
            // its content.
            int screenWidth = getScreenSize(this)[0];
            View view = getLayoutInflater().inflate(R.layout.popup_window_near_people, null);
            // The anchor view is given as content first, then replaced by the inflated layout
            // through setContentView below.
            popupWindow = new PopupWindow(v, screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            genderFilterListener = new GenderFilterListener(popupWindow);
            view.findViewById(R.id.popup_window_near_people_woman).setOnClickListener(genderFilterListener);
            view.findViewById(R.id.popup_window_near_people_man).setOnClickListener(genderFilterListener);
            view.findViewById(R.id.popup_window_near_people_all).setOnClickListener(genderFilterListener);
            imageViewList.add((ImageView) view.findViewById(R.id.popup_window_near_people_woman_check));
            imageViewList.add((ImageView) view.findViewById(R.id.popup_window_near_people_man_check));
            imageViewList.add((ImageView) view.findViewById(R.id.popup_window_near_people_all_check));
            popupWindow.setContentView(view);

            // 半透明背景
            ColorDrawable dw = new ColorDrawable(0x90000000);
            popupWindow.setBackgroundDrawable(dw);

            // 设置好参数之后再show
            popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
            // With a background drawable set and outside touch enabled, a touch outside the popup
            // dismisses it.
            popupWindow.setOutsideTouchable(true);

        }
        // Shown below the tapped view each time it opens.
        popupWindow.showAsDropDown(v);
    }

    /**
     * 获得当前屏幕的尺寸
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the display width and index 1 the height, in pixels.
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        size[0] = wm.getDefaultDisplay().getWidth();
        size[1] = wm.getDefaultDisplay().getHeight();
        return size;
    }

    private class GenderFilterListener implements View.OnClickListener {
        private PopupWindow popupWindow;

        public GenderFilterListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View view) {
            // Each choice checks its icon, stores the gender code and reloads with "select" so the
            // list is replaced, not appended. For example, tapping man sets "1" and checks icon 1,
            // and later load-more calls still send "1".
            switch (view.getId()) {
                case R.id.popup_window_near_people_woman:
                    updateGenderIcons(0);
                    genderFilter = "2";
                    // 筛选女生
                    requestNearbyUsers(latitude, longitude, null, null, null, genderFilter, "select");
                    break;
                case R.id.popup_window_near_people_man:
                    updateGenderIcons(1);
                    genderFilter = "1";
                    // 筛选男生
                    requestNearbyUsers(latitude, longitude, null, null, null, genderFilter, "select");
                    break;
                case R.id.popup_window_near_people_all:
                    updateGenderIcons(2);
                    genderFilter = "0";
                    // 筛选所有
                    requestNearbyUsers(latitude, longitude, null, null, null, genderFilter, "select");
                    break;
                default:
                    break;
            }
            // The popup closes after any click, including ids not matched above.
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
        }

        public void updateGenderIcons(int index) {
            // Clears every check mark first so exactly one stays on; index must be 0 to 2,
            // matching the order used in showGenderPopup.
            for (int i = 0, size = imageViewList.size(); i < size; i++) {
                imageViewList.get(i).setImageResource(R.drawable.checkbox_off);
            }
            imageViewList.get(index).setImageResource(R.drawable.checkbox_on);
        }
    }

    @Override
    public void onClick(View view) {
        // The only view registered here is nearSettingImage, which becomes the popup's anchor.
        showGenderPopup(view);
    }

    /**
     * 请求附近人数据，适配器展示，处理刷新/加载更多状态
     */

    private void requestNearbyUsers(String latitude, String longitude, String lastUserId,
                                    String range, String lastCursor, String gender, final String isSelect) {


        // The parameters shadow the fields of the same names, so the callback uses
        // NearPeopleActivity.this to update the stored cursors.
        GameApi.getNearbyUsers(accessToken, latitude, longitude, lastUserId, range, lastCursor, gender).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse result) {
                handleFailure((NearPeopleResult) result);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((NearPeopleResult) response);
            }

            public void handleSuccess(NearPeopleResult nearPeopleResult) {
                // Only code 0 is processed; a null user list leaves the cursors and items
                // unchanged but still stops the indicators.
                if (nearPeopleResult.getCode() == 0) {
                    if (nearPeopleResult.getData().getUsers() != null) {
                        // These cursors feed the next load-more request in onLoadMore().
                        NearPeopleActivity.this.lastUserId = String.valueOf(nearPeopleResult.getData().getSursor1());
                        NearPeopleActivity.this.lastCursor = String.valueOf(nearPeopleResult.getData().getSursor2());

                        // isSelect is final so the callback can read it; "select" replaces the
                        // list, and anything else adds to it.
                        if (isSelect.equals("select")) {
                            users.clear();
                        }
                        users.addAll(nearPeopleResult.getData().getUsers());
                        // The same list object is handed over each time, then the inner adapter is
                        // notified.
                        adapter.setItems(users);
                        adapter.notifyDataSetChanged();
                    }
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                }

            }

            public void handleFailure(NearPeopleResult result) {
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * 触发刷新
     */
    @Override
    public void onRefresh() {
        // Restarts from the first page with the current gender filter and replaces the list.
        requestNearbyUsers(latitude, longitude, null, null, null, genderFilter, "select");
    }

    /**
     * 触发加载更多
     */
    @Override
    public void onLoadMore() {
        // Sends the stored cursors and appends the next page.
        requestNearbyUsers(latitude, longitude, lastUserId, null, lastCursor, genderFilter, "");

    }
}
