/*
 * Supplies two pages to a view pager: an EmojiFragment at position 0 and an ExpressionFragment at
 * position 1. getItem builds a new fragment each time it is called, and the pager's
 * FragmentManager keeps that fragment afterwards.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiFragment;
import com.caltarix.fragment.ExpressionFragment;

public class EmojiPagerAdapter extends FragmentPagerAdapter {
    public EmojiPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EmojiFragment();
                break;
            case 1:
                fragment = new ExpressionFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
