/*
 * Lists tasks from a TaskListResult, each row showing title, name, reward, picture and progress,
 * with one of three buttons chosen by the task's status. A status-2 row's button routes by the
 * task's operation string to the matching screen or game room. A status-3 row's button claims the
 * reward through GameRoomNavigator, and any other status shows only the gray button. setData and
 * setOnItemClickListener only store their arguments, which take effect on rows bound afterwards.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.AddFriendActivity;
import com.caltarix.activity.InviteFriendsActivity;
import com.caltarix.activity.MainActivity;
import com.caltarix.activity.RechargeActivity;
import com.caltarix.activity.UserSafeBangPhoneActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.hyphenate.easeui.utils.NetWorkUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public class TaskAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Receives a null parent and the holder's layout position read at click time, not at bind
     * time.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Null until setData is called; while it is null, getItemCount reports 0 rows.
     */
    private TaskListResult data;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTaskViewHolder(parent, viewType);
    }

    public TaskAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Stores the result without notifying; the caller must trigger a refresh.
     */
    public void setData(TaskListResult data) {
        this.data = data;
    }

    public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.recycler_task_new_adapter, parent, false);
        return new TaskViewHolder(itemView,context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder viewHolder= (TaskViewHolder) holder;
        // Attached on every bind, replacing any earlier listener on the row, but only while
        // itemClickListener is non-null.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(null, v, viewHolder.getLayoutPosition(),
                            viewHolder.getItemId());
                }
            });
        }
        if(data == null || data.getTasks().isEmpty())
            return;
        // item is final so the button handlers below act on the task this row held at bind time.
        final TaskListResult.TaskItem item = data.getTasks().get(position);
        // Only position 0 sets the header visible. Other positions hide topLayout.
        if (position == 0) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLayout.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(item.getTitle());
        viewHolder.nameText.setText(item.getName());
        viewHolder.rewardText.setText(item.getReward());
        ImageLoader.loadImageWithTransform(viewHolder.pic, item.getPicture(), 4);
        // Each status branch makes exactly one of blueButton, button and grayButton visible, since
        // a recycled row may carry another status's visibility.
        if(item.getStatus() == 2){
            // 去完成
            viewHolder.blueButton.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.grayButton.setVisibility(View.GONE);
            viewHolder.blueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the operation string; a null operation throws on equals, and
                    // an unmatched one does nothing.
                    if (item.getOperation().equals("game")) {
                        //前往游戏房间
                        Log.e("==========game=======","==========game===");
                        // Operation id 0 clears the "mainbutton" preference before opening
                        // MainActivity; 130 enters game room 131, and ids 131, 132 and 133 only
                        // log.
                        if (item.getOperationId()==0){
                            Log.e("==========0=======","==========0===");
                            SharedPreferencesUtils.put(context,"mainbutton","");
                            Intent intent =new Intent(context, MainActivity.class);
                            context.startActivity(intent);

                        }else if (item.getOperationId()==131){
                            Log.e("==========131=======","==========131===");
                        }else if (item.getOperationId()==130){
                            Log.e("==========130=======","==========130===");
                            GameRoomNavigator.enterGame(context, 131);

                        }else if (item.getOperationId()==132){
                            Log.e("==========132=======","==========132===");
                        }else if(item.getOperationId()==133){
                            Log.e("==========133=======","==========133===");
                        }

                    } else if (item.getOperation().equals("send_gift")){
                        //发送礼物
                        Log.e("==========seng=======","==========seng===");
                        // Same effect as the game id 0 branch: it clears "mainbutton" and then
                        // opens MainActivity.
                        SharedPreferencesUtils.put(context,"mainbutton","");
                        Intent mIntent = new Intent(context,MainActivity.class);
                        context.startActivity(mIntent);

                    }else if (item.getOperation().equals("share")){
                        Log.e("==========share=======","==========share===");
                        // 邀请好友
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        context.startActivity(intent);

                    }else if (item.getOperation().equals("pay")){
                        // 充值
                        Intent rechargeIntent = new
                                Intent(context, RechargeActivity.class);
                        context.startActivity(rechargeIntent);

                    }else if (item.getOperation().equals("add_friend")){
                        //添加好友
                        Log.e("==========add=======","==========add_friend===");
                        Intent in = new Intent(context, AddFriendActivity.class);
                        context.startActivity(in);

                    }else if(item.getOperation().equals("userSpace")) {
                        // userSpace and cover behave identically: without a network connection a
                        // toast is shown; otherwise UserZoneActivity opens for the current user's
                        // id.
                        if (!NetWorkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                            Toast.makeText(BaseApplication.getInstance(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                        } else {
                            long userId = UserIdUtils.getUserId();
                            Intent intent = new Intent(context, UserZoneActivity.class);
                            // Only these two branches add FLAG_ACTIVITY_NEW_TASK, which lets
                            // startActivity work from a non-Activity context; the other branches
                            // start without it.
                            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("class_id", String.valueOf(userId));
                            context.startActivity(intent);
                        }
                    }else if(item.getOperation().equals("cover")) {
                        if (!NetWorkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                            Toast.makeText(BaseApplication.getInstance(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                        } else {
                            long userId = UserIdUtils.getUserId();
                            Intent intent = new Intent(context, UserZoneActivity.class);
                            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("class_id", String.valueOf(userId));
                            context.startActivity(intent);
                        }
                    }else if (item.getOperation().equals("group")){
                        //吧群
                        Log.e("==========group=======","==========group===");
                        // Sets "mainbutton" to "mainqz" rather than clearing it; this is the only
                        // branch here that stores a non-empty value before opening MainActivity.
                        SharedPreferencesUtils.put(context,"mainbutton","mainqz");
                        Intent intent =new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                    else if (item.getOperation().equals("phone")){
                        // 绑定手机号
                        Intent intent = new Intent(context, UserSafeBangPhoneActivity.class);
                        context.startActivity(intent);

                    }

                }
            });

        }else if(item.getStatus() == 3){
            // 领取奖励
            viewHolder.button.setVisibility(View.VISIBLE);
            viewHolder.blueButton.setVisibility(View.GONE);
            viewHolder.grayButton.setVisibility(View.GONE);
            // Status 3 claims the reward with the task's type and taskId.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type and taskId go to receiveNewItemReward; the row itself is not changed
                    // here, so it keeps the claim button until new data is set and rebound.
                    GameRoomNavigator.receiveNewItemReward(context, item.getType(), item.getTaskId());
                }
            });
        }else{
            // 已完成
            viewHolder.grayButton.setVisibility(View.VISIBLE);
            // Any status other than 2 or 3, including unknown ones, shows only the gray button and
            // attaches no handler.
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.blueButton.setVisibility(View.GONE);
        }
        // Progress reads plan over end condition, e.g. plan 2 and end condition 5 give "2/5".
        viewHolder.numText.setText(item.getPlan()+ "/" +item.getEndCondition());
    }

    /**
     * Holders already bound keep their old click state until they are bound again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Zero rows while data is null, so onBindViewHolder is not called before setData.
        return data == null? 0 :data.getTasks().size();
    }

    /**
     * Static, so it holds no reference to the adapter; it looks up each view once per inflated row
     * for reuse on rebind.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView nameText;
        private final TextView rewardText;
        private final ImageView pic;
        private final TextView button;
        private final TextView grayButton;
        private final TextView blueButton;
        private final TextView numText;
        private final RelativeLayout topLayout;

        public TaskViewHolder(View itemView,Context context) {
            super(itemView);
            titleText =(TextView)itemView.findViewById(R.id.recycle_task_title_name);
            nameText =(TextView)itemView.findViewById(R.id.recycle_task_name_toto);
            rewardText =(TextView)itemView.findViewById(R.id.recycle_task_adapter_reward);
            pic =(ImageView) itemView.findViewById(R.id.recycle_task_adapter_pic);
            button=(TextView)itemView.findViewById(R.id.recycle_task_adapter_button);
            grayButton=(TextView)itemView.findViewById(R.id.recycle_task_adapter_button_gray);
            blueButton=(TextView)itemView.findViewById(R.id.recycle_task_adapter_button_blue);
            numText =(TextView)itemView.findViewById(R.id.recycle_task_adapter_text_num);
            topLayout =(RelativeLayout) itemView.findViewById(R.id.frg_task_adapter_everyday_view_top);
        }


    }
}
