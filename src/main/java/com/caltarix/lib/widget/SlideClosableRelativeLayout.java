/*
 * Moves every child sideways with a rightward drag, then either finishes a close or slides the
 * content back. onInterceptTouchEvent and onTouchEvent both pass each event to track. track
 * records the down point, turns the gesture into a swipe on the first qualifying move, and on
 * release chooses close or slideTo(0). The closing and closed flags are shared by close, slideTo
 * and onClosed; they make a close run once and stop tracking after it.
 */
package com.caltarix.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Wraps a screen's content so that a rightward swipe slides it away and closes the screen. A
 * swipe starts inside the open hit rect, or at the left edge when margin open is enabled; let go
 * past a third of the width it closes, otherwise the content slides back.
 */
public class SlideClosableRelativeLayout extends RelativeLayout {

    private static final int SLIDE_MILLIS = 200;

    private final int touchSlop;
    private final int edgeWidth;
    /**
     * In this view's coordinates; it stays empty until setSlidingOpenHitRect is called, and an
     * empty Rect contains no point, so until then only the edge can start a swipe.
     */
    private final Rect openHitRect = new Rect();
    private int closeMode;
    private boolean marginOpen;
    /**
     * True from close until the slide-out ends; onClosed then sets closed, which only
     * setInitSlidingOpenState(true) clears.
     */
    private boolean closing;
    private boolean closed;
    /**
     * Decided at each down; onTouchEvent returns it so the view keeps receiving the gesture's
     * later events.
     */
    private boolean canDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private OnSlidingScrollListener scrollListener;
    private OnSlidingCloseListener closeListener;

    public SlideClosableRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 20 dp in pixels, e.g. 60 px at density 3.
        edgeWidth = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Mode 0 turns the swipe off; any other mode lets it close the screen.
     */
    public void setSlidingCloseMode(int mode) {
        closeMode = mode;
    }

    public void setOnSlidingScrollListener(OnSlidingScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnSlidingCloseListener(OnSlidingCloseListener listener) {
        closeListener = listener;
    }

    /**
     * true starts with the content in place; false starts closed.
     */
    public void setInitSlidingOpenState(boolean open) {
        closed = !open;
        // The content goes back to offset 0 either way; the closed flag alone decides whether
        // swipes are tracked.
        setOffset(0);
    }

    public boolean isClosing() {
        return closing;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Slides the content out (or removes it at once) and then tells the close listener.
     */
    public void close(boolean animate) {
        if (closing || closed) {
            return;
        }
        closing = true;
        // With zero width, as before layout, there is nothing to slide, so the close finishes at
        // once.
        if (animate && getWidth() > 0) {
            slideTo(getWidth());
        } else {
            onClosed();
        }
    }

    public void setSlidingOpenHitRect(int left, int top, int right, int bottom) {
        openHitRect.set(left, top, right, bottom);
    }

    public void setEnableMarginOpen(boolean enable) {
        marginOpen = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once track reports a swipe, intercepting takes the rest of the gesture away from the
        // children.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = track(ev);
        return handled || canDrag || super.onTouchEvent(ev);
    }

    /**
     * Follows one gesture; true once it has become a swipe of the content.
     */
    private boolean track(MotionEvent ev) {
        if (closeMode == 0 || closing || closed) {
            return false;
        }
        // DOWN overwrites downX before it uses it, so this difference is only read for later
        // actions.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                canDrag = openHitRect.contains((int) downX, (int) downY) || (marginOpen && downX < edgeWidth);
                return false;
            case MotionEvent.ACTION_MOVE:
                // E.g. with a slop of 24, dx 30 and dy 10 start a swipe, but dx 30 and dy 40 do
                // not; dragging then holds until release even if the finger turns back.
                if (!dragging && canDrag && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollStart();
                    }
                }
                if (dragging) {
                    // Clamped at 0 so a move left of the down point never shifts the content left.
                    setOffset(Math.max(0, dx));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (scrollListener != null) {
                    scrollListener.onScrollEnd();
                }
                // On a 900 px wide view a release with dx above 300 closes; CANCEL always slides
                // back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    close(true);
                } else {
                    slideTo(0);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void setOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    private void slideTo(float target) {
        // Starts from child 0's offset, which setOffset keeps equal across all children.
        float from = getChildCount() > 0 ? getChildAt(0).getTranslationX() : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(SLIDE_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The same animator serves both directions; closing tells them apart, so a slide
                // back ends without closing.
                if (closing) {
                    onClosed();
                }
            }
        });
        animator.start();
    }

    private void onClosed() {
        closing = false;
        closed = true;
        if (closeListener != null) {
            closeListener.onSlidingClose();
        }
    }

    public interface OnSlidingScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public interface OnSlidingCloseListener {
        void onSlidingClose();
    }
}
