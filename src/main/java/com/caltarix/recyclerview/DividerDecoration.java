/*
 * Reserves room for a divider in getItemOffsets and paints it in that room in onDraw. Both skip
 * the item whose adapter position is the last of the state's item count, so the two methods must
 * change together.
 */
package com.caltarix.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of size pixels in the given colour after every item but the last: below it in a
 * VERTICAL (1) list, to its right in a HORIZONTAL (0) one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int orientation, int size, int colorRes) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, position 4 gets no space, and positions 0 to 3 get size pixels below or to
        // their right.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for items on screen,
        // underneath the items themselves.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the list's width inside its padding, from the child's bottom edge down by
                // size pixels.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
