/*
 * Shows one branch's community screen: a header image, then a "hot" tab and a "new" tab held in a
 * ViewPager, and a floating button that opens GambitActivity for this branch. The branch picture,
 * id and name come from Intent extras. An id of 0 means no id was given: the fragments then get no
 * branch id and the button starts GambitActivity without group extras. dispatchTouchEvent shows
 * the title text once the content divider has moved close to the top divider, and initFragments
 * hides it at start.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.FragmentTabAdapter;
import com.caltarix.fragment.BranchHotFragment;
import com.caltarix.fragment.BranchNewFragment;
import com.caltarix.lib.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BranchQuanZiActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private ImageView branchImage;
	private String branchPic;
	ViewPager viewPager;

	private TabLayout tabLayout;

	List<Fragment> fragments;
	String[] tabTitles = {"最热", "最新"};
	private TextView titleView;
	private String positionY;
	private View dividerView;
	private String branchName;
	private int branchId;
	private FloatingActionButton gambitButton;
	private View topDividerView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and later the status bar is made translucent, so content can draw under it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_branch_quanzi);
		branchPic = getIntent().getStringExtra("branchPic");
		// The default of 0 marks an absent id, and the checks in initFragments and onClick rely on
		// it.
		branchId = getIntent().getIntExtra("branchID", 0);
		branchName = getIntent().getStringExtra("name");
		titleView = ((TextView) findViewById(R.id.title_name));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		branchImage = (ImageView) findViewById(R.id.branch_iv);
		backLayout = ((LinearLayout) findViewById(R.id.branch_back));
		gambitButton = ((FloatingActionButton) findViewById(R.id.gambit_artical_LL));
		gambitButton.setOnClickListener(this);
		dividerView = findViewById(R.id.act_view_xian);
		topDividerView = findViewById(R.id.act_view_xian_top);
		titleView.setText(branchName);
		backLayout.setOnClickListener(this);
		if (branchPic != null) {
			ImageLoader.loadThumbnail(branchImage, branchPic);
		}

		initFragments();

		int[] position = new int[2];
		dividerView.getLocationOnScreen(position);
		positionY = String.valueOf(position[1]);


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posted so it runs from tabLayout's message queue, after setupWithViewPager in onCreate
		// has already created the tabs.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				com.caltarix.TabSpacingHelper.applyTabSpacing(tabLayout, 75, 75);
			}
		});
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		BranchNewFragment newFragment = new BranchNewFragment();
		BranchHotFragment hotFragment = new BranchHotFragment();
		hotFragment.setActivity(BranchQuanZiActivity.this);
		newFragment.setActivity(BranchQuanZiActivity.this);
		// The hot fragment is added first and the new one second, the same order as tabTitles.
		fragments.add(hotFragment);
		fragments.add(newFragment);
		if (branchId != 0) {
			newFragment.setBranchId(String.valueOf(branchId));
			hotFragment.setBranchId(String.valueOf(branchId));
		}
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		titleView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int[] mPosition = new int[2];
				topDividerView.getLocationOnScreen(mPosition);
				int[] dPosition = new int[2];
				dividerView.getLocationOnScreen(dPosition);
				// Compares screen Y positions with 50 px of slack. With the top divider at 100, a
				// divider at 140 shows the title (140 < 150) and one at 160 hides it. The check
				// runs on every move event.
				if (dPosition[1] < mPosition[1] + 50) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		// The event is always passed on, so the title check never consumes touches or blocks
		// scrolling.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.branch_back:
				this.onBackPressed();
				break;
			case R.id.gambit_artical_LL:
				Intent intent = new Intent(this, GambitActivity.class);
				if (branchId != 0) {
					// The group extras are only sent when a branch id arrived; otherwise
					// GambitActivity starts with no group.
					intent.putExtra("group_id", String.valueOf(branchId));
					intent.putExtra("group_name", branchName);
				}

				startActivity(intent);
				break;

		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
	 */
	public void setGambitVisible(boolean visible) {
		if (visible) {
			gambitButton.setVisibility(View.VISIBLE);
		} else {
			gambitButton.setVisibility(View.GONE);
		}
	}
}
