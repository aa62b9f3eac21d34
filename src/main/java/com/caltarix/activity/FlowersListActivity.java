/*
 * Lists the users who sent flowers, fetched from one of two GameApi endpoints chosen by the
 * articalFlg intent extra, into a RecyclerView inside a SwipeToLoadLayout. The target id comes
 * from the user_id extra, which must be a numeric string. Both fetch methods end in showFlowers or
 * showFlowersError, which share the pageIndex, rankData and swipeLayout state. showFlowers merges
 * later pages into rankData through ResultMerger, passes the result to FlowerListAdapter and stops
 * the matching spinner. Pull-to-refresh repeats the same request with the current pageIndex.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;
import com.caltarix.adapter.FlowerListAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.NearPeopleResult;
import com.caltarix.lib.model.UserPage;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页收到鲜花的人员列表
 */
public class FlowersListActivity extends BaseSlideClosableActivityV2
        implements View.OnClickListener, com.aspsine.swipetoloadlayout.OnLoadMoreListener, OnRefreshListener {

    private Context activity;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private FlowerListAdapter flowerAdapter;
    private BaseRecyclerAdapter wrappedAdapter;
    private String accessToken;
    private UserPage rankData;
    /**
     * Page size and 1-based page number sent with each request. A pageIndex above 1 selects the
     * merge path and the load-more spinner in showFlowers and showFlowersError.
     */
    private long pageSize = 20;
    private long pageIndex = 1;
    private LinearLayout emptyView;
    private List<NearPeopleResult.NearPeopleData.NearPeopleUser> flowerItems;
    private long userId;
    private boolean articleMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_flowers_list);
        // The extra defaults to false, which selects getGiftList with type 2.
        articleMode = getIntent().getBooleanExtra("articalFlg", false);
        titleText.setText("鲜花榜");
        // 获取用户数据
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        // Long.valueOf throws NumberFormatException when the extra is missing or not a number, so
        // callers must supply user_id as digits.
        userId = Long.valueOf(getIntent().getStringExtra("user_id"));
        emptyView = (LinearLayout) findViewById(R.id.activity_flower_list_none_bg_bg);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayoutFlower);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(activity, 1, 1, R.color.eee_gray));
        flowerAdapter = new FlowerListAdapter(this);
        // The RecyclerView sees the BaseRecyclerAdapter wrapper, while new data is set on the
        // inner FlowerListAdapter.
        wrappedAdapter = new BaseRecyclerAdapter(flowerAdapter);
        recyclerView.setAdapter(wrappedAdapter);
        flowerItems = new ArrayList<>();
        Log.e("mArticalId-------", "" + userId);
        // 根据 articalFlg 选择请求
        if (articleMode) {
            fetchFlowersPage(userId, pageIndex, pageSize);
        } else if (!articleMode) {
            fetchFlowersArticle(userId, 2, pageIndex, pageSize);
        }

    }

    @Override
    public void onClick(View v) {
    }

    private void fetchFlowersPage(long giftId, long pageIndex, long pageSize) {
        GameApi.getGiftArticle(accessToken, giftId, pageIndex, pageSize).execute(new ResponseCallback<UserPage>() {
            @Override
            public void onSuccess(UserPage result) {
                // A non-zero code is dropped here. fetchFlowersArticle instead passes every
                // success to showFlowers, where an empty list still shows the empty view before
                // the code is checked.
                if (result.getCode() == 0) {
                    showFlowers(result);
                }
            }

            @Override
            public void onFailure(UserPage error) {
                showFlowersError(error);
            }
        });
    }

    private void fetchFlowersArticle(long giftId, long type, long pageIndex, long pageSize) {
        GameApi.getGiftList(accessToken, giftId, type, pageIndex, pageSize).execute(new ResponseCallback<UserPage>() {
            @Override
            public void onSuccess(UserPage result) {
                showFlowers(result);
            }

            @Override
            public void onFailure(UserPage error) {
                showFlowersError(error);
            }
        });
    }

    public void showFlowers(UserPage result) {
        // Emptiness is detected by the list printing as "[]". In this class the empty view is
        // never hidden again, even if a later response has items.
        if (result.getList().toString().equals("[]")) {
            emptyView.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        }

        if (result.getCode() == 0) {
            UserPage mergeFlowerItems;
            // On page 1 the response replaces rankData. On later pages ResultMerger combines it
            // with the rows already held, and the cast assumes it returns a UserPage.
            if (pageIndex > 1) {
                mergeFlowerItems = (UserPage) ResultMerger.mergeResults(rankData, result);
                rankData = mergeFlowerItems;
            } else {
                rankData = result;
            }
            Log.e("============", "============" + rankData);
            flowerAdapter.setFlowerData(rankData);
            flowerAdapter.notifyDataSetChanged();
            // Stops the spinner that started the request: load-more for later pages, refresh for
            // page 1.
            if (pageIndex > 1) {
                swipeLayout.setLoadingMore(false);
            } else {
                swipeLayout.setRefreshing(false);
            }
            // Load-more is switched off once the current page reaches the server's total. For
            // example, with total 3 it turns off when pageIndex is 3.
            if (pageIndex >= result.getTotal()) {
                swipeLayout.setLoadMoreEnabled(false);
            }
        }

    }

    public void showFlowersError(UserPage error) {
        // Stops the same spinner that showFlowers would, so a failed request does not leave it
        // spinning. AppUtils then handles the error code, and the message is shown as a long
        // toast.
        if (pageIndex > 1) {
            swipeLayout.setLoadingMore(false);
        } else {
            swipeLayout.setRefreshing(false);
        }
        AppUtils.handleErrorCode(activity, error.getCode(), error.getMessage());
        MessageUtils.showToast(error.getMessage(), Toast.LENGTH_LONG);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Re-issues the request chosen in onCreate with the current pageIndex. With pageIndex at
        // 1, showFlowers replaces rankData instead of merging.
        if (articleMode) {
            fetchFlowersPage(userId, pageIndex, pageSize);
        } else if (!articleMode) {
            fetchFlowersArticle(userId, 2, pageIndex, pageSize);
        }
    }
}
