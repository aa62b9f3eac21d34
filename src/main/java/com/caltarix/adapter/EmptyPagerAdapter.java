/*
 * A pager adapter with no pages, whose count is zero and whose getItem returns null; only
 * subclasses can reach its protected constructor.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class EmptyPagerAdapter extends FragmentPagerAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    protected EmptyPagerAdapter() {
        super(null);
    }
}
