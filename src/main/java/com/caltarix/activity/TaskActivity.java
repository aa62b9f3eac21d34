/*
 * Hosts a two-page pager of task lists, with the new-task page at index 0 and the daily-task page
 * at index 1, and keeps two radio buttons and the pager in step in both directions. An indicator
 * dot beside each tab is hidden at first and shown only when the server reports a positive count
 * for that tab. loadTaskPoints fetches these counts on create, on every resume and whenever a
 * TASK_POINT event arrives, and moves to the daily page when the server's skip value is 0. The bus
 * registration made in onCreate is removed in onDestroy.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.TaskPagerAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.TaskGetSkipResult;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class TaskActivity extends BaseSlideClosableActivityV2 implements
        ViewPager.OnPageChangeListener, View.OnClickListener, DataListener
{

	//任务
	private RadioButton newTaskButton, everydayTaskButton;
	private ViewPager viewPager;

	private String accessToken;

	private InputMethodManager inputMethodManager;

	private ImageView newTaskPoint, everydayTaskPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// The token is null when no login value is stored, and it is passed unchanged to the
		// skip-task request.
		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

		setContentView(R.layout.activity_task);
		titleText = (TextView)findViewById(R.id.action_title);
		titleText.setText("任务");

		((ImageButton)findViewById(R.id.action_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both the focus and its window token are checked, so the keyboard is hidden only
				// when a focused view is attached to a window.
				if (TaskActivity.this.getCurrentFocus() != null
						&& TaskActivity.this.getCurrentFocus().getWindowToken() != null)
				{
					inputMethodManager.hideSoftInputFromWindow(TaskActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				finish();
			}
		});

		viewPager = (ViewPager)findViewById(R.id.task_view_pager);
		newTaskButton = (RadioButton)findViewById(R.id.task_new);
		everydayTaskButton = (RadioButton)findViewById(R.id.task_everyday);
		newTaskButton.setOnClickListener(this);
		everydayTaskButton.setOnClickListener(this);

		newTaskPoint = (ImageView)findViewById(R.id.act_task_point_new);
		everydayTaskPoint = (ImageView)findViewById(R.id.act_task_point_every);
		// Both dots stay hidden until the first successful response decides them.
		newTaskPoint.setVisibility(View.GONE);
		everydayTaskPoint.setVisibility(View.GONE);

		TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);

		// onResume also calls this, and it runs right after onCreate, so two requests go out when
		// the screen first opens.
		loadTaskPoints();

		EventBus.getInstance().register(EventType.TASK_POINT, this);
	}

	private void loadTaskPoints()
	{
		GameApi.getSkipTask(accessToken).execute(new ResponseCallback()
		{
			@Override
			public void onSuccess(BaseResponse response)
			{
				TaskGetSkipResult result = (TaskGetSkipResult)response;
				// Each dot depends only on its own count: for example, newRp 2 and dailyRp 0 show
				// the new-task dot and hide the daily one.
				if (result.getData().getNewRp() > 0)
					newTaskPoint.setVisibility(View.VISIBLE);
				else
					newTaskPoint.setVisibility(View.GONE);

				if (result.getData().getDailyRp() > 0)
					everydayTaskPoint.setVisibility(View.VISIBLE);
				else
					everydayTaskPoint.setVisibility(View.GONE);

				// 没有新手任务时切换到每日任务
				if (result.getData().getSkip() == 0)
				{
					// The buttons are set here directly as well, so the tabs match page 1 whether
					// or not the pager reports a page change.
					viewPager.setCurrentItem(1);
					newTaskButton.setChecked(false);
					everydayTaskButton.setChecked(true);
				}
			}

			// A failed request leaves both dots as they were.
			@Override
			public void onFailure(BaseResponse response)
			{
			}
		});
	}

	/**
	 * A tab click only moves the pager; the checked state follows from onPageSelected.
	 */
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.task_new:
				viewPager.setCurrentItem(0);
				break;
			case R.id.task_everyday:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Each case checks one button and unchecks the other, so only one tab is marked for each
		// of the two pages.
		switch (position) {
			case 0:
				newTaskButton.setChecked(true);
				everydayTaskButton.setChecked(false);
				break;
			case 1:
				everydayTaskButton.setChecked(true);
				newTaskButton.setChecked(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onDataChanged(EventType eventType, Object obj)
	{
		// 任务积分变化，重新加载任务
		if (EventType.TASK_POINT.equals(eventType))
		{
			// All counts are fetched again; obj is not read.
			loadTaskPoints();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loadTaskPoints();
	}

	@Override
	protected void onDestroy()
	{
		// Removing the listener here stops later TASK_POINT events from reaching a destroyed
		// activity.
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}
}
