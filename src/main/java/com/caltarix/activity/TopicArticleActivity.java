/*
 * Shows the paged article list of one topic, named by the class name and id in the launching
 * intent, and updates an article when a flower or comment event arrives. loadArticles fetches
 * pages: refresh replaces the list from page 1, and load-more merges later pages into
 * topicArticles, which the ForumAdapter receives through setPostList. A separate user-info request
 * fetches a flower count and passes it to the adapter's list mode. The SEND_FLOWER_MES_SHARE
 * listener is registered in onResume and removed in onStop, so events reach it only between those
 * two calls.
 */
package com.caltarix.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.adapter.ForumAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class TopicArticleActivity extends AppCompatActivity implements View.OnClickListener, OnLoadMoreListener,
		OnRefreshListener, DataListener
{
	private SwipeToLoadLayout swipeLayout;
	private ForumAdapter articleAdapter;
	private BaseRecyclerAdapter wrapperAdapter;
	private CommentDetailResult topicArticles;   // 资讯列表
	private RecyclerView recyclerView;
	private int page = 1, pageSize = 10;

	private String topic;			//话题名称
	private String classId;			//话题id
	private String accessToken;     // 登陆的token

	private LinearLayout backButton;	//返回按钮
	private TextView topicTitle;

	private UserInfoResult topicInfo;
	private long timestamp;
	private int flowerCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Translucent status and navigation flags are available from API 19, so older versions
		// skip them.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// The title and the back control come from this activity's layout instead of the action
		// bar.
		getSupportActionBar().hide();

		setContentView(R.layout.activity_topic_article);
		topic = getIntent().getStringExtra("class_name");
		classId = getIntent().getStringExtra("class_id");

		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		// The value from UserIdUtils.getUserId() is stored as timestamp and later sent as the user
		// id in loadTopicInfo.
		timestamp = UserIdUtils.getUserId();

		topicTitle = (TextView)findViewById(R.id.topicTV);
		backButton = (LinearLayout)findViewById(R.id.topic_back);
		topicTitle.setText("#" + topic + "#");
		recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerDecoration(this, 1, 10, R.color.main_bg));
		articleAdapter = new ForumAdapter(this, 2);
		articleAdapter.setAccessToken(accessToken);
		wrapperAdapter = new BaseRecyclerAdapter(articleAdapter);

		recyclerView.setAdapter(wrapperAdapter);

		swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		backButton.setOnClickListener(this);

		loadArticles(classId, page, pageSize);
		loadTopicInfo(String.valueOf(timestamp));
		Log.e("000000000000-------", "000000000");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onStop removes the listener, registering on every resume adds it again each time
		// the screen returns.
		EventBus.getInstance().register(EventType.SEND_FLOWER_MES_SHARE, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getInstance().unregister(this);
	}

	private void loadTopicInfo(String userId)
	{
		GameApi.getUserInfo(userId).execute(new ResponseCallback()
		{
			@Override
			public void onSuccess(BaseResponse response)
			{
				UserInfoResult result = (UserInfoResult)response;
				// The result is stored even when its code is non-zero; only a zero code updates
				// flowerCount and the adapter.
				topicInfo = result;
				if (result.getCode() == 0)
				{
					flowerCount = topicInfo.getData().getMyFlower();
					articleAdapter.setListMode(flowerCount);
				}
			}

			@Override
			public void onFailure(BaseResponse response)
			{
			}
		});
	}


	private void loadArticles(String topic, final int pageNo, int pageSize)
	{
		// The topic id is appended to "group/topic/" to form the list path, so id "12" requests
		// "group/topic/12".
		GameApi.getArticleList("group/topic/" + topic, accessToken, pageNo, pageSize)
				.execute(new ResponseCallback()
		{
			@Override
			public void onSuccess(BaseResponse response)
			{
				CommentDetailResult result = (CommentDetailResult)response;
				if (result.getCode() == 0)
				{
					if (pageNo > 1) {
						swipeLayout.setLoadingMore(false);

						topicArticles = (CommentDetailResult)ResultMerger.mergeResults(topicArticles, result);
					} else {
						swipeLayout.setRefreshing(false);
						topicArticles = result;
					}
					// The adapter receives the whole merged result every time, and then the
					// wrapper redraws.
					articleAdapter.setPostList(topicArticles);
					wrapperAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(BaseResponse response)
			{
				CommentDetailResult result = (CommentDetailResult)response;
				if (pageNo > 1) {
					swipeLayout.setLoadingMore(false);
					// page is lowered only if no newer request has changed it, so a failed page is
					// asked for again on the next load-more.
					if (page == pageNo)
						page--;
				} else
					swipeLayout.setRefreshing(false);
				AppUtils.handleErrorCode(TopicArticleActivity.this, result.getCode(),
						result.getMessage());
			}
		});
	}

	// 上拉加载
	@Override
	public void onLoadMore()
	{
		// If this page fails, page is lowered again, so the next load-more asks for it once more.
		page++;
		// page is raised before the request; the failure callback lowers it again.
		loadArticles(classId, page, pageSize);
	}

	// 下拉刷新
	@Override
	public void onRefresh()
	{
		page = 1;
		loadArticles(classId, page, pageSize);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.topic_back:
				onBackPressed();

				break;
			default:
				break;
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object obj)
	{
		if (eventType.equals(EventType.SEND_FLOWER_MES_SHARE)) {
			// The adapter's selected index decides which loaded article the event applies to.
			int postion = articleAdapter.getSelectedIndex();
			CommentDetailResult.CommentDetail item =
					topicArticles.getList().get(postion);

			Message msg = (Message) obj;
			int flower2 = 0;
			// When present, msg.obj is read as an Integer flower count; only a positive value
			// replaces the item's count, and 0 or less leaves it as it was.
			if (msg.obj != null) {
				flower2 = (Integer) msg.obj;
				if (flower2 > 0) {
					item.setFlower((long) flower2);
				}
			}
			int what = msg.what;
			// A what value of 100 adds one to the comment count, so 4 becomes 5.
			if (what == 100) {
				int cnt = item.getCommentCnt();
				Log.e("============", "" + cnt);
				item.setCommentCnt(cnt+1);
			}

			Log.e("============obj", "" + flower2);
			Log.e("============what", "" + what);
			//更新
			articleAdapter.setPostList(topicArticles);
			articleAdapter.notifyDataSetChanged();
		}
	}


}
