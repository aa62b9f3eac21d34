package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.EmojiGameHeroFightFragment;
import com.caltarix.fragment.GameHeroFightEmojiFragment;

/**
 * The hero fight chat bar's two pages: 0 is the emoji page and 1 the collected expressions.
 */
public class HeroFightExpressionAdapter extends FragmentPagerAdapter {

    public HeroFightExpressionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new EmojiGameHeroFightFragment();
        }
        return new GameHeroFightEmojiFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
