/*
 * Lets the user pick a topic for a group, either from a paged list fetched from the server or by
 * typing one, and sends the chosen name as a TOPIC event before closing. Pull-to-refresh reloads
 * page 1 and replaces the list; load-more moves to the next page and merges it into the list.
 * TopicAdapter reads the shared topicList field directly, and BaseRecyclerAdapter wraps it to
 * report item clicks. The text watcher keeps hasInput and the button label in step with the field,
 * which decides whether the button and the Done key send text or just close.
 */
package com.caltarix.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.NameListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivity;

public class TopicActivity extends BaseSlideClosableActivity implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, OnLoadMoreListener,
		OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener
{
	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	private TopicAdapter topicAdapter;
	private BaseRecyclerAdapter wrapperAdapter;
	/**
	 * This holds every loaded page and is null until the first successful response; while it is
	 * null the adapter shows no rows.
	 */
	private NameListResult topicList;   // 话题列表

	private String groupId;

	private EditText topicEdit;
	private TextView confirmButton;

	/**
	 * page is the last page requested: it is raised before a load-more and lowered again when that
	 * load fails.
	 */
	private int page = 1, pageSize = 20;
	private Context context;

	private boolean hasInput = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_topic);

		topicEdit = (EditText)findViewById(R.id.topic);
		topicEdit.setOnEditorActionListener(this);
		topicEdit.addTextChangedListener(this);

		confirmButton = (TextView)findViewById(R.id.cancel);
		confirmButton.setOnClickListener(this);

		// The group id is passed unchanged to every topic request.
		groupId = getIntent().getStringExtra("group_id");

		recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		topicAdapter = new TopicAdapter();
		wrapperAdapter = new BaseRecyclerAdapter(topicAdapter);
		wrapperAdapter.setOnItemClickListener(this);
		recyclerView.setAdapter(wrapperAdapter);

		swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		loadTopics(page, pageSize);
	}

	/**
	 * pageNo is final because the callbacks compare it with the current page field once the
	 * response arrives.
	 */
	private void loadTopics(final int pageNo, int pageSize)
	{
		GameApi.getTopics(pageNo, pageSize, groupId).execute(new ResponseCallback()
		{
			@Override
			public void onSuccess(BaseResponse response)
			{
				NameListResult result = (NameListResult)response;
				if (result.getCode() == 0)
				{
					// Page 1 replaces the list; each later page is appended onto the stored result
					// through ResultMerger.
					if (pageNo > 1)
					{
						swipeLayout.setLoadingMore(false);
						topicList = (NameListResult)ResultMerger.mergeResults(topicList, result);

					}
					else
					{
						swipeLayout.setRefreshing(false);
						topicList = result;
					}

					wrapperAdapter.notifyDataSetChanged();
					// Both indicators are cleared again, so neither keeps spinning whichever
					// branch ran.
					swipeLayout.setLoadingMore(false);
					swipeLayout.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(BaseResponse response)
			{
				NameListResult error = (NameListResult)response;
				if (pageNo > 1)
				{
					swipeLayout.setLoadingMore(false);
					// page is lowered only if it still equals pageNo. For example, if page 3 fails
					// while page is 3, page returns to 2 and the next load-more asks for 3 again;
					// if a refresh has already set page to 1, it is left alone.
					if (page == pageNo)
						page--;
				}
				else
					swipeLayout.setRefreshing(false);

				AppUtils.handleErrorCode(context, error.getCode(), error.getMessage());
			}
		});
	}

	private class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			TopicViewHolder topicViewHolder = (TopicViewHolder)holder;
			if (topicList != null)
			{
				// The name is wrapped in '#' on both sides, so "abc" shows as "#abc#".
				topicViewHolder.topicText.setText("#"
						+ topicList.getList().get(position).getName() + "#");

				// set color
				int modPosition = position % 3;
				// Colors cycle every three rows: positions 0 and 3 take the first color, 1 and 4
				// the second, 2 and 5 the third.
				if (modPosition == 0)
					topicViewHolder.topicText.setTextColor(Color.parseColor("#FF9462"));
				else if (modPosition == 1)
					topicViewHolder.topicText.setTextColor(Color.parseColor("#FF7BAD"));
				else if (modPosition == 2)
					topicViewHolder.topicText.setTextColor(Color.parseColor("#34B3C7"));
			}
		}

		@Override
		public int getItemCount()
		{
			return topicList == null ? 0 : topicList.getList().size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View topicView = inflater.inflate(R.layout.recycler_topic, parent, false);
			return new TopicViewHolder(topicView);
		}

		public class TopicViewHolder extends RecyclerView.ViewHolder
		{
			public TextView topicText;

			public TopicViewHolder(View itemView)
			{
				super(itemView);

				topicText = (TextView)itemView.findViewById(R.id.topic_text);
			}
		}
	}

	@Override
	public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder vh, int realPosition)
	{
		// The name at realPosition in the loaded list is sent as the chosen topic, and then the
		// screen closes.
		EventBus.getInstance().dispatch(EventType.TOPIC,
				topicList.getList().get(realPosition).getName());

		finish();
	}

	// 上拉加载
	@Override
	public void onLoadMore()
	{
		// If this page fails, page is lowered again, so the next load-more asks for the same page.
		page++;
		loadTopics(page, pageSize);
	}

	// 下拉刷新
	@Override
	public void onRefresh()
	{
		page = 1;
		loadTopics(page, pageSize);
	}

	@Override
	public void onClick(View view)
	{
		// Without non-blank input the button acts as cancel and only closes the screen.
		if (hasInput)
		{
			// The text is trimmed, so listeners never receive leading or trailing spaces.
			EventBus.getInstance().dispatch(EventType.TOPIC, topicEdit.getText().toString().trim());
		}

		finish();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
	{
		// 回车
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			// Like the button, Done dispatches only when the trimmed text is non-blank.
			if (hasInput)
			{
				EventBus.getInstance().dispatch(EventType.TOPIC, topicEdit.getText().toString().trim());
			}
			finish();
		}

		// False is returned even after Done is handled, so the editor's default action for the key
		// still runs.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
		// Whitespace-only text counts as empty: "  " sets hasInput to false and the button shows
		// cancel.
		if (charSequence.toString().trim().length() > 0)
		{
			hasInput = true;
			confirmButton.setText(R.string.confirm);
		}
		else
		{
			hasInput = false;
			confirmButton.setText(R.string.cancel);
		}
	}

	@Override
	public void afterTextChanged(Editable editable)
	{

	}
}
