/*
 * Supplies a fixed two-page fragment pager: getItem creates a fresh EmojiGameCattleFragment for
 * page 0 and a GameCattleEmojiFragment for page 1, and getCount limits the pager to those two
 * positions.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameCattleFragment;
import com.caltarix.fragment.GameCattleEmojiFragment;

public class CattlePagerAdapter extends FragmentPagerAdapter{
    public CattlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EmojiGameCattleFragment();
                break;
            case 1:
                fragment = new GameCattleEmojiFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {

        // Must match the cases in getItem, since any position past 1 would get null.
        return 2;
    }

}
