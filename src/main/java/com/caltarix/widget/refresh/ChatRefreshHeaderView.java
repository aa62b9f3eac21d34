/*
 * Pull-to-refresh header for the chat screen that shows only a progress bar. The swipe layout
 * drives it: onMove hides the spinner and records whether the pull has gone past the header
 * height, onRefresh shows the spinner, and onComplete or onReset hides it and clears that flag.
 */
package com.caltarix.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.caltarix.R;

/**
 * Desciption: 聊天页面下拉刷新
 */
public class ChatRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private ProgressBar progressBar;

    private boolean isPastThreshold = false;
    /**
     * Read from a dimension resource during construction, after the superclass constructor has
     * run.
     */
    private int headerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height);;
    public ChatRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ChatRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The callbacks below rely on this lookup, so they assume inflation has finished.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepare() {
        Log.d("RefreshHeaderView", "onPrepare()");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Moves after completion are ignored. A pull exactly equal to headerHeight leaves
        // isPastThreshold unchanged.
        if (!isComplete) {
            progressBar.setVisibility(View.GONE);
            if (y > headerHeight) {
                if (!isPastThreshold) {
                    isPastThreshold = true;
                }
            } else if (y < headerHeight) {
                if (isPastThreshold) {
                    isPastThreshold = false;
                }
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d("RefreshHeaderView", "onRelease()");

    }

    @Override
    public void onComplete() {
        // Clearing the flag makes the next pull start from below the threshold.
        isPastThreshold = false;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        isPastThreshold = false;
        progressBar.setVisibility(View.GONE);
    }
}
