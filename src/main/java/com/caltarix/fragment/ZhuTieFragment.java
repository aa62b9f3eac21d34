/*
 * Lists one user's posts in a pull-to-refresh RecyclerView that pages through results ten at a
 * time. `setTargetUser` must run before the view is created, because `initViews` reads
 * `isOwnPosts` and `targetUserId` to choose the token-based own-posts request or the user-id
 * request. Each successful page either replaces `postPage` (page 1) or is merged into it, and the
 * accumulated result is pushed back into the adapter. While the fragment is visible, it also
 * listens on the event bus and patches the counts of the post the adapter marks as selected.
 */
package com.caltarix.fragment;

import android.content.SharedPreferences;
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
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.lib.utils.PrefsUtils;

public class ZhuTieFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, ForumAdapter.OnPostActionListener, DataListener{
    private View rootView;


    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    /**
     * Holds all pages loaded so far. It is null before the first load and after an empty first
     * page, and `onDataChanged` does nothing while it is null.
     */
    private CommentDetailResult postPage;  //主贴

    private LinearLayout emptyView;
    private LinearLayout myEmptyView;//空视图

    private ForumAdapter adapter;
    /**
     * `page` is the last page requested. `onLoadMore` raises it before requesting, `onRefresh`
     * resets it to 1, and a failed load-more can roll it back by one.
     */
    private int page = 1, pageSize = 10;

    private  String  accessToken;


    private String targetUserId;//用户
    /**
     * This defaults to false, so without a `setTargetUser` call the other-user request is made
     * with a null user id.
     */
    private boolean isOwnPosts;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = View.inflate(getContext(),R.layout.fragment_zhutie,null);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences pf =  PrefsUtils.getPrefs();
        accessToken = pf.getString("access_token_key",null);

