/*
 * Pads every RecyclerView item by the same spacing on all four sides, so neighbouring items sit
 * two spacings apart and edge items one spacing from the list border.
 */
package com.caltarix.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;


    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets are in pixels and replace whatever values the superclass call wrote.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
        if (parent.getChildAdapterPosition(view) == 0) {}
    }

}
