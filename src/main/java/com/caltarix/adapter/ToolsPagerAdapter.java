/*
 * Supplies two pages to a view pager: a ToolsFragment at position 0 and a DouTuFragment at
 * position 1. getItem builds a new fragment each time it is called, and the pager's
 * FragmentManager keeps that fragment afterwards.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.DouTuFragment;
import com.caltarix.fragment.ToolsFragment;

public class ToolsPagerAdapter extends FragmentPagerAdapter {

    public ToolsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ToolsFragment();
                break;
            case 1:
                fragment = new DouTuFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
