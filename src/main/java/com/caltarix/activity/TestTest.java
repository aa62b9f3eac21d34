/*
 * Pairs a two-page ViewPager with a radio group so that each control drives the other: checking a
 * radio moves the pager, and selecting a page checks the matching radio. initFragments must run
 * before setAdapter, because it builds both the fragment list and the adapter that setAdapter
 * receives. Page 0 is WechatFragement and page 1 is AliFragment, matching the wechat and ali
 * radios. MobclickAgent is notified on each resume and pause.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltarix.R;
import com.caltarix.adapter.FragmentTabAdapter;
import com.caltarix.fragment.AliFragment;
import com.caltarix.fragment.WechatFragement;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TestTest extends AppCompatActivity
{
	private RadioGroup radioGroup;
	private FragmentTabAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private Fragment aliFragment;
	private Fragment wechatFragment;
	private RadioButton wechatRadio;
	private RadioButton aliRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testtest);

		viewPager = (ViewPager) findViewById(R.id.view_pa);
		radioGroup = (RadioGroup) findViewById(R.id.re);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		aliRadio = (RadioButton) findViewById(R.id.ali_radio);

		// This must come before setAdapter, because pagerAdapter is null until it runs.
		initFragments();

		viewPager.setAdapter(pagerAdapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i)
			{
				// i is the id of the newly checked button; any other id leaves the pager where it
				// is.
				switch (i)
				{
					case R.id.wechat_radio:
						viewPager.setCurrentItem(0);
						break;
					case R.id.ali_radio:
						viewPager.setCurrentItem(1);
						break;
					default:
						break;
				}
			}
		});



		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						// Checking a radio in the group fires onCheckedChanged, which asks for the
						// page that is already shown.
						wechatRadio.setChecked(true);
						break;
					case 1:
						aliRadio.setChecked(true);
						break;
					default:
						break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initFragments()
	{
		// List order is WechatFragement at index 0, then AliFragment at index 1, as the radio buttons.
		fragments = new ArrayList<Fragment>();
		wechatFragment = new WechatFragement();
		fragments.add(wechatFragment);
		aliFragment = new AliFragment();
		fragments.add(aliFragment);
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
