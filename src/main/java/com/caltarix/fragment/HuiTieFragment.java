/*
 * Shows a paged list of user comments fetched through GameApi for the id stored by setFilter, with
 * pull-to-refresh and load-more driven by SwipeToLoadLayout. Each request's callback either
 * replaces the held result (page 1) or merges onto it (later pages), then hands it to the adapter,
 * while a failure steps the page counter back. While the page is visible, the fragment listens for
 * flower events and patches the selected row's counts in the held result. setFilter has to run
 * before the view is created, since initViews fires the first load with the current id.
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;
import com.caltarix.adapter.ForumAdapter;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class HuiTieFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, ForumAdapter.OnPostActionListener, DataListener {

    private View rootView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ForumAdapter adapter;

    /**
     * Page the next request asks for; onRefresh resets it to 1 and onLoadMore advances it before
     * loading.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * When true, the adapter is switched into record mode after each non-empty page, otherwise out
     * of it.
     */
    private boolean mineOnly;
    private String currentId;
    private String accessToken;
    private LinearLayout emptyLayout;
    private LinearLayout myEmptyLayout;
    /**
     * All rows loaded so far, merged across pages; null until the first non-empty page and again
     * after an empty first page. onDataChanged edits it in place.
     */
    private CommentDetailResult data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_huitie, null);
        // Read on each view creation; null when no token is stored, and passed on to the adapter.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.content_empty_LL);
        myEmptyLayout =(LinearLayout) rootView.findViewById(R.id.my_content_empty_LL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 1, 10, R.color.main_bg));
        adapter = new ForumAdapter(getActivity(), 4);
        adapter.setHideBottomRefresh(true);
        adapter.setAccessToken(accessToken);
        recyclerView.setAdapter(adapter);
        adapter.setPostActionListener(this);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The first load uses whatever id setFilter stored beforehand, together with the current
        // pageIndex.
        loadList(currentId, pageIndex, pageSize);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Flower events are received only while the page is visible to the user; hiding it
        // unregisters.
        if (isVisibleToUser) {

            EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this);

        } else {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters again in case the fragment is destroyed while still registered.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }



    /**
     * page is final so each callback knows which request it answers, even after pageIndex has
     * moved on.
     */
    private void loadList(String currentId, final int page, int pageSize) {
        GameApi.getUserComments(currentId, page, pageSize)
                .enqueue(new ResponseCallback(){

                    @Override
                    public void onError(BaseResponse baseResponse) {
                        //错误
                        final CommentDetailResult result = (CommentDetailResult) baseResponse;
                        handleError(result);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // 成功
                        final CommentDetailResult result = (CommentDetailResult) baseResponse;
                        handleSuccess(result);
                    }

                    public void handleSuccess(CommentDetailResult result){
                        // An empty page stops both indicators. An empty later page keeps the rows
                        // already shown, and an empty first page clears them.
                        if(result.getList().toString().equals("[]")){
                            swipeLayout.setLoadingMore(false);
                            swipeLayout.setRefreshing(false);
                            if (page == 1){
                                data = null;
                                // Clears the adapter's rows too, and swaps the general empty view
                                // for the own-content empty view.
                                adapter.setPostList((CommentDetailResult) null);
                                emptyLayout.setVisibility(View.GONE);
                                myEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                            myEmptyLayout.setVisibility(View.GONE);

                            // update data
                            if (page > 1) {
                                swipeLayout.setLoadingMore(false);
                                data = (CommentDetailResult) ResultMerger.mergeResults(data, result);
                            } else {
                                swipeLayout.setRefreshing(false);
                                data = result;
                            }

                            adapter.setPostList(data);
                            if (mineOnly) {
                                adapter.setRecordMode(true);
                            } else {
                                adapter.setRecordMode(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleError(CommentDetailResult response){
                        if (page > 1) {
                            swipeLayout.setLoadingMore(false);
                            // Rolls back only if pageIndex still points at the failed page, so the
                            // next load-more retries it: a failed page 3 sets pageIndex to 2, and
                            // the next onLoadMore asks for 3 again. A refresh that already reset
                            // it to 1 is left alone.
                            if (pageIndex == page) {
                                pageIndex = page - 1;
                            }
                        } else {
                            swipeLayout.setRefreshing(false);
                        }
                        // Reporting the failure is left to AppUtils, using the response's code and
                        // message.
                        AppUtils.handleErrorCode(getContext(), response.getCode(), response.getMessage());

                    }

                });

    }

    // load the next page
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadList(currentId, pageIndex, pageSize);
    }

    // reload from the first page
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadList(currentId, pageIndex, pageSize);
    }

    @Override
    public void onFirstAction() {

    }

    @Override
    public void onSecondAction() {
        // With exactly two adapter items the list is emptied at once; in every case the list then
        // reloads from page 1.
        if (adapter.getItemCount()==2){
            adapter.setPostList((CommentDetailResult) null);
            adapter.notifyDataSetChanged();
        }
        onRefresh();
    }

    /**
     * Only stores the values; they take effect on the next load, so call this before the view is
     * created or follow it with a refresh.
     */
    public void setFilter(String currentId, boolean mineOnly) {
        this.currentId = currentId;
        this.mineOnly = mineOnly;
    }

    @Override
    public void onDataChanged(EventType eventType, Object obj) {
        if (eventType.equals(EventType.SEND_FLOWER_MES_SHARE)) {
            // Nothing loaded means there is no row to update.
            if (data == null) {
                return;
            }
            int flowerNumber; // 鲜花数量

            // The adapter's selected index is used as a position in the held list to find the row
            // to patch.
            int position = adapter.getSelectedIndex();
            CommentDetailResult.CommentDetail commentDetail = data.getList().get(position);
            Message message = (Message) obj;
            Object object = message.obj;
            // message.obj carries the new flower total as an Integer; a total of zero or less
            // leaves the stored count unchanged.
            if (object != null) {
                flowerNumber = ((Integer) object).intValue();
                if (flowerNumber > 0) {
                    commentDetail.setFlower(flowerNumber);
                }
            }
            // A what of 100 adds one to the row's comment count.
            if (message.what == 100) {
                commentDetail.setCommentCnt(commentDetail.getCommentCnt() + 1);
            }
            if (message.arg1 ==888){
                // An arg1 of 888 adds one to the god count, but only when that count is already
                // nonzero.
                if (commentDetail.getGodCount() != 0){
                    commentDetail.setGodCount(commentDetail.getGodCount()+1);
                    Log.e("============","神评论加+++++++");
                }
            }
            // The same edited result is handed back and the whole list is redrawn.
            adapter.setPostList(data);
            adapter.notifyDataSetChanged();
        }
    }
}
