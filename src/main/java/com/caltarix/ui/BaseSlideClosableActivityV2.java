/*
 * Slide-to-close base built on BaseActivity, so the custom action bar, StatService and LinkedME
 * calls stay in place. After creation the decor's content is moved into a
 * SlideClosableRelativeLayout. finish animates the layout out first. Each window focus change
 * resets the open hit area to the screen, and Umeng is told of resume and pause.
 */
package com.caltarix.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.SlideClosableRelativeLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 基于BaseActivity的有滑动关闭效果的Activity基类
 */
public class BaseSlideClosableActivityV2 extends BaseActivity {

    protected SlideClosableRelativeLayout slidingLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // This is taken in onPostCreate, after onCreate has set the content, so the decor's first
        // child is the full content tree.
        View contentView = decorView.getChildAt(0);
        // The view is removed from the decor first, because addView throws if it still has a
        // parent.
        decorView.removeView(contentView);
        slidingLayout = new SlideClosableRelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidingLayout.addView(contentView);
        decorView.addView(slidingLayout, params);
        // willNotDraw lets the layout skip its own onDraw; its children still draw.
        slidingLayout.setWillNotDraw(true);
        slidingLayout.setSlidingCloseMode(2);
        slidingLayout.setOnSlidingScrollListener(new SlideClosableRelativeLayout.OnSlidingScrollListener() {
            @Override
            public void onScrollStart() {
                if (KeyboardUtils.getSoftInputVisible()) {
                    onSlidingOpen();
                }
            }

            @Override
            public void onScrollEnd() {

            }
        });
        slidingLayout.setOnSlidingCloseListener(new SlideClosableRelativeLayout.OnSlidingCloseListener() {

            @Override
            public void onSlidingClose() {
                // This re-enters the finish override below, which calls super.finish once the
                // layout reports that it is closing or closed.
                finish();
            }
        });
        slidingLayout.setInitSlidingOpenState(true);
    }

    /**
     * when sliding scroll to open, this method will be called.
     */
    protected void onSlidingOpen() {

    }

    @Override
    public void finish() {
        if (slidingLayout == null || slidingLayout.isClosing() || slidingLayout.isClosed()) {
            super.finish();
            return;
        }
        slidingLayout.close(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateSlidingHitRect();
    }

    private void updateSlidingHitRect() {
        // Skipped before onPostCreate builds the layout and while the layout is closing.
        if (slidingLayout == null || slidingLayout.isClosing()) {
            return;
        }
        Rect rect = new Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        slidingLayout.setSlidingOpenHitRect(rect.left, rect.top, rect.right, rect.bottom);
        slidingLayout.setEnableMarginOpen(true);
    }

}
