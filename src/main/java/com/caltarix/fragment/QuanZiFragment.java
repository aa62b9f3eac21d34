/*
 * Shows a scrollable feed of articles with a header of banners and a list of groups. Three
 * separate GameApi requests fill these, and their replies all go into one ForumAdapter. The
 * article list is paged. The first page is cached on disk under "recommend_artical" and shown from
 * there at startup when present, while swipe-up loads later pages that are merged into
 * articleResponse. Views are bound in onActivityCreated, so the loaders and listeners expect that
 * method to have run. EventBus events, flower counts from the adapter and dialog choices all read
 * or edit the shared articleResponse and gambits fields.
 */
package com.caltarix.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.mobstat.StatService;
import com.caltarix.R;
import com.caltarix.activity.GambitActivity;
import com.caltarix.activity.TopicActivity;
import com.caltarix.adapter.ForumAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CategoryListResult;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.model.GameBanner2;
import com.caltarix.lib.model.StrokeListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.dialog.SendPostDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.List;

public class QuanZiFragment extends Fragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ForumAdapter.OnCountChangeListener
        , ForumAdapter.OnBottomRefreshListener, DataListener {
    private View rootView;
    private TextView refreshCountView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Group categories from the last successful getGroups reply; null until then, so
     * showGambitMenu checks it and its size before reading entry 0, 1 or 2.
     */
    List<CategoryListResult.Category> gambits;
    private Button gambitButton;
    private ForumAdapter adapter;
    private LinearLayout gambitPanel;

    /**
     * The last page loaded successfully. onLoadMore requests the page after it, and each
     * successful reply stores its requested page here, so a refresh brings this back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set by loadArticles to 1 when the disk cache holds a non-null first page and to 0 otherwise,
     * then sent along with each article request.
     */
    private int cacheState;

    private long currentTime;

    private String accessToken;
    /**
     * The articles the adapter works from: a first page replaces it, later pages are merged into
     * it, and onDataChanged and onCountChanged edit its entries in place. ReloadClickListener
     * shows a cached page without storing it here.
     */
    private CommentDetailResult articleResponse;
    private LinearLayout topicParent;
    private FrameLayout dataLayout;
    private FrameLayout emptyLayout;
    private RelativeLayout reloadLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The translucent status flag goes on the host activity's window, so it affects the whole
        // screen, and it is set only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19){
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The token is read once per view creation and is null when none is stored; a token saved
        // later is not seen until the view is created again.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        currentTime = UserIdUtils.getUserId();
        rootView = inflater.inflate(R.layout.fragment_quanzi, null);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events sent while the fragment is stopped
        // are not received.
        EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (eventType.equals(EventType.SEND_FLOWER_MES_SHARE)) {
            int index = adapter.getSelectedIndex();
            CommentDetailResult.CommentDetail comment = articleResponse.getList().get(index);
            Message message = (Message) data;
            if (message.obj !=  null) {
                int s = (Integer) message.obj;
                if (s > 0) {
                    comment.setFlower(s);
                }
            }
            if (message.what == 100){
                comment.setCommentCnt(comment.getCommentCnt() + 1);
            }
            if (message.arg1 == 888 && comment.getGodCount() != 0){
                comment.setGodCount(comment.getGodCount() + 1);
                Log.e("============","神评论加+++++++");
            }
            adapter.setPostList(articleResponse);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView, so these fields stay null until
        // the activity is created.
        rootView.findViewById(R.id.topic_more).setOnClickListener(this);
        rootView.findViewById(R.id.contribute).setOnClickListener(this);
        topicParent = (LinearLayout) rootView.findViewById(R.id.topic_parent);
        refreshCountView = (TextView) rootView.findViewById(R.id.tv_refresh_count);
        gambitButton = (Button) rootView.findViewById(R.id.gambit_artical_LL);
        gambitPanel = (LinearLayout) rootView.findViewById(R.id.white_linearlayout);
        gambitButton.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        dataLayout = (FrameLayout) rootView.findViewById(R.id.fl_data);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.fl_sub_base_empty);
        reloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reload);
        reloadLayout.setOnClickListener(new ReloadClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new ForumAdapter(getActivity(), 1);
        recyclerView.setAdapter(adapter);
        adapter.setBottomRefreshListener(this);
        adapter.setCountChangeListener(this);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Banners and groups are requested every time. Articles are requested only when no cached
        // first page exists, so a cached start shows stored data until the user refreshes.
        loadTopics(accessToken);
        loadGambits(accessToken);
        if (CacheUtils.getDiskCache().contains("recommend_artical")){
            articleResponse = (CommentDetailResult) CacheUtils.getDiskCache().get("recommend_artical", null);
            // A cache entry can exist yet read back as null; then nothing is shown and no article
            // request is made.
            if (articleResponse != null){
                adapter.setPostList(articleResponse);
                adapter.notifyDataSetChanged();
            }
        }else {
            loadArticles(page, pageSize, accessToken);
        }

        //监听列表改变
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("===滑动====","===="+dy+"====");
                if (dy > 10){
                    gambitButton.setVisibility(View.GONE);
                }else if (dy < -10){
                    gambitButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Retry handler for the reload area. With no network it keeps the empty layout and shows a
     * toast. Otherwise it shows the cached first page, or requests the page held in the page
     * field, and switches to the data layout at once, before any reply arrives.
     */
    class ReloadClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                dataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
            } else {
                if (CacheUtils.getDiskCache().contains("recommend_artical")){
                    CommentDetailResult response = (CommentDetailResult) CacheUtils.getDiskCache().get("recommend_artical", null);
                    if (response != null) {
                        adapter.setPostList(response);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    loadArticles(page, pageSize, accessToken);
                }
                dataLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page parameter shadows the field, and the callbacks compare against this requested
     * value. The field changes only after a reply with code 0, so a failed load leaves it as it
     * was and the next onLoadMore asks for the same page again.
     */
    private void loadArticles(final int page, int pageSize, String accessToken) {
        if (CacheUtils.getDiskCache().contains("recommend_artical")){
            CommentDetailResult result = (CommentDetailResult) CacheUtils.getDiskCache().get("recommend_artical", null);
            if (result != null){
                cacheState = 1;
            }else {
                cacheState = 0;
            }
        }else{
            cacheState = 0;
        }
        Log.e("mCache=========",""+cacheState);
        // The cacheState worked out above travels with the request.
        GameApi.getArticleSift(page, pageSize, accessToken,cacheState).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((CommentDetailResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((CommentDetailResult) response);
            }

            // Trace for code 0: a page 1 reply with 10 items is cached, replaces articleResponse,
            // sets the new-post hint to true with "10" and ends the refresh. A page 3 reply with 4
            // items is merged onto the held list, sets the hint to false with "4" and ends the
            // load-more. Any other code only swaps to the empty layout.
            public void handleSuccess(CommentDetailResult response) {
                if (response.getCode() == 0) {//无错误信息
                    QuanZiFragment.this.page = page;
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    if (page == 1 && response.getList().size() != 0) {
                        // Only a non-empty first page is written, so an empty reply never replaces
                        // a stored page.
                        CacheUtils.getDiskCache().put("recommend_artical",response);
                    }
                    if (page > 1) {
                        articleResponse = (CommentDetailResult) ResultMerger.mergeResults(articleResponse, response);
                        adapter.setNewPostHint(false, "" + response.getList().size());
                    } else {
                        articleResponse = response;
                        adapter.setNewPostHint(true, "" + response.getList().size());
                    }

                    // An empty list is not pushed, so the adapter keeps the list it had.
                    if (articleResponse.getList().size() != 0) {
                        adapter.setPostList(articleResponse);
                        adapter.notifyDataSetChanged();
                    }
                    if (page > 1) {
                        swipeLayout.setLoadingMore(false);
                    } else {
                        swipeLayout.setRefreshing(false);
                    }
                    // When the first page comes back empty, the cached first page, if there is
                    // one, is shown again in place of the empty result.
                    if (response.getList().size() == 0 && page == 1) {
                        swipeLayout.setRefreshing(false);

                        //如果文章缓存不为空，重新显示缓存的首页
                        if (CacheUtils.getDiskCache().contains("recommend_artical")) {
                            CommentDetailResult result = (CommentDetailResult) CacheUtils.getDiskCache().get("recommend_artical", null);
                            if (result != null) {
                                adapter.setPostList(result);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else {//有错误，显示网络异常
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Stops the spinner that matches the requested page, shows the empty layout, and
            // passes the failed reply's code and message to AppUtils.handleErrorCode.
            public void handleFailure(CommentDetailResult response) {
                if (page > 1) {
                    swipeLayout.setLoadingMore(false);
                } else {
                    swipeLayout.setRefreshing(false);
                }
                dataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }

        });
    }

    /**
     * 帖子详情返回数据，刷新鲜花数
     */
    @Override
    public void onCountChanged(int position, int counts) {
        if (articleResponse != null){
            Log.e("送花前的数量------",""+articleResponse.getList().get(position-1).getFlower());
            Log.e("送花后的数量------",""+counts);
            articleResponse.getList().get(position-1).setFlower(counts);
        }
    }

    /**
     * Fetches the group categories. On success the reply's code is not checked; its list is kept
     * in gambits for the post menu and also given to the adapter.
     */
    private void loadGambits(String accessToken) {
        GameApi.getGroups(accessToken).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((CategoryListResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((CategoryListResult) response);
            }

            public void handleSuccess(CategoryListResult response) {
                gambits = response.getCategories();
                adapter.setBranchList(gambits);
            }

            public void handleFailure(CategoryListResult response) {
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }

        });
    }

    /**
     * Fetches the header banners, passing 3 with the token. The adapter's header list is replaced
     * only when the reply code is 0, and a failure is only reported.
     */
    private void loadTopics(String accessToken) {
        GameApi.getBanners(accessToken, 3).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((StrokeListResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((StrokeListResult) response);
            }

            public void handleSuccess(StrokeListResult response) {
                if (response.getCode() == 0) {
                    List<GameBanner2> list = response.getData();
                    adapter.setHeaderList(list);
                }

            }

            public void handleFailure(StrokeListResult response) {
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }
        });

    }

    @Override
    public void onBottomRefresh() {
        onRefresh();
        recyclerView.scrollToPosition(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_more:
                startActivity(new Intent(getActivity(), TopicActivity.class));
                break;
            case R.id.gambit_artical_LL:
                // The panel and the close icon stay until the dialog calls onDismiss, which
                // restores both.
                gambitPanel.setVisibility(View.VISIBLE);
                gambitButton.setBackgroundResource(R.drawable.quanzi_send_iamge_close);
                showGambitMenu();
                break;
            case R.id.contribute://发送图文话题
                startActivity(new Intent(getActivity(), GambitActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Page start here and page end in onPause use the same page name, so each start is paired
        // with an end.
        super.onResume();
        StatService.onPageStart(getActivity(), "圈子");    //统计事件———数量统计
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "圈子");
    }

    @Override
    public void onLoadMore() {
        loadArticles(page + 1, pageSize, accessToken);
    }

    @Override
    public void onRefresh() {
        loadTopics(accessToken);
        loadGambits(accessToken);
        loadArticles(1, pageSize, accessToken);
    }

    /**
     * Builds a new dialog on each click. Its three callbacks open GambitActivity for the group at
     * index 0, 1 or 2, passing that group's id as a string and its name. When gambits has too few
     * entries, a callback does nothing and the dialog stays open.
     */
    private void showGambitMenu() {
        final SendPostDialog dialog = new SendPostDialog(getActivity(), true);
        dialog.setPostListener(new SendPostDialog.PostListener() {

            @Override
            public void onPartnerClick(View v) {
                if (gambits != null && gambits.size() > 0) {
                    Intent intent = new Intent(getActivity(), GambitActivity.class);
                    intent.putExtra("group_id", String.valueOf(gambits.get(0).getId()));
                    intent.putExtra("group_name", gambits.get(0).getName());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }

        });
        dialog.setFriendListener(new SendPostDialog.FriendListener() {
            @Override
            public void onLifeClick(View v) {
                if (gambits != null && gambits.size() > 1) {
                    Intent intent = new Intent(getActivity(), GambitActivity.class);
                    intent.putExtra("group_id", String.valueOf(gambits.get(1).getId()));
                    intent.putExtra("group_name", gambits.get(1).getName());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }

        });
        dialog.setDismissListener(new SendPostDialog.DismissListener() {
            @Override
            public void onBaguaClick(View v) {
                if (gambits != null && gambits.size() > 2) {
                    Intent intent = new Intent(getActivity(), GambitActivity.class);
                    intent.putExtra("group_id", String.valueOf(gambits.get(2).getId()));
                    intent.putExtra("group_name", gambits.get(2).getName());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }

            @Override
            public void onDismiss() {


                // Undoes what the post-button click set: hides the panel and restores the larger
                // button image.
                gambitPanel.setVisibility(View.GONE);
                gambitButton.setBackgroundResource(R.drawable.quanzi_send_iamge_big);
            }


        });

    }
}
