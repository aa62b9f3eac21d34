/*
 * Shows the task list fetched with id 1 in a pull-to-refresh list. One request fills the adapter.
 * It runs at start, on pull-to-refresh and on each TASK_NEW_ITEM event, whose registration lasts
 * from onActivityCreated until onDestroy.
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
import com.caltarix.adapter.TaskAdapter2;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class TaskNewFragment extends Fragment implements AdapterView.OnItemClickListener,OnRefreshListener, DataListener {
    private RecyclerView recyclerView;
    private TaskAdapter2 adapter;
    private View rootView;
    private String accessToken;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Starts as an empty TaskListResult so it is never null, then is replaced by each successful
     * reply.
     */
    private TaskListResult taskData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same fragment_tools layout as ToolsFragment; the swipe_target and
        // swipeToLoadTaskLayout ids looked up below come from it.
        rootView = inflater.inflate(R.layout.fragment_tools, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        taskData = new TaskListResult();
        accessToken = PrefsUtils.getPrefs().getString("access_token_key",null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, 1, R.color.eee_gray));
        adapter = new TaskAdapter2(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadTaskLayout);
        swipeLayout.setOnRefreshListener(this);
        // Loads once at start; this call, onRefresh and the event handler all pass id 1.
        loadNewTasks(1,accessToken);
        EventBus.getInstance().register(EventType.TASK_NEW_ITEM,this);
    }


    /**
     * Public, so code holding the fragment can start a load for any task id.
     */
    public void loadNewTasks(long taskId,String token){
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
                // Each reply replaces the previous data completely. The refresh spinner is stopped
                // here and in handleFailure.
                taskData = response;
                adapter.setData(taskData);
                adapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }

            // On failure the previous taskData and list stay on screen.
            public void handleFailure(TaskListResult response) {
                swipeLayout.setRefreshing(false);
                AppUtils.handleErrorCode(getActivity(), response.getCode(), response.getMessage());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadNewTasks(1,accessToken);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.TASK_NEW_ITEM.equals(eventType)){
                loadNewTasks(1,accessToken);
            }
    }

    @Override
    public void onDestroy() {
        // Removes the event registration made in onActivityCreated.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
