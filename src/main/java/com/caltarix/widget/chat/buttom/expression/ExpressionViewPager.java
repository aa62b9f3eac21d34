/*
 * ViewPager that splits a flat list of expressions into pages of eight, each page an
 * ExpressionGridView. It forwards max length and click listener settings to every page.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.util.AttributeSet;

import com.caltarix.lib.ranking.ViewListPagerAdapter;
import com.caltarix.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

public class ExpressionViewPager extends NestedViewPager {

    private List<ExpressionGridView> gridViews;

    public ExpressionViewPager(Context context) {
        super(context);
    }

    public ExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 初始化数据
    public void setData(List<String> expressions) {
        // 一页8个表情
        int count = expressions.size();
        // Ceiling division: 19 expressions give ceil(2.375) = 3 pages, 16 give 2, and an empty
        // list gives 0 pages and an adapter with no views.
        int pageCount = (int) Math.ceil(count * 1.0 / 8);
        gridViews = new ArrayList<>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            ExpressionGridView expressionGrid = new ExpressionGridView(getContext());
            int start = i * 8;
            int end = Math.min(start + 8, count);
            // The last page is shorter when count is not a multiple of 8; for 19 items, the third
            // page gets subList(16, 19) while still indexing from the full list.
            expressionGrid.setExpression(expressions, expressions.subList(start, end), start);
            gridViews.add(expressionGrid);
        }

        setAdapter(new ViewListPagerAdapter<>(gridViews));
    }

    public void setMaxLength(int maxLength) {
        // Both loops need setData to have created gridViews, and they reach only the grids that
        // exist at call time; a later setData builds fresh grids without these settings.
        for (ExpressionGridView grid : gridViews) {
            grid.setMaxLength(maxLength);
        }
    }

    public void setOnItemClickListener(ExpressionGridView.OnExpressionClickListener listener) {
        for (ExpressionGridView grid : gridViews) {
            grid.setOnItemClickListener(listener);
        }
    }

}
