/*
 * Backs a two-page ViewPager: page 0 is an EmojiGameReadyFragment and page 1 a GameEmojiFragment.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that page yet.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameReadyFragment;
import com.caltarix.fragment.GameEmojiFragment;

public class EmojiGamePagerAdapter extends FragmentPagerAdapter {

    public EmojiGamePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null. getCount returns 2, which keeps the pager
        // to those two pages.
        switch (position){
            case 0:
                fragment = new EmojiGameReadyFragment();
                break;
            case 1:
                fragment = new GameEmojiFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
