/*
 * Lists the newest posts of one forum branch, page by page. The paging works as in the hot list:
 * page 1 replaces accumulatedData, later pages are merged onto it, and failed later pages roll the
 * counter back. Each time the tab becomes visible, and each time a PUBLISH_ARTICAL_SUCCESS event
 * arrives, the list reloads from page 1. SEND_FLOWER_MES_SHARE events patch the selected post in
 * place. setActivity and setBranchId must be called before the fragment is shown, since the
 * visibility handler calls the activity and loadData reads branchId.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.activity.BranchQuanZiActivity;
import com.caltarix.adapter.ForumAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

//版块下的最新帖子的fragment
public class BranchNewFragment extends Fragment implements OnLoadMoreListener, ForumAdapter.OnBottomRefreshListener, DataListener {
    private String accessToken = null;
    private CommentDetailResult response;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ForumAdapter adapter;
    private BranchQuanZiActivity activity;
    private SwipeToLoadLayout swipeLayout;
    private List<String> items = new ArrayList<>();
    /**
     * 1-based number of the newest page requested; onLoadMore raises it, and a failed later page
     * lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    private String branchIdText = null;
    private long branchId;
    private int count = 0;
    /**
     * Posts shown so far, built from the page-1 response with later pages merged in; the event
     * handler edits its entries in place.
     */
    private CommentDetailResult accumulatedData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_branch_view, null);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        initViews(view);
        loadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible re-registers for both events and reloads from page 1, so the list is
        // fresh after switching tabs. In a pager this can run before onCreateView, while adapter
        // is still null.
        if (isVisibleToUser) {
            activity.setGambitVisible(true);
            EventBus.getInstance().register(EventType.PUBLISH_ARTICAL_SUCCESS, this);
            EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this);
            page = 1;
            loadData();
            Log.e("界面可见","============");
        } else {
            Log.e("界面----不可见","============");
            EventBus.getInstance().unregister(this);
        }
    }


    private void loadData() {
        // Remembers which page this request was for, since page may change before the answer
        // arrives.
        final int requestPage = page;
        GameApi.getNewArticles(page, pageSize, accessToken, 2, branchId)
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(BaseResponse baseResponse) {
                        // Example: load-more raised page to 4 and that request fails; page is
                        // still 4, so it goes back to 3 and the next load-more retries 4. If a
                        // refresh has already reset page to 1, the value is kept. Only later pages
                        // touch the load-more spinner.
                        if (requestPage > 1) {
                            if (page == requestPage) {
                                page--;
                            }
                            swipeLayout.setLoadingMore(false);
                        }
                        handleError((CommentDetailResult) baseResponse);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleResponse((CommentDetailResult) baseResponse);
                    }

                    public void handleError(CommentDetailResult response) {
                        AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
                    }

                    public void handleResponse(CommentDetailResult response) {
                        BranchNewFragment.this.response = response;
                        // Code 0 means the list is replaced or extended; any other code changes
                        // nothing.
                        if (BranchNewFragment.this.response.getCode() == 0) {
                            if (requestPage > 1) {
                                accumulatedData = (CommentDetailResult) ResultMerger.mergeResults(accumulatedData, response);
                            } else {
                                accumulatedData = response;
                            }
                            // adapter is null when setUserVisibleHint started the load before
                            // initViews ran; the data is still stored in accumulatedData.
                            if (adapter != null) {
                                adapter.setPostList(accumulatedData);
                                adapter.notifyDataSetChanged();

                            }
                            // Only load-more requests (page above 1) have a spinner running.
                            if (requestPage > 1) {
                                swipeLayout.setLoadingMore(false);
                            }
                        }
                    }
                });
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_content_LL);
        // The empty-state layout starts hidden.
        emptyLayout.setVisibility(View.GONE);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ForumAdapter(getContext(), 2);
        recyclerView.setAdapter(adapter);
        adapter.setBottomRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("===滑动====", "====" + dy + "====");
                // Moves of more than 10 px downward call setGambitVisible(false), moves of more
                // than 10 px upward call setGambitVisible(true), and anything in between is
                // ignored.
                if (dy > 10) {
                    activity.setGambitVisible(false);
                } else if (dy < -10) {
                    activity.setGambitVisible(true);
                }
            }
        });
    }

    public void setBranchId(String mBranchID) {
        branchIdText = mBranchID;
        Log.e("mBranchID---------", String.valueOf(branchIdText));
        // null keeps the earlier branchId (0 by default); text that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if (branchIdText != null) {
            this.branchId = Long.parseLong(branchIdText);
        }
    }


    @Override
    public void onLoadMore() {
        //滑动到底部加载
        page++;
        loadData();
    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        if (type.equals(EventType.SEND_FLOWER_MES_SHARE)) {
            // The adapter's selected index addresses accumulatedData, the list it was given; data
            // must be a Message.
            int index = adapter.getSelectedIndex();
            CommentDetailResult.CommentDetail detail = accumulatedData.getList().get(index);
            int what = 0;
            Message msg = (Message) data;
            // A positive int in obj becomes the post's flower count, and what == 100 adds one
            // comment to it; the shared list is then handed back to the adapter for redrawing.
            if (msg.obj != null) {
                int obj = (int) msg.obj;
                if (obj > 0) {
                    detail.setFlower(obj);
                }
            }
            what = msg.what;
            if (what == 100) {
                int commentCnt = detail.getCommentCnt();
                detail.setCommentCnt(commentCnt+1);

            }
            adapter.setPostList(accumulatedData);
            adapter.notifyDataSetChanged();
        } else if (type.equals(EventType.PUBLISH_ARTICAL_SUCCESS)) {
            page = 1;
            loadData();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also unregisters here, for a view destroyed while still visible.
        EventBus.getInstance().unregister(this);
        Log.e("onDestroyView---------", "0000000");
    }

    @Override
    public void onBottomRefresh() {
        // Resetting to page 1 means the answer replaces the list rather than being merged onto it.
        refresh();
        recyclerView.scrollToPosition(1);
    }


    private void refresh() {
        page = 1;
        loadData();
    }

    public void setActivity(BranchQuanZiActivity activity) {
        this.activity = activity;
    }
}
