/*
 * Pages through a fixed list of prebuilt views. Each page's key object is the view itself, added
 * to the container when instantiated and removed when destroyed, so isViewFromObject is an
 * identity check. A null list counts as zero pages.
 */
package com.caltarix.lib.ranking;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的视图列表适配器
 */
public class ViewListPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> views; // 界面列表

    public ViewListPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return (views != null) ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
