/*
 * Supplies four pages to a view pager: GameFragment, MessageFragment, QuanZiFragment and
 * MyFragment at positions 0 to 3. Each fragment is built fresh when getItem is called. Page
 * teardown depends on ClickThrottle.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.caltarix.fragment.GameFragment;
import com.caltarix.fragment.MessageFragment;
import com.caltarix.fragment.MyFragment;
import com.caltarix.fragment.QuanZiFragment;
import com.caltarix.lib.model.ClickThrottle;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new GameFragment();
                break;
            case 1:
                fragment = new MessageFragment();
                break;
            case 2:
                fragment = new QuanZiFragment();
                break;
            case 3:
                fragment = new MyFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The default teardown, which detaches the page's fragment, runs only when
        // ClickThrottle.isSlowRepeat() returns false; when it returns true, the fragment stays
        // attached.
        if (!ClickThrottle.isSlowRepeat()) {
            super.destroyItem(container, position, object);
        }
    }
}
