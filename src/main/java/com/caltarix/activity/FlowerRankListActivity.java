/*
 * Shows two rankings, today's and yesterday's, as two RecyclerViews under a two-tab TabLayout.
 * Picking a tab switches which list is visible. loadRank calls GameApi.getRankList with rank type
 * 1 for the first list or -1 for the second. On success it rebuilds the matching list with a fresh
 * adapter. Both ranks are requested once in onCreate, and the selected one is requested again on
 * every tab selection. The two lists must be looked up before loadRank runs, because its callbacks
 * write into them.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.caltarix.R;
import com.caltarix.adapter.FlowerAdapter;
import com.caltarix.adapter.FlowerRankAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.UserPage;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 花魁榜,今日和昨日
 */

public class FlowerRankListActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private FlowerRankAdapter todayAdapter;
    private FlowerAdapter yesterdayAdapter;
    private RecyclerView todayList, yesterdayList;
    private String accessToken;
    private List<UserPage.UserInfo2> rankItems = new ArrayList<UserPage.UserInfo2>();
    private long serverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_flower_list);
        getSupportActionBar().hide();
        // 返回
        ((ImageButton) findViewById(R.id.action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing token is passed on as null; loadRank does not check it.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        serverTime = UserIdUtils.getUserId();
        setupTabs();
        todayList = (RecyclerView) findViewById(R.id.recyclerView1);
        yesterdayList = (RecyclerView) findViewById(R.id.recyclerView2);
        // Both ranks are fetched up front so either tab already has data. The responses may arrive
        // in either order, since each fills only its own list.
        loadRank(accessToken, 1);
        loadRank(accessToken, -1);

    }


    private void setupTodayList(List<UserPage.UserInfo2> todayRankItems) {
        todayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // getAdapter() is null only before the first successful load, so the divider is added once
        // and is not stacked on later reloads.
        if (todayList.getAdapter() == null) {
            todayList.addItemDecoration(new DividerDecoration(this, 1, 1, R.color.eee_gray));
        }
        // A new adapter is built on every response, so each reload replaces the whole list rather
        // than appending to it.
        todayAdapter = new FlowerRankAdapter(this, todayRankItems);
        todayList.setAdapter(todayAdapter);
        todayAdapter.notifyDataSetChanged();
    }

    private void loadRank(String accessToken, final int rankType) {
        GameApi.getRankList(accessToken, rankType)
                .execute(new ResponseCallback<UserPage>() {

                    @Override
                    public void onSuccess(UserPage result) {
                        // Any rank type other than 1 or -1 is ignored.
                        if (rankType == 1) {
                            List<UserPage.UserInfo2> items = result.getList();
                            setupTodayList(items);
                        } else if (rankType == -1) {
                            setupYesterdayList(result.getList());
                        }
                    }

                    // Failures are swallowed, and the list keeps whatever it showed before.
                    @Override
                    public void onFailure(UserPage error) {

                    }
                });
    }

    /**
     * Same steps as setupTodayList, but yesterday's rows use FlowerAdapter instead of
     * FlowerRankAdapter.
     */
    private void setupYesterdayList(List<UserPage.UserInfo2> yesterdayRankItems) {
        yesterdayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (yesterdayList.getAdapter() == null) {
            yesterdayList.addItemDecoration(new DividerDecoration(this, 1, 1, R.color.eee_gray));
        }
        yesterdayAdapter = new FlowerAdapter(this, yesterdayRankItems);
        yesterdayList.setAdapter(yesterdayAdapter);
        yesterdayAdapter.notifyDataSetChanged();
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // MODE_FIXED gives both tabs equal width across the bar.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText("今日花魁榜"));
        tabLayout.addTab(tabLayout.newTab().setText("昨日花魁榜"));
        // The listener is attached after both tabs are added, so the automatic selection of the
        // first tab does not reach it; the two loads in onCreate cover the initial state.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the first tab added (today) and 1 the second (yesterday). Each
                // selection re-fetches that rank and swaps which RecyclerView is visible.
                if (tab.getPosition() == 0) {
                    loadRank(accessToken, 1);
                    todayList.setVisibility(View.VISIBLE);
                    yesterdayList.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    loadRank(accessToken, -1);
                    yesterdayList.setVisibility(View.VISIBLE);
                    todayList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so it does not refresh the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