        initViews();
    }

    private void initViews(){

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        emptyView = (LinearLayout) rootView.findViewById(R.id.content_empty_LL);
        myEmptyView = (LinearLayout) rootView.findViewById(R.id.my_content_empty_LL);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 1, 10, R.color.main_bg));

        adapter = new ForumAdapter(getActivity(),3);

        adapter.setHideBottomRefresh(true);
        adapter.setAccessToken(accessToken);
        recyclerView.setAdapter(adapter);
        adapter.setPostActionListener(this);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        if (isOwnPosts){
            loadMyPosts(accessToken,page,pageSize);
        }else {
            loadUserPosts(targetUserId,page, pageSize);
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //收到消息后刷新界面(鲜花数目，评论数字统计)

        if (isVisibleToUser) {
            // Registration happens only while the fragment is visible, so flower and comment
            // events that arrive while it is hidden are not applied.
            EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this); //监听鲜花消息次数
        }else {
            EventBus.getInstance().unregister(this);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering here as well covers a fragment that is destroyed while still visible, when
        // `setUserVisibleHint(false)` may not have run.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * 载入用用户发的帖子
     * @param page
     * @param pageSize
     */
    private void  loadUserPosts(String targetUserId,int page , int pageSize){
        // Inside the callback, `page` means this method's parameter, the page this request asked
        // for, while `ZhuTieFragment.this.page` is the field, which may have moved on since.
        GameApi .getUserArticles(targetUserId, page, pageSize).enqueue(new ResponseCallback(){

            @Override
            public void onFailure(BaseResponse result) {
                handleError((CommentDetailResult)result);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleSuccess((CommentDetailResult) result);
            }

            public void handleSuccess(CommentDetailResult postDetailResult){
                // An empty standard list prints as "[]", so this branch means the server returned
                // no posts for the requested page.
                if (postDetailResult.getList().toString().equals("[]")){
                    // Only an empty first page clears the list and shows the empty view. An empty
                    // later page, for example page 3, just stops the loading-more spinner and
                    // keeps what is already shown.
                    if (page == 1){
                        postPage = null;
                        adapter.setPostList(null);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        myEmptyView.setVisibility(View.GONE);
                    }
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                }else {
                    myEmptyView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    // For example, a page 2 response is merged into the page 1 result already
                    // held, while any page 1 response replaces `postPage` completely.
                    if (page > 1) {
                        swipeLayout.setLoadingMore(false);
                        postPage = (CommentDetailResult) ResultMerger.mergeResults(postPage, postDetailResult);
                    }else {
                        swipeLayout.setRefreshing(false);
                        postPage = postDetailResult;
                    }
                    adapter.setPostList(postPage);
                    // Other users' posts are shown with record mode off; `loadMyPosts` turns it on
                    // for the user's own posts.
                    adapter.setRecordMode(false);
                    adapter.notifyDataSetChanged();
                }
            }

            public void handleError(CommentDetailResult errorStatus){
                if (page > 1) {
                    // The rollback happens only if the field still equals the failed page, so a
                    // refresh that reset it to 1 in the meantime is not undone. For example, if
                    // page 3 fails while the field is 3, it becomes 2 and the next load-more asks
                    // for page 3 again.
                    if (ZhuTieFragment.this.page == page) {
                        ZhuTieFragment.this.page = page - 1;
                    }
                    swipeLayout.setLoadingMore(false);
                } else {
                    swipeLayout.setRefreshing(false);
                }

                // The failure response is cast to `CommentDetailResult`, and its code and message
                // are passed to `AppUtils` to report the error.
                AppUtils.handleErrorCode(getContext(), errorStatus.getCode(), errorStatus.getMessage());
            }
        });
    }

    /**
     * 载入用户自己发的帖子
     * @param page
     * @param pageSize
     */
    private void loadMyPosts(String token,int page, int pageSize) {
        GameApi.getMyArticles(token, page, pageSize).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse result) {
                  handleError((CommentDetailResult) result);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                handleSuccess((CommentDetailResult) result);
            }

            public void handleSuccess(CommentDetailResult  postDetailResult) {
                // Unlike the other-user loader, this tests the field rather than the request's
                // page for the first-page case, and it notifies the adapter whether or not the
                // list was cleared.
                if (postDetailResult.getList().toString().equals("[]")) {
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                    if (ZhuTieFragment.this.page == 1){
                        postPage = null;
                        adapter.setPostList(null);
                        myEmptyView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    myEmptyView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    if (page > 1) {
                        swipeLayout.setLoadingMore(false);
                        postPage = (CommentDetailResult) ResultMerger.mergeResults(postPage, postDetailResult);
                    }else {
                        swipeLayout.setRefreshing(false);
                        postPage = postDetailResult;
                    }
                    adapter.setPostList(postPage);
                    Log.e("ISme------",isOwnPosts +"");
                    adapter.setRecordMode(true);
                    adapter.notifyDataSetChanged();
                }
            }

            public void handleError(CommentDetailResult errorStatus) {
                if (page > 1) {
                    if (ZhuTieFragment.this.page == page) {
                        ZhuTieFragment.this.page = page - 1;
                    }
                    swipeLayout.setLoadingMore(false);
                } else {
                    swipeLayout.setRefreshing(false);
                }

                AppUtils.handleErrorCode(getContext(), errorStatus.getCode(), errorStatus.getMessage());

            }
        });
    }
    @Override
    public void onLoadMore() {
        // The increment comes first, so the request asks for the next page; a failure steps it
        // back in `handleError`.
        page++;
        if (isOwnPosts){
            loadMyPosts(accessToken,page,pageSize);
        }else {
            loadUserPosts(targetUserId,page,pageSize);
        }


    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success handler replace `postPage` instead of merging into it.
        page = 1;
        if (isOwnPosts){
            loadMyPosts(accessToken,page,pageSize);
        }else {
            loadUserPosts(targetUserId,page,pageSize);
        }

    }

    @Override
    public void onFirstAction() {
        // When the adapter reports exactly two items, its list is cleared before the refresh
        // starts.
        if (adapter.getItemCount() == 2) {
            adapter.setPostList(null);
            adapter.notifyDataSetChanged();
        }
        onRefresh();

    }

    @Override
    public void onSecondAction() {

    }

    /**
     * Call this before the fragment reaches `onActivityCreated`, because `initViews` chooses the
     * first request from these values.
     */
    public void setTargetUser(String targetUserId,boolean isOwnPosts) {
        this.targetUserId = targetUserId;
        this.isOwnPosts = isOwnPosts;
    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        // Other event types are ignored, and so is any event that arrives before a page has
        // loaded.
        if (type.equals(EventType.SEND_FLOWER_MES_SHARE) && postPage != null) {
            // The adapter's selected index chooses which post in `postPage` is updated, so it has
            // to fall inside the loaded list.
            int selectedIndex = adapter.getSelectedIndex();
        CommentDetailResult.CommentDetail postDetail = ((postPage)).getList().get(selectedIndex);
        // The payload must be an `android.os.Message`. Its `obj`, `what` and `arg1` are checked
        // separately, so one message can update several counts at once.
        Message msg = (Message) data;
            if (msg.obj != null) {
            // `obj` is unboxed as an `Integer`; a positive value replaces the flower count, and
            // zero or a negative value leaves it as it was.
            int flowerCount = (int) msg.obj;
                if (flowerCount > 0) {
                postDetail.setFlower((long) flowerCount);
                        }}

            if (msg.what == 100) {
                //评论数加一
                postDetail.setCommentCnt(postDetail.getCommentCnt() + 1);
                        }

            // The god-comment count goes up only when it is already non-zero; a post with a count
            // of 0 stays at 0.
            if (msg.arg1 == 888 && postDetail.getGodCount() != 0){

                postDetail.setGodCount(postDetail.getGodCount() + 1);
                Log.e("============","神评论加+++++++");
            }
            // The adapter is given the patched `postPage` again and redrawn so the new counts
            // appear.
            adapter.setPostList(postPage);
                    adapter.notifyDataSetChanged();
                }
    }

}
