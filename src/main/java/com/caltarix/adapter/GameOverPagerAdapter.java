/*
 * Supplies three fixed fragments to a ViewPager by position.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameOverFragment;
import com.caltarix.fragment.GameOverAddFragment;
import com.caltarix.fragment.GameOverEmojiFragment;

public class GameOverPagerAdapter extends FragmentPagerAdapter{

    public GameOverPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0, 1 and 2 produce a fragment and any other returns null; getCount of 3
        // keeps the pager from asking for other positions. FragmentPagerAdapter calls this only
        // when it has no stored fragment for the page.
        Fragment fragment = null;
        switch (position){

            case 0:

                fragment = new EmojiGameOverFragment();

                break;

            case 1:

                fragment = new GameOverEmojiFragment();
                break;

            case 2:

                fragment = new GameOverAddFragment();

                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
