/*
 * Supplies exactly two pages to a fragment pager: EmojiGameStartFragment at index 0 and
 * GameStartEmojiFragment at index 1, with a new fragment built each time getItem is called.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameStartFragment;
import com.caltarix.fragment.GameStartEmojiFragment;

public class GameStartPagerAdapter extends FragmentPagerAdapter{

    public GameStartPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;
        // Any index other than 0 or 1 yields null; getCount returning 2 keeps the pager within
        // those two.
        switch (index){
            case 0:
                fragment = new EmojiGameStartFragment();
                break;
            case 1:
                fragment = new GameStartEmojiFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
