/*
 * Base for activities with a custom action bar. onCreate installs the actionbar_layout view, hides
 * the navigation bar and looks up the shared title and setting views. Each lifecycle override
 * passes the activity to the LinkedME singleton and updates AppActivityManager. At resume and
 * pause it reports a page to StatService under the title text. A touch-down or the back button
 * hides the soft keyboard. On destroy, a listener group that a subclass put in resourceHolder is
 * unregistered from EventBus unless releaseOnDestroy is false.
 */
package com.caltarix.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caltarix.R;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.ScopedListener;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends AppCompatActivity{

    protected ActionBar actionBar;

    protected LinearLayout settingLayout;

    protected TextView titleText;

    protected TextView settingText;

    protected ImageView settingImage;

    protected ImageButton nearSettingImage;

    /**
     * A subclass may set this; releaseResources unregisters it from EventBus and clears it, so
     * later calls do nothing.
     */
    protected ScopedListener resourceHolder;
    /**
     * Set this to false to keep resourceHolder registered after onDestroy.
     */
    protected boolean releaseOnDestroy = true;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册LinkedME生命周期
        com.microquation.linkedme.android.a_2.a().a(this);
        com.microquation.linkedme.android.a_2.a().h();

        //init inputMethodManager
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        actionBar = getSupportActionBar();
        // Only the custom view is shown, so the default title and home affordance stay hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // ADJUST_PAN shifts the window so the focused field stays visible, instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        actionBar.setCustomView(R.layout.actionbar_layout);
        //hide navigation bar (immersive)
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // IMMERSIVE together with HIDE_NAVIGATION keeps the navigation bar hidden until the user
        // swipes in from the edge.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(attributes);
        // These ids are in actionbar_layout, so the lookups work only after the setCustomView call
        // above.
        settingLayout = (LinearLayout) findViewById(R.id.action_setting);
        titleText = (TextView) findViewById(R.id.action_title);
        settingText = (TextView) findViewById(R.id.action_setting_txt);
        settingImage = (ImageView) findViewById(R.id.action_setting_image);
        nearSettingImage = (ImageButton) findViewById(R.id.action_setting_image_near);

        ImageButton backButton = (ImageButton) findViewById(R.id.action_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    //隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });


        AppActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //linkedme
        com.microquation.linkedme.android.a_2.a().b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //linkedme
        com.microquation.linkedme.android.a_2.a().c(this);
        // Start and end are each logged under the title text read at that moment, so they pair
        // under one name only if the title doesn't change in between.
        StatService.onPageStart(this, titleText.getText().toString());
        AppActivityManager.getInstance().setStartedActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.microquation.linkedme.android.a_2.a().f(this);

        AppActivityManager.getInstance().removeActivity(this);
        if (releaseOnDestroy) {
            releaseResources();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //linkedme
        com.microquation.linkedme.android.a_2.a().d(this);

        AppActivityManager.getInstance().setCurrentActivity(this);
        StatService.onPageEnd(this, titleText.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.microquation.linkedme.android.a_2.a().e(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The keyboard is hidden without consuming the event, so the event still reaches the
        // views.
        return super.dispatchTouchEvent(ev);
    }

    protected void releaseResources() {
        if (resourceHolder != null) {
            EventBus.getInstance().unregisterScoped(resourceHolder);
            resourceHolder = null;
        }
    }
}
