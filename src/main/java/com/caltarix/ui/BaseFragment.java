/*
 * Template fragment: onCreateView inflates the subclass's layout, then runs initViews, initData,
 * initListeners and onViewReady in that order before returning the view.
 */
package com.caltarix.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container, because the fragment manager attaches the
        // returned view; getView() is still null during the hooks, so they must use the view
        // passed in.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initData();
        initListeners();
        onViewReady();
        return view;
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initViews(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();


    protected abstract void onViewReady();
}
