/*
 * Backs a two-page ViewPager: page 0 is an EmojiGameReadyPrivateFragment and page 1 a
 * GameEmojiPrivateFragment. FragmentPagerAdapter calls getItem only when it holds no fragment for
 * that page yet.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameReadyPrivateFragment;
import com.caltarix.fragment.GameEmojiPrivateFragment;

public class EmojiGamePrivatePagerAdapter extends FragmentPagerAdapter {
    public EmojiGamePrivatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null. getCount returns 2, which keeps the pager
        // to those two pages.
        switch (position){
            case 0:
                fragment = new EmojiGameReadyPrivateFragment();
                break;
            case 1:
                fragment = new GameEmojiPrivateFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
