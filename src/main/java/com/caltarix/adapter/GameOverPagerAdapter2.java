/*
 * Backs a three-page fragment pager in which pages 0 to 2 map to EmojiGameCattleOverFragment,
 * GameCattleOverEmojiFragment and GameOverAddFragment. Each fragment is built new whenever getItem
 * is called.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameCattleOverFragment;
import com.caltarix.fragment.GameCattleOverEmojiFragment;
import com.caltarix.fragment.GameOverAddFragment;

public class GameOverPagerAdapter2 extends FragmentPagerAdapter{

    public GameOverPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EmojiGameCattleOverFragment();
                break;

            case 1:
                fragment = new GameCattleOverEmojiFragment();
                break;

            case 2:
                fragment = new GameOverAddFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Kept equal to the number of cases in getItem so the pager never requests a position that
        // yields null.
        return 3;
    }
}
