/*
 * Supplies two pages to a view pager and hands both of them the title and flag given to the
 * constructor. Position 0 gets a ZhuTieFragment through setTargetUser, and position 1 gets a
 * HuiTieFragment through setFilter.
 */
package com.caltarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltarix.fragment.HuiTieFragment;
import com.caltarix.fragment.ZhuTieFragment;

public class PostPagerAdapter extends FragmentPagerAdapter {

    private String title;
    private boolean flag;

    public PostPagerAdapter(FragmentManager fm, String title, boolean flag) {
        super(fm);
        this.title = title;
        this.flag = flag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                ZhuTieFragment zhuTieFragment = new ZhuTieFragment();
                fragment = zhuTieFragment;
                // The values are set on the new fragment before it is returned, so they are in
                // place before the pager adds it.
                zhuTieFragment.setTargetUser(title, flag);
                break;
            case 1:
                HuiTieFragment huiTieFragment = new HuiTieFragment();
                fragment = huiTieFragment;
                huiTieFragment.setFilter(title, flag);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
