/*
 * Lists daily tasks in a pull-to-refresh list. Each load is two chained requests. The skip result
 * is fetched first and its value kept in taskCount. Only then is the task list with id 2
 * requested, so its first entry can take that value before it reaches the adapter. The same chain
 * runs at start, on pull-to-refresh and on each TASK_EVERY_ITEM event, and that event registration
 * lasts from onActivityCreated until onDestroy.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.R;
import com.caltarix.adapter.TaskAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.TaskGetSkipResult;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class TaskEverydayFragment extends Fragment implements AdapterView.OnItemClickListener,OnRefreshListener, DataListener {

    private RecyclerView recyclerView;
    private TaskAdapter adapter;
    private View rootView;
    private String accessToken;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Written by the skip request before the task request is sent, and read when that task list
     * arrives.
     */
    private int taskCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_everyday, null);
        return rootView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once when the activity is created; null when no token is stored.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key",null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, 1, R.color.eee_gray));
        adapter = new TaskAdapter(getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadTaskLayout);
        swipeLayout.setOnRefreshListener(this);
        loadTaskList();
        // Registered here and removed in onDestroy, so events still arrive while the fragment is
        // stopped.
        EventBus.getInstance().register(EventType.TASK_EVERY_ITEM,this);
    }

    /**
     * A failure at this first step ends the refresh and skips the task request entirely.
     */
    private void loadTaskList(){
        GameApi.getSkipTask(accessToken).enqueue(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((TaskGetSkipResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((TaskGetSkipResult) response);
            }

            public void handleSuccess(TaskGetSkipResult response) {
                // Despite its name, taskCount holds the VIP red point from the skip result.
                taskCount =  response.getData().getVipRp();
                // The request is chained here so taskCount is already set when the list that uses
                // it comes back.
                loadEverydayTasks(2, accessToken);
            }

            public void handleFailure(TaskGetSkipResult response) {
                swipeLayout.setRefreshing(false);
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }

        });

    }


    private void loadEverydayTasks(long taskId,String token){
        GameApi.getTask(taskId,token).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                handleFailure((TaskListResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((TaskListResult) response);
            }

            public void handleSuccess(TaskListResult response) {
                if (response.getList() != null && !response.getList().isEmpty()) {
                    response.getList().get(0).setPoint(taskCount);
                }
                // Only a non-empty list has its first entry patched with
                // taskCount.
                adapter.setTasks(response);
                adapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);

            }

            public void handleFailure(TaskListResult response) {
                swipeLayout.setRefreshing(false);
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.TASK_EVERY_ITEM.equals(eventType)){
            //刷新界面
            loadTaskList();
            }
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in onActivityCreated.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
