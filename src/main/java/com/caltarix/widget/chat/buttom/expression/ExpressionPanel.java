/*
 * Expression panel that pages expressions in grids and shows one indicator dot per page along the
 * bottom. setData rebuilds the whole panel. It clears old children and dots, places a new
 * ExpressionViewPager inside a full-size HorizontalElasticityContainerView, then adds a centred
 * row of dots aligned to the bottom. The panel listens for the pager's page changes to move the
 * selected dot. setMaxLength and setOnItemClickListener forward to the pager that setData creates,
 * so they must be called after it.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltarix.R;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.HorizontalElasticityContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * des 表情面板
 **/
public class ExpressionPanel extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * 标示符集合
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    /**
     * 表情ViewPage
     */
    private ExpressionViewPager expressionPager;

    public ExpressionPanel(Context context) {
        super(context);
    }

    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置数据
     */
    public void setData(List<String> expressions){
        // Removing old children and dots first lets setData run again without leaving stale pages
        // or dots; the InLayout variants add and remove views without requesting a new layout
        // themselves.
        removeAllViewsInLayout();
        pointViews.clear();

        // 添加表情
        expressionPager = new ExpressionViewPager(getContext());
        expressionPager.setData(expressions);
        expressionPager.addOnPageChangeListener(this);
        HorizontalElasticityContainerView elasticityContainerView = new HorizontalElasticityContainerView(getContext());
        elasticityContainerView.setContentView(expressionPager);
        // Index -1 appends the view after any existing children.
        addViewInLayout(elasticityContainerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 添加底下圆点
        LinearLayout pointLayout = new LinearLayout(getContext());
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Aligned to the parent's bottom, so the dot row is drawn over the lower edge of the
        // full-size pager area, with a bottom margin from ScreenUtils.dipToPx(12).
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dipToPx(12));
        addViewInLayout(pointLayout, -1, layoutParams);
        addPointViews(pointLayout);
    }

    /**
     * 添加底下圆点
     */
    private void addPointViews(LinearLayout pointLayout) {
        // One dot per adapter page, so 19 expressions at 8 per page give 3 dots. The first dot
        // starts selected to match the pager's initial page 0.
        for (int i = 0; i < expressionPager.getAdapter().getCount(); i++) {
            ImageView point = new ImageView(getContext());
            if (i == 0) {
                point.setBackgroundResource(R.drawable.img_expression_point_selected);
            } else {
                point.setBackgroundResource(R.drawable.img_expression_point_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // These raw values are pixels: each dot is 10 by 10, with 10 on each side.
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 10;
            params.height = 10;
            pointLayout.addView(point, params);
            pointViews.add(point);
        }
    }

    public void setMaxLength(int maxLength) {
        // Needs setData to have run first, because expressionPager is created there.
        expressionPager.setMaxLength(maxLength);
    }

    public void setOnItemClickListener(ExpressionGridView.OnExpressionClickListener listener) {
        expressionPager.setOnItemClickListener(listener);
    }

    @Override
    public void onPageSelected(int position) {
        selectPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    private void selectPoint(int selected) {
        // Only the dot at the selected index gets the selected drawable; every other dot is reset
        // to normal.
        for (int i = 0; i < pointViews.size(); i++) {
            ImageView img = pointViews.get(i);
            if (selected == i) {
                img.setBackgroundResource(R.drawable.img_expression_point_selected);
            } else {
                img.setBackgroundResource(R.drawable.img_expression_point_normal);
            }
        }
    }

}
