/*
 * Shows one page of expressions as a grid of four stretched columns. Tapping a cell reports the
 * matching string from this page's items to an OnExpressionClickListener.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caltarix.R;

import java.util.List;

public class ExpressionGridView extends GridView implements AdapterView.OnItemClickListener {

    private List<String> expressions;

    /**
     * The slice of the full list shown on this page; item clicks index into this list, not into
     * expressions.
     */
    private List<String> pageItems;

    private OnExpressionClickListener clickListener;

    private int maxLength = Integer.MAX_VALUE;

    public ExpressionGridView(Context context) {
        super(context);
        configure();
    }

    public ExpressionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        setNumColumns(4);
        setHorizontalSpacing(20);
        setVerticalSpacing(20);
        setStretchMode(2);//列宽度拉伸
        setBackgroundColor(Color.TRANSPARENT);
        setCacheColorHint(0);
        setPadding(30, 0, 30, 0);
        setSelector(R.drawable.transparent);// 选中项背景
        setGravity(Gravity.CENTER);
    }

    /**
     * pageStart is the page's offset in the full list, and the count passed is pageItems.size();
     * for example, the third page of 19 items gets start 16 and count 3. Passing this selects
     * AdapterView's listener overload, because this grid is an AdapterView.OnItemClickListener and
     * not an OnExpressionClickListener.
     */
    public void setExpression(List<String> expressions, List<String> pageItems, int pageStart) {
        this.expressions = expressions;
        this.pageItems = pageItems;
        setAdapter(new ExpressionAdapter(getContext(), this.expressions, pageStart, this.pageItems.size()));
        setOnItemClickListener(this);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnItemClickListener(OnExpressionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are dropped until a listener is set, and the position is used as an index into
        // pageItems.
        if (clickListener != null) {
            clickListener.onExpressionSelected(pageItems.get(position));
        }
    }

    public interface OnExpressionClickListener {

        void onExpressionSelected(String expression);
    }

}
