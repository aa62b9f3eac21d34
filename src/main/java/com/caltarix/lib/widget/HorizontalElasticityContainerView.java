/*
 * Places one content view between two blank pages in a ViewPager and keeps the pager on the middle
 * page. A swipe can drag the content partway toward either blank page. Once a blank page is
 * selected, the listener jumps back to page 1, so the content springs back.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltarix.lib.ranking.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalElasticityContainerView extends ViewPager {
    public HorizontalElasticityContainerView(Context context) {
        super(context);
        addOnPageChangeListener(new PageResetListener());
    }

    public void setContentView(View view) {
        View headView = new View(getContext());
        View bottomView = new View(getContext());
        List<View> views = new ArrayList<View>(3);
        views.add(headView);
        views.add(view);
        views.add(bottomView);
        setAdapter(new ViewListPagerAdapter<View>(views));
        // Index 1 is the content, because pages 0 and 2 are the blank views.
        setCurrentItem(1);
    }

    private class PageResetListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position != 1) {
                // Any selection other than the content page sends the pager straight back to it.
                setCurrentItem(1);
            }
        }
    }
}
