/*
 * Supplies a two-page view pager in which page 0 is an EmojiGameWorldFragment and page 1 is a
 * GameWorldEmojiFragment, each built new when the pager asks for it.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameWorldFragment;
import com.caltarix.fragment.GameWorldEmojiFragment;

public class EmojiGameWorldPagerAdapter extends FragmentPagerAdapter {
    public EmojiGameWorldPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 leave fragment null; getCount below keeps the pager inside
        // those two.
        switch (position) {
            case 0:
                fragment = new EmojiGameWorldFragment();
                break;
            case 1:
                fragment = new GameWorldEmojiFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
