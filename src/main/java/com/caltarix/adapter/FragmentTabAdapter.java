/*
 * Feeds a FragmentPagerAdapter from a fixed fragment list and a parallel title array, which
 * getItem and getPageTitle both index by position; titles therefore needs an entry for every
 * fragment.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    protected List<Fragment> fragments;
    protected String[] titles;


    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        // A null list is replaced by an empty one, so the pager shows zero pages instead of
        // failing on size().
        this.fragments = (fragments == null) ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : this.fragments.size();
    }

    public boolean isEmpty() {
        return this.fragments == null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
