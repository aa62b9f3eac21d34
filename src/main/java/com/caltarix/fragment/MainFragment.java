/*
 * Hosts a two-page ViewPager with one radio button per page and keeps them in step: tapping a
 * button moves the pager, and a selected page checks its button. Views are looked up in
 * onActivityCreated, after onCreateView has inflated the root, and the pages come from a
 * ToolsPagerAdapter on the child fragment manager, so they live as nested fragments of this one.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.caltarix.R;
import com.caltarix.adapter.ToolsPagerAdapter;

public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View rootView;

    private ViewPager viewPager;
    private RadioButton zbRadio;
    private RadioButton dtRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // any container.
        rootView = inflater.inflate(R.layout.fragment_main, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //得到控件
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        zbRadio = (RadioButton) rootView.findViewById(R.id.zb_radio);
        dtRadio = (RadioButton) rootView.findViewById(R.id.dt_radio);
        //点击radiobutton
        zbRadio.setOnClickListener(this);
        dtRadio.setOnClickListener(this);

        //给viewpager设置适配器
        ToolsPagerAdapter adapter = new ToolsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        //viewpager滑动监听
        viewPager.addOnPageChangeListener(this);
        //初始值
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Button ids map to pages: zb_radio to 0 and dt_radio to 1; any other id is ignored.
        switch (v.getId()) {
            case R.id.zb_radio:
                //在点击下的初始值
                viewPager.setCurrentItem(0);
                break;
            case R.id.dt_radio:
                viewPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 have a button; any other position leaves the buttons as they are.
        switch (position) {
            case 0:
                zbRadio.setChecked(true);
                break;
            case 1:
                dtRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
