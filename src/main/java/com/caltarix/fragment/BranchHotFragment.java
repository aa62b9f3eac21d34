/*
 * Lists the hot posts of one forum branch, page by page. loadData asks GameApi for the current
 * page: page 1 replaces the shown data, later pages are merged onto it, and the adapter is redrawn
 * after each successful answer. Swiping up at the bottom advances the page, while the adapter's
 * bottom-refresh callback resets to page 1. setActivity and setBranchId must be called before the
 * fragment is shown, because loadData reads branchId and the visibility and scroll handlers call
 * the activity. While visible, the fragment listens for SEND_FLOWER_MES_SHARE events and patches
 * the selected post's counts in place.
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

//版块下的最热帖子的fragment
public class BranchHotFragment extends Fragment implements OnLoadMoreListener,ForumAdapter.OnBottomRefreshListener, DataListener {

    private String accessToken = null;
    /**
     * Most recent response passed to handleResponse, whatever its code.
     */
    private CommentDetailResult response;
    private RecyclerView recyclerView;
    private ForumAdapter adapter;
    private BranchQuanZiActivity activity;
    private SwipeToLoadLayout swipeLayout;
    private List<String> items = new ArrayList<>();
    /**
     * 1-based number of the newest page requested; onLoadMore raises it before loading, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    private String branchIdText = null;
    private long branchId;

    /**
     * Every post shown so far: the page-1 response itself, with each later page merged in by
     * ResultMerger. onDataChanged edits its entries directly.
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
        // Event registration follows visibility, so only the shown tab reacts to
        // SEND_FLOWER_MES_SHARE; activity must already be set when this runs.
        if (isVisibleToUser) {
            activity.setGambitVisible(true);
            EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this);
        } else {
            EventBus.getInstance().unregister(this);
        }
    }

    private void loadData() {
        // Captured so the callback knows which page it answered, even if page has changed since,
        // e.g. when a refresh reset it to 1 while page 3 was still loading.
        final int requestPage = page;
        GameApi.getNewArticles(page, pageSize, accessToken, 1, branchId)
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure(BaseResponse baseResponse) {
                        // Only later pages roll back. Example: onLoadMore made page 3 and that
                        // request fails; page is still 3, so it drops to 2 and the next load-more
                        // asks for 3 again. If a refresh has meanwhile set page to 1, page no
                        // longer equals 3 and is left alone. The load-more spinner stops either
                        // way.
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
                        BranchHotFragment.this.response = response;
                        // Code 0 marks success; any other code leaves the shown list as it was.
                        if (BranchHotFragment.this.response.getCode() == 0) {
                            if (requestPage > 1) {
                                accumulatedData = (CommentDetailResult) ResultMerger.mergeResults(accumulatedData, response);
                            } else {
                                accumulatedData = response;
                            }
                            if (adapter != null) {
                                adapter.setPostList(accumulatedData);
                                adapter.notifyDataSetChanged();
                            }
                            // Page 1 is loaded on creation or refresh, not through the load-more
                            // gesture, so only later pages have a spinner to stop.
                            if (requestPage > 1) {
                                swipeLayout.setLoadingMore(false);
                            }
                        }
                    }
                });
    }

    private void initViews(View view) {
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
                // A downward scroll of more than 10 px calls setGambitVisible(false), an upward
                // one of more than 10 px calls it with true; smaller moves change nothing.
                if (dy > 10) {
                    activity.setGambitVisible(false);
                } else if (dy < -10) {
                    activity.setGambitVisible(true);
                }

            }
        });
    }

    public void setBranchId(String branchId) {
        branchIdText = branchId;
        Log.e("mBranchID---------", String.valueOf(branchIdText));
        // A null id leaves branchId at its previous value (0 if never set). A non-numeric string
        // makes Long.parseLong throw NumberFormatException.
        if (branchIdText != null) {
            this.branchId = Long.parseLong(branchIdText);
        }
    }


    @Override
    public void onLoadMore() {
        //滑动到底部刷新
        page++;
        loadData();
    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        if (type.equals(EventType.SEND_FLOWER_MES_SHARE)) {
            // The selected index points into accumulatedData, because that is the list the adapter
            // was given. The event data is expected to be a Message.
            int index = adapter.getSelectedIndex();
            CommentDetailResult.CommentDetail detail = accumulatedData.getList().get(index);
            int obj = 0;
            int what = 0;
            Message msg = (Message) data;
            // A positive int in obj replaces the post's flower count, and what == 100 adds one to
            // its comment count. Both edits change the shared accumulatedData, so the adapter gets
            // it again and redraws.
            if (msg.obj != null) {
                obj = (int) msg.obj;
                if (obj > 0) {
                    detail.setFlower(obj);
                }
            }
            what = msg.what;
            if (what == 100) {
                int commentCnt = detail.getCommentCnt();
                Log.e("============", commentCnt + "");
                detail.setCommentCnt(commentCnt + 1);
            }

            Log.e("============obj", obj + "");
            Log.e("============what", what + "");
            adapter.setPostList(accumulatedData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here as well covers a view destroyed while still visible, when
        // setUserVisibleHint(false) has not run.
        EventBus.getInstance().unregister(this);
        Log.e("onDestroyView---------", "0000000");
    }

    @Override
    public void onBottomRefresh() {
        // refresh sets page to 1, so its answer replaces the accumulated list instead of being
        // merged onto it.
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
