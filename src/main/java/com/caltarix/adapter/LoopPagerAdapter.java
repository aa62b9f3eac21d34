package com.caltarix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of another adapter without end, page n showing page n % count of it, so a
 * banner can keep moving forward. With one page or none there is nothing to repeat.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount() > 1 ? Integer.MAX_VALUE : adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
