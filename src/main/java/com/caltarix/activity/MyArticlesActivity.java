/*
 * Shows one user's posts in a two-page ViewPager. Two radio buttons pick page 0 or page 1, and
 * onPageSelected keeps them checked in step with swipes. onCreate reads the user id from the
 * class_id extra and compares it with the signed-in user's id to set isSelf and the title. Only
 * after that does it call updateSlidingHitRect, which builds the pager adapter from classId and
 * isSelf. The radio views must be found before updateSlidingHitRect runs, because it attaches
 * click listeners to them.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.caltarix.R;
import com.caltarix.adapter.PostPagerAdapter;
import com.caltarix.fragment.HuiTieFragment;
import com.caltarix.fragment.ZhuTieFragment;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

public class MyArticlesActivity extends BaseSlideClosableActivityV2 implements ViewPager.OnPageChangeListener, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener{
    private ViewPager viewPager;
    private List<Fragment> fragments;

    private String currentUserId;
    /**
     * True when the viewed user id equals the signed-in user's id; it is passed on to the pager
     * adapter and the fragments.
     */
    private boolean isSelf;
    private String classId;//用户userId
    private RadioButton newRadio, everydayRadio;
    private InputMethodManager inputMethodManager4;

    String[] tabTitles = {"主贴", "回帖"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Kept so the back button can hide the soft keyboard before finishing.
         inputMethodManager4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_my_articles);
        // The intent must carry class_id; a null value makes the equals call below throw.
        classId = getIntent().getStringExtra("class_id");
        // getUserId is turned into a string so it can be compared with the string extra; for
        // example 42 becomes "42", which matches a class_id of "42" but not "042".
        currentUserId = String.valueOf(UserIdUtils.getUserId());

        viewPager = (ViewPager) findViewById(R.id.task_view_pager);

        titleText.setText("我的圈子");
        ImageButton backButton = (ImageButton) findViewById(R.id.action_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks are needed because the window token is read from the focused view,
                // and there may be no focused view.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager4.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });

        // Decides isSelf before updateSlidingHitRect passes it on, so this must stay above that
        // call.
        if (classId.equals(currentUserId)) {
            titleText.setText("我的圈子");
            isSelf = true;
        } else {
            titleText.setText("圈子");
            isSelf = false;

        }

        newRadio = (RadioButton) findViewById(R.id.task_new);
        everydayRadio = (RadioButton) findViewById(R.id.task_everyday);

        updateSlidingHitRect();

        Log.e("是不是本人  ---------", "" + isSelf);
    }

    private void updateSlidingHitRect() {
        fragments = new ArrayList<Fragment>();
        HuiTieFragment origin = new HuiTieFragment();

        ZhuTieFragment selected = new ZhuTieFragment();
        selected.setTargetUser(classId, isSelf);
        origin.setFilter(classId, isSelf);

        fragments.add(selected);
        fragments.add(origin);

        newRadio.setOnClickListener(this);
        everydayRadio.setOnClickListener(this);

        // The adapter receives the target user id and isSelf and supplies the pages shown by the
        // pager.
        PostPagerAdapter ppAdapter = new PostPagerAdapter(getSupportFragmentManager(), classId, isSelf);
        viewPager.setAdapter(ppAdapter);
        // Registered after setAdapter; swipes then reach onPageSelected, which updates the radio
        // buttons.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // Radio taps move the pager: task_new maps to page 0 and task_everyday to page 1, the same
        // mapping onPageSelected uses in reverse.
        switch (view.getId()) {
            case R.id.task_new:
                viewPager.setCurrentItem(0);
                break;
            case R.id.task_everyday:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks one button and unchecks the other so the pair mirrors the visible page; positions
        // other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                newRadio.setChecked(true);
                everydayRadio.setChecked(false);
                break;
            case 1:
                everydayRadio.setChecked(true);
                newRadio.setChecked(false);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
