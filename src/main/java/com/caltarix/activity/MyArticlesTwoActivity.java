/*
 * Does the same two-page post view as MyArticlesActivity, with all setup done inline in onCreate.
 * It reads the class_id extra and compares it with the signed-in user id to choose isSelf and the
 * title. It then wires the back button to hide the keyboard and finish, and attaches a
 * PostPagerAdapter built from classId and isSelf. onClick and onPageSelected keep radio taps and
 * page swipes in step.
 */
package com.caltarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.PostPagerAdapter;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class MyArticlesTwoActivity extends BaseSlideClosableActivityV2 implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;

    private String accessToken;
    private boolean isSelf;
    private String classId;//用户userId
    private String currentUserId;
    private RadioButton newRadio, everydayRadio;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Read from shared preferences; stays null when no token was saved.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        setContentView(R.layout.activity_my_articles);
        classId = getIntent().getStringExtra("class_id");
        currentUserId = String.valueOf(UserIdUtils.getUserId());
        // Finds the title view in this layout and assigns it to the inherited field before it is
        // used below.
        titleText = (TextView) findViewById(R.id.action_title);


        // The intent must supply class_id; if it is missing, classId is null and equals throws. A
        // class_id of "42" for signed-in user 42 gives isSelf true.
        if (classId.equals(currentUserId)) {
            titleText.setText("我的圈子");
            isSelf = true;
        } else {
            titleText.setText("圈子");
            isSelf = false;

        }

        ImageButton backButton = (ImageButton) findViewById(R.id.action_back);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard only when some view has focus and is attached to a window,
                // then closes the screen.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.task_view_pager);

        newRadio = (RadioButton) findViewById(R.id.task_new);
        everydayRadio = (RadioButton) findViewById(R.id.task_everyday);

        newRadio.setOnClickListener(this);
        everydayRadio.setOnClickListener(this);


        // isSelf must already be set here, since the adapter receives it at construction.
        PostPagerAdapter ppAdapter = new PostPagerAdapter(getSupportFragmentManager(), classId, isSelf);
        viewPager.setAdapter(ppAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        ppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // task_new selects page 0 and task_everyday selects page 1.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the page index back to the radio pair so swiping and tapping stay consistent;
        // other positions are ignored.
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
