/*
 * Pull-to-refresh header with a status label, a rotating arrow, a progress bar and a success icon.
 * While the user drags, onMove updates the label and flips the arrow when the pull crosses the
 * header height. onRefresh swaps the arrow for the spinner, onComplete shows the success state,
 * and onReset hides all indicators. Each constructor chains to the three-argument one, which loads
 * both arrow animations; the child views come from onFinishInflate.
 */
package com.caltarix.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.caltarix.R;

/**
 * Desciption: 下拉刷新
 */
public class RefreshHeaderView extends SwipeRefreshHeaderLayout {

    private ProgressBar progressBar;
    private ImageView arrowImage, successImage;
    private TextView statusText;

    /**
     * Tracks whether the arrow has rotated up, so that each crossing of the threshold starts only
     * one animation.
     */
    private boolean isArrowFlipped = false;
    private int headerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height);;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These are loaded here because the shorter constructors delegate to this one.
        rotateUpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
    }

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = (TextView) findViewById(R.id.tvRefresh);
        arrowImage = (ImageView) findViewById(R.id.ivArrow);
        successImage = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onRefresh() {
        successImage.setVisibility(View.GONE);
        // Clears any rotation still running before the arrow is hidden.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
    }

    @Override
    public void onPrepare() {
        Log.d("RefreshHeaderView", "onPrepare()");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            successImage.setVisibility(View.GONE);
            // A pull exactly equal to headerHeight changes neither the label nor the arrow. The
            // flag stops the rotation from restarting on every move event beyond the threshold.
            if (y > headerHeight) {
                statusText.setText(getResources().getString(R.string.pull_to_refresh_release_label));
                if (!isArrowFlipped) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    isArrowFlipped = true;
                }
            } else if (y < headerHeight) {
                // Rotates the arrow back only if it was flipped up, for example when the user
                // drags down past the threshold and then back.
                if (isArrowFlipped) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDownAnimation);
                    isArrowFlipped = false;
                }
                statusText.setText(getResources().getString(R.string.pull_to_refresh_pull_label));
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d("RefreshHeaderView", "onRelease()");

    }

    @Override
    public void onComplete() {
        // Resets the flag so that the next pull starts with the arrow pointing down.
        isArrowFlipped = false;
        successImage.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(getResources().getString(R.string.refresh_ok));

    }

    @Override
    public void onReset() {
        // Hides every indicator but leaves the label text as it was.
        isArrowFlipped = false;
        successImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
