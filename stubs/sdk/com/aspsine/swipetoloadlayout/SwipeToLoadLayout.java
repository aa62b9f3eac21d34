package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the SwipeToLoadLayout library: holds a list (the target), a refresh header (a
 * SwipeRefreshHeaderLayout) above it and a load-more footer (a SwipeLoadMoreFooterLayout) below it,
 * its children in any order. Pulling the list down from its top by the header's height refreshes,
 * pulling it up from its end by the footer's height loads more; the listener is called and the
 * header or footer stays shown until setRefreshing(false) or setLoadingMore(false).
 */
public class SwipeToLoadLayout extends ViewGroup {

    private final int touchSlop;
    private View target;
    private SwipeRefreshHeaderLayout header;
    private SwipeLoadMoreFooterLayout footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** The pulling header or footer, or null. */
    private SwipeTriggerLayout pulled;
    /** How far the list is moved: down (> 0) under the header, up (< 0) over the footer. */
    private int offset;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean on) {
        if (on == refreshing) {
            return;
        }
        refreshing = on;
        if (on) {
            moveTo(header == null ? 0 : header.getMeasuredHeight());
            if (header != null) {
                header.onRefresh();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            finish(header);
        }
    }

    public void setLoadingMore(boolean on) {
        if (on == loadingMore) {
            return;
        }
        loadingMore = on;
        if (on) {
            moveTo(footer == null ? 0 : -footer.getMeasuredHeight());
            if (footer != null) {
                footer.onLoadMore();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            finish(footer);
        }
    }

    private void finish(SwipeTriggerLayout trigger) {
        if (trigger != null) {
            trigger.onComplete();
        }
        moveTo(0);
        if (trigger != null) {
            trigger.onReset();
        }
    }

    /**
     * Jumps straight to the new offset and requests a layout; the library scrolls there with an
     * animation instead.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are picked here by type, with the first other child as the list; the library
        // picks them by the ids swipe_target, swipe_refresh_header and swipe_load_more_footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshHeaderLayout) {
                header = (SwipeRefreshHeaderLayout) child;
            } else if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
            } else if (target == null) {
                target = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        if (target != null) {
            int innerHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
                    MeasureSpec.getMode(heightMeasureSpec));
            target.measure(innerWidth, innerHeight);
            height = target.getMeasuredHeight();
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(innerWidth, unspecified);
        }
        if (footer != null) {
            footer.measure(innerWidth, unspecified);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = top + (target == null ? 0 : target.getMeasuredHeight());
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), bottom);
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && header != null && refreshListener != null && !target.canScrollVertically(-1)) {
                pulled = header;
            } else if (dy < -touchSlop && footer != null && loadMoreEnabled && loadMoreListener != null
                    && !target.canScrollVertically(1)) {
                pulled = footer;
            }
            if (pulled != null) {
                pulled.onPrepare();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (pulled == null && !onInterceptTouchEvent(ev)) {
            return true;
        }
        int distance = (int) ((ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(pulled == header ? Math.max(distance, 0) : Math.min(distance, 0));
                pulled.onMove(offset, false, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SwipeTriggerLayout released = pulled;
                pulled = null;
                if (Math.abs(offset) >= released.getMeasuredHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    released.onRelease();
                    if (released == header) {
                        setRefreshing(true);
                    } else {
                        setLoadingMore(true);
                    }
                } else {
                    moveTo(0);
                    released.onReset();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
