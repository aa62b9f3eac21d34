/*
 * Load-more footer that switches between pull and release labels while the list is dragged up,
 * shows a spinner during loading, and shows a success icon when loading finishes. The swipe layout
 * calls the lifecycle methods; they rely on the views found in onFinishInflate.
 */
package com.caltarix.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.caltarix.R;

/**
 * Desciption: 上拉加载更多
 */
public class LoadMoreFootView extends SwipeLoadMoreFooterLayout {

    private ProgressBar loadingBar;
    private TextView statusText;
    private ImageView successIcon;

    /**
     * The pull distance, in pixels from a dimension resource, at which the label changes to
     * release.
     */
    private int footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height);;

    public LoadMoreFootView(Context context) {
        this(context, null);
    }

    public LoadMoreFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = (TextView) findViewById(R.id.tvLoadMore);
        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        loadingBar = (ProgressBar) findViewById(R.id.progressbar);

    }

    @Override
    public void onPrepare() {

        // Hides the success icon left over from the previous load.
        successIcon.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            successIcon.setVisibility(GONE);
            loadingBar.setVisibility(GONE);
            // y is negative when pulling up, so it is negated before comparing. For example, if
            // footerHeight were 100, y = -120 shows the release label and y = -80 shows the pull
            // label.
            if (-y >= footerHeight) {
                statusText.setText(getResources().getString(R.string.pull_to_refresh_footer_release_label));
            } else {
                statusText.setText(getResources().getString(R.string.pull_to_refresh_footer_pull_label));
            }
        }
    }

    @Override
    public void onLoadMore() {

        // The spinner stays visible until onComplete hides it.
        statusText.setText(getResources().getString(R.string.load_succeed));
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

        // Replaces the spinner with the success icon; onReset or the next onPrepare hides it
        // again.
        loadingBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {

        successIcon.setVisibility(GONE);
    }

}
