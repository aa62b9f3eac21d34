/*
 * Main game screen: a banner plus a paged grid of games that pulls down to refresh and pulls up to
 * load more. loadGames requests 20 items per page; page 1 replaces the list and later pages are
 * merged into it, while the page field tracks the last page asked for. Tapping a game, or the
 * user-info icon, first asks the server for a URL and then opens it in GameWebActivity. The access
 * token is read once in onCreate and reused by both of those requests.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.adapter.GameListAdapter2;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.StrokeListResult;
import com.caltarix.lib.model.ContentResponse;
import com.caltarix.lib.model.GameIndexInfo;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.mainview.GameBanner;
import com.caltarix.widget.zoomview.NoScrollGridView;

/**
 * 游戏主界面
 */
public class GameActivity extends BaseSlideClosableActivityV2 implements AdapterView.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private GameBanner banner;
    private NoScrollGridView gridView;
    /**
     * Holds every loaded page merged together; it stays null until the first successful page-1
     * response, which onItemClick checks for.
     */
    private GameIndexInfo gameList;
    private GameListAdapter2 gameAdapter;
    private String accessToken;
    /**
     * Last page requested by onLoadMore or onRefresh; loadGames' parameter with the same name
     * hides it inside that method.
     */
    private int page = 1;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleText and settingImage are set up before setContentView.
        titleText.setText("");
        settingImage.setImageResource(R.drawable.game_user_info);
        settingImage.setVisibility(View.VISIBLE);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openUserInfo();
            }
        });
        setContentView(R.layout.activity_game);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        banner = (GameBanner) findViewById(R.id.game_banner);
        gridView = (NoScrollGridView) findViewById(R.id.game_grid_list);
        gridView.setOnItemClickListener(this);
        gameAdapter = new GameListAdapter2(this);
        gridView.setAdapter(gameAdapter);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The first load asks for page 1, matching the page field's starting value.
        loadGames(1, 20);
        loadBanner();
    }

    private void loadGames(final int page, int pageSize) {
        GameApi.getGameIndex(page, pageSize)
                .execute(new ResponseCallback<GameIndexInfo>() {
                    @Override
                    public void onSuccess(GameIndexInfo response) {
                        if (response.getCode() == 0) {
                            // Later pages are merged into the list already loaded and end the
                            // load-more spinner; page 1 replaces the list and ends the refresh
                            // spinner.
                            if (page > 1) {
                                swipeLayout.setLoadingMore(false);
                                gameList = (GameIndexInfo) ResultMerger.mergeResults(gameList, response);
                            } else {
                                swipeLayout.setRefreshing(false);
                                gameList = response;
                            }
                            gameAdapter.setData(gameList);
                            // total is compared with a page number, so it is used as a page count:
                            // with total 3, loading page 3 turns load-more off.
                            if (page >= response.getTotal()) {
                                swipeLayout.setLoadMoreEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(GameIndexInfo response) {
                        if (page > 1) {
                            swipeLayout.setLoadingMore(false);
                            // Rolls the field back only if no newer request has moved it, so the
                            // next pull-up asks for the same page again. Example: page 3 fails →
                            // field is 2 → onLoadMore asks for 3 again.
                            if (GameActivity.this.page == page)
                                GameActivity.this.page--;
                        } else {
                            swipeLayout.setRefreshing(false);
                        }
                        AppUtils.handleErrorCode(GameActivity.this, response.getCode(), response.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gameList != null) {
            // position indexes straight into the merged game list that the adapter shows.
            String cName = gameList.getGameList().get(position).getName();
            openGameDetail(gameList.getGameList().get(position).getId(), cName);
        }
    }



    /**
     * A successful login reply carries the game's URL, which opens in the web view under the name
     * of the tapped game.
     */
    private void openGameDetail(String classId,final String className) {
        GameApi.loginGame(classId, accessToken).execute(new ResponseCallback<ContentResponse>() {
            @Override
            public void onSuccess(ContentResponse response) {
                if (response.getCode() == 0) {
                    Intent intent = new Intent(GameActivity.this, GameWebActivity.class);
                    intent.putExtra("class_url", response.getData().getUrl());
                    intent.putExtra("class_name", className);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(ContentResponse response) {
                AppUtils.handleErrorCode(GameActivity.this, response.getCode(), response.getMessage());
            }
        });
    }

    /**
     * Same flow as openGameDetail, but the user-center title comes from the response instead of
     * the tapped item.
     */
    private void openUserInfo() {
        GameApi.getUserCenter(accessToken).execute(new ResponseCallback<ContentResponse>() {
            @Override
            public void onSuccess(ContentResponse response) {
                if (response.getCode() == 0) {
                    Intent intent = new Intent(GameActivity.this, GameWebActivity.class);
                    intent.putExtra("class_url", response.getData().getUrl());
                    intent.putExtra("class_name", response.getData().getTitle());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(ContentResponse response) {
                AppUtils.handleErrorCode(GameActivity.this, response.getCode(), response.getMessage());
            }
        });
    }

    private void loadBanner() {
        GameApi.getGameBanners()
                .execute(new ResponseCallback<StrokeListResult>() {
                    @Override
                    public void onSuccess(StrokeListResult response) {
                        if (response.getCode() == 0) {
                            // The banner is only refreshed on code 0; a non-zero code in a
                            // successful reply is ignored.
                            banner.refresh(response);
                        }
                    }

                    @Override
                    public void onFailure(StrokeListResult response) {
                        AppUtils.handleErrorCode(GameActivity.this, response.getCode(), response.getMessage());
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request; loadGames' failure callback rolls it back.
        page++;
        loadGames(page, 20);
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next load-more asks for page 2.
        page = 1;
        loadGames(1, 20);
    }
}
