/*
 * Inflates the fragment_tools layout and nothing else; its refresh and item-click callbacks are
 * empty, so neither has any effect.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;

public class ToolsFragment extends Fragment implements AdapterView.OnItemClickListener,OnRefreshListener {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tools, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only the base setup runs, so no views from the layout are bound or filled.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
