package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Part of the SwipeToLoadLayout stand-in: what its refresh header and load-more footer are told as
 * the user pulls.
 */
public abstract class SwipeTriggerLayout extends FrameLayout {

    public SwipeTriggerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A pull starts. */
    public abstract void onPrepare();

    /** The list is pulled to y pixels (negative when pulled up); isComplete once the work is done. */
    public abstract void onMove(int y, boolean isComplete, boolean automatic);

    /** The pull is let go far enough to start the work. */
    public abstract void onRelease();

    /** The work is done. */
    public abstract void onComplete();

    /** The view is back at rest. */
    public abstract void onReset();
}
