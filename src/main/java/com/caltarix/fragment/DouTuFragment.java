/*
 * Builds a screen with search and collect buttons, a grid and a pull-to-refresh layout, and routes
 * their events to this fragment's onClick, onItemClick and onRefresh. onCreateView inflates the
 * root layout, and onActivityCreated then finds the views in it and attaches the listeners.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.widget.zoomview.NoScrollGridView;

public class DouTuFragment extends Fragment implements View.OnClickListener ,
        AdapterView.OnItemClickListener, OnRefreshListener {

    private View rootView;
    private NoScrollGridView gridView;
    private SwipeToLoadLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doutu,null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups wait for onActivityCreated, after onCreateView has set rootView.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.collect).setOnClickListener(this);
        // The grid comes from a second layout inflated with no parent, not from rootView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_layout_doutu, null);
        gridView = (NoScrollGridView) v.findViewById(R.id.new_expression);
        gridView.setOnItemClickListener(this);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; only the search and collect views are registered with
        // this listener.
        switch (v.getId()) {
            case R.id.search:
                break;
            case R.id.collect:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
