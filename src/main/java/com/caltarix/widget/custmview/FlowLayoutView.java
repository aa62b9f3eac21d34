/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * container width. onMeasure walks the children once to total row widths and heights, and reports
 * the size only where the spec is not EXACTLY. onLayout then regroups the children into rows,
 * storing them in lineViews and lineHeights, and places each row under the previous one. Both
 * passes add each child's own padding to its measured size; margins from the generated
 * MarginLayoutParams are not used in the arithmetic.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutView extends ViewGroup{
    //记录每行的View集合
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    /**
     * Height of each row, parallel to lineViews by index; both lists are rebuilt on every
     * onLayout.
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();
    /**
     * Holds only the params most recently made by generateLayoutParams; the layout math never
     * reads it.
     */
    MarginLayoutParams layoutParams;
    public FlowLayoutView(Context context) {
        this(context,null);
    }

    public FlowLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams lets XML children declare margins.
        layoutParams = new MarginLayoutParams(getContext(), attrs);
        return layoutParams;
    }

    public FlowLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth() + child.getPaddingLeft()+child.getPaddingRight();
            int childHeight = child.getMeasuredHeight() + child.getPaddingTop()+child.getPaddingBottom();
            
            // Example: width 300 and children 120 wide, with no padding. The first two give a
            // lineWidth of 240. The third would reach 360, so 240 is recorded as the width so far,
            // one row height is added, and a new row starts at 120.
            if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth);
                height +=lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes the open row, because the loop never wraps after it; with no
            // children, width and height stay 0.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // Only an EXACTLY spec wins; for AT_MOST the computed size is used even if it exceeds the
        // limit.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
                : width, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
                : height);
    }
    
    @Override
    protected void onLayout(boolean changed, int i, int i2, int i3, int i4) {
		lineViews.clear();
		lineHeights.clear();
		int width = getWidth();
		int lineWidth = 0;
		int lineHeight = 0;
		List<View> lineView = new ArrayList<View>();
		int cCount = getChildCount();
		for (int j = 0; j < cCount; j++) {
			View child = getChildAt(j);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A child wider than the whole row, arriving at lineWidth 0, first closes an empty
			// zero-height row, then starts its own.
			if (child.getPaddingLeft()+childWidth+child.getPaddingRight()+lineWidth > width) {
				lineHeights.add(lineHeight);
				lineViews.add(lineView);
				lineWidth = 0;
				lineView = new ArrayList<View>();
			}
			lineWidth += childWidth+child.getPaddingLeft()+child.getPaddingRight();
			lineHeight = Math.max(lineHeight, childHeight+child.getPaddingTop()+child.getPaddingBottom());
			lineView.add(child);
		}
		// The final open row is always appended, so lineViews has at least one entry even with no
		// children.
		lineHeights.add(lineHeight);
		lineViews.add(lineView);
		int left = 0;
		int top = 0;
		int lineNums = lineViews.size();
		for (int k = 0; k < lineNums; k++) {
			lineView = lineViews.get(k);
			lineHeight = lineHeights.get(k);
			left = 0;
			for (int l = 0; l < lineView.size(); l++) {
				View child = lineView.get(l);
				// GONE children still take part in row grouping above, and only their placement
				// and advance are skipped here.
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				// The child's left padding becomes a gap before it, and left then advances by its
				// width plus both paddings.
				int lc = left+child.getPaddingLeft();
				int tc = top+child.getPaddingTop();
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				left +=child.getMeasuredWidth()+child.getPaddingRight()+child.getPaddingLeft();
				
			}
			// Rows stack by the tallest padded child in each row, with no extra spacing between
			// rows.
			top +=lineHeight;
		}
	}
}
