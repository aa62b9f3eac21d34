/*
 * Makes the tabs of a support-library TabLayout equal in width with custom side margins. It reads
 * the private tab strip through reflection, then rewrites each tab view's padding and layout
 * params.
 */
package com.caltarix;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabSpacingHelper {

    /**
     * Both spacings are in dp. tabSpacing becomes every tab's left margin and tabSpacing1 its
     * right margin, so adjacent tabs sit tabSpacing1 + tabSpacing apart.
     */
    public static void applyTabSpacing(TabLayout tabLayout, int tabSpacing, int tabSpacing1) {
        LinearLayout mTabStrip = null;
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // the tab container is a private field of TabLayout (mTabStrip before support 28)
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // getDeclaredField searches only tabLayout's exact runtime class, and lookup and read
        // errors are only printed. The rest of the method needs the field found and readable, and
        // setAccessible is what allows reading it although it is private.
        tabStrip.setAccessible(true);
        try {
            mTabStrip = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Each value is dp times the system display density, truncated by the cast: 5 dp at
        // density 1.5 gives 7.5, then 7 px.
        int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing1, Resources.getSystem().getDisplayMetrics());
        for (int len = 0; len < mTabStrip.getChildCount(); len++) {
            View child = mTabStrip.getChildAt(len);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs after margins,
            // whatever each tab's text length. These new params replace any the tab had, and
            // padding is cleared first so that only the margins space the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = i;
            params.rightMargin = right;
            child.setLayoutParams(params);
            // setLayoutParams requests the new layout; invalidate also asks for a redraw.
            child.invalidate();
        }
    }
}
