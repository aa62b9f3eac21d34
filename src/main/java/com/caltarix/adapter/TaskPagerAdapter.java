/*
 * Supplies two pages to a view pager: a TaskNewFragment at position 0 and a TaskEverydayFragment
 * at position 1. getItem builds a new fragment each time it is called, and the pager's
 * FragmentManager keeps that fragment afterwards.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.TaskEverydayFragment;
import com.caltarix.fragment.TaskNewFragment;

public class TaskPagerAdapter extends FragmentPagerAdapter {

    public TaskPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TaskNewFragment();
                break;
            case 1:
                fragment = new TaskEverydayFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
