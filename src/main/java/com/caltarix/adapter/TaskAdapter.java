/*
 * Shows tasks in a RecyclerView, one row per TaskItem from the last TaskListResult given to
 * setTasks. Each bind fills the row's texts and picture. The item's status then selects exactly
 * one of three buttons: a blue one that opens a screen chosen by the item's operation, a reward
 * button that claims the task through GameRoomNavigator, or a gray one with no handler. Row 0 also
 * shows a daily header with a VIP button. Some game operations fetch user details first and enter
 * the game only after that request succeeds.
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
import com.caltarix.activity.InviteFriendsActivity;
import com.caltarix.activity.MainActivity;
import com.caltarix.activity.RechargeActivity;
import com.caltarix.activity.SelfVipActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.model.TaskListResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.hyphenate.easeui.utils.NetWorkUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, start every activity and run the user details request.
     */
    private Context context;
    /**
     * Set by setTasks; until then it is null, and the list is empty.
     */
    private TaskListResult tasks;
    /**
     * Optional; when it is set, clicks on rows bound afterwards are forwarded to it.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Holds the result of the user details request made in loadUserInfoAndShow.
     */
    private UserInfoResult userInfo;

    public TaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the adapter after
     * replacing the tasks, or the list keeps its old rows.
     */
    public void setTasks(TaskListResult tasks) {
        this.tasks = tasks;
    }

    /**
     * Inflates with attachToRoot false, so the row takes layout params from the parent and
     * RecyclerView adds it later; onCreateViewHolder calls this method.
     */
    public TaskViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_task_new_adapter, parent, false);
        return new TaskViewHolder(view, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder viewHolder = (TaskViewHolder) holder;

        if (itemClickListener != null) {
            // The handler reads the holder's layout position at click time, so a recycled row
            // reports its current position; the AdapterView argument is null.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           itemClickListener.onItemClick(null, view, viewHolder.getLayoutPosition(), viewHolder.getItemId());
                                                       }
                                                   }
            );
        }

        // Guards against a null or empty list before the list is indexed by position.
        if (tasks == null || tasks.getTasks().isEmpty()) return;

        final TaskListResult.TaskItem item = tasks.getTasks().get(position);

        // Only the first row shows the daily header. The else branch hides it again because
        // holders are reused, and a header shown for row 0 would otherwise reappear on another
        // row.
        if (position == 0) {
            viewHolder.everydayView.setVisibility(View.VISIBLE);
            // The VIP picture appears only when the first item's point value is positive; for
            // example, 5 shows it and 0 hides it.
            if (item.getPoint() > 0) {
                viewHolder.vipPic.setVisibility(View.VISIBLE);
            }else {
                viewHolder.vipPic.setVisibility(View.GONE);
            }
            viewHolder.vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelfVipActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.everydayView.setVisibility(View.GONE);
        }

        viewHolder.titleName.setText(item.getTitle());
        viewHolder.name.setText(item.getName());
        viewHolder.reward.setText(item.getReward());
        ImageLoader.loadImageWithTransform(viewHolder.pic, item.getPicture(),4);
        // Status 2 shows only the blue button, status 3 shows only the reward button, and any
        // other value shows only the gray one. Each branch sets all three visibilities because a
        // reused holder may still show another row's button.
        if (item.getStatus() == 2) {
            viewHolder.blueButton.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.grayButton.setVisibility(View.GONE);
            viewHolder.blueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The operation string selects the destination, and an unmatched operation
                    // makes the click do nothing. equals is called on getOperation(), so each item
                    // needs a non-null operation.
                    if (item.getOperation().equals("game")) {
                        Log.e("==========game=======","==========game===");
                        // An operation id of 0 only logs. Ids 130, 131 and 132 fetch user details
                        // before entering the game with that id, 133 enters directly through
                        // enterHeroFight, and other ids do nothing.
                        if (item.getOperationId() == 0) {
                            Log.e("==========0=======","==========0===");
                        } else {
                            if (item.getOperationId() == 131) {
                                loadUserInfoAndShow(131);
                            } else if (item.getOperationId() == 130) {
                                loadUserInfoAndShow(130);
                            } else if (item.getOperationId() == 132) {
                                loadUserInfoAndShow(132);
                            } else if (item.getOperationId() == 133) {
                                GameRoomNavigator.enterHeroFight(context,133);
                            }
                        }
                    } else if (item.getOperation().equals("send_gift")) {
                        Log.e("==========seng=======","==========seng===");
                        // MainActivity starts after the "mainbutton" preference is written with a
                        // value that depends on the operation: empty here, "mainmsg" for
                        // add_friend and "mainqz" for group.
                        SharedPreferencesUtils.put(context, "mainbutton", "");
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    } else if (item.getOperation().equals("share")) {
                        Log.e("==========share=======","==========share===");
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        context.startActivity(intent);
                    } else if (item.getOperation().equals("pay")) {
                        Intent intent = new Intent(context, RechargeActivity.class);
                        context.startActivity(intent);
                    } else if (item.getOperation().equals("add_friend")) {
                        Log.e("==========add=======","==========add_friend===");
                        SharedPreferencesUtils.put(context, "mainbutton", "mainmsg");
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    } else if (item.getOperation().equals("userSpace")) {
                        // Without a connection only a toast appears; otherwise the user's own id
                        // is passed as the string extra "class_id", and the new-task flag lets the
                        // start work from a context that is not an activity.
                        if (!NetWorkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                            Toast.makeText(BaseApplication.getInstance(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
                        } else {
                            long userId = UserIdUtils.getUserId();
                            Intent intent = new Intent(context, UserZoneActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("class_id", String.valueOf(userId));
                            context.startActivity(intent);
                        }
                    } else if (item.getOperation().equals("group")) {
                        Log.e("==========group=======","==========group===");
                        SharedPreferencesUtils.put(context, "mainbutton", "mainqz");
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (item.getStatus() == 3) {
            viewHolder.button.setVisibility(View.VISIBLE);
            viewHolder.blueButton.setVisibility(View.GONE);
            viewHolder.grayButton.setVisibility(View.GONE);
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item's type and task id so the reward for this task is claimed.
                    GameRoomNavigator.receiveEveryItemReward(context, item.getType(), item.getTaskId());
                }
            });
        } else {
            viewHolder.grayButton.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.blueButton.setVisibility(View.GONE);
        }
        // Shows progress as plan over end condition; for example, 3 and 5 give "3/5".
        viewHolder.count.setText(item.getPlan() + "/" + item.getEndCondition());
    }

    /**
     * Reads the saved access token, which is null if none is stored, then requests user details.
     * On success it stores the result in userInfo and enters the game with gameType; on failure
     * nothing happens, so the game is not entered.
     */
    public void loadUserInfoAndShow(final int gameType) {
        String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        RequestUtils.fetchDetail(context, accessToken, new UserInfoCallback(){
            @Override
            public void onSuccess(Object result) {
                userInfo = (UserInfoResult)result;
                GameRoomNavigator.enterGame(context,gameType);
            }
            @Override
            public void onFailure(int status, Object result) {
            }
        });
    }

    /**
     * The listener is read at bind time, so rows bound before this call get it only when they are
     * bound again.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count follows the task list; with no tasks set it is 0, so no row is bound.
        return tasks == null ? 0 : tasks.getTasks().size();
    }

    /**
     * Looks up each row view once when the row is created, so each bind only sets values.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleName;
        private final TextView name;
        private final TextView reward;
        private final ImageView pic;
        private final TextView button;
        private final TextView grayButton;
        private final TextView blueButton;
        private final TextView count;
        private final RelativeLayout everydayView;
        private final TextView vipButton;
        private final ImageView vipPic;

        public TaskViewHolder(View view, Context context) {
            super(view);
            titleName = (TextView) view.findViewById(R.id.recycle_task_title_name);
            name = (TextView) view.findViewById(R.id.recycle_task_name_toto);
            reward = (TextView) view.findViewById(R.id.recycle_task_adapter_reward);
            pic = (ImageView) view.findViewById(R.id.recycle_task_adapter_pic);
            button = (TextView) view.findViewById(R.id.recycle_task_adapter_button);
            grayButton = (TextView) view.findViewById(R.id.recycle_task_adapter_button_gray);
            blueButton = (TextView) view.findViewById(R.id.recycle_task_adapter_button_blue);
            count = (TextView) view.findViewById(R.id.recycle_task_adapter_text_num);
            everydayView = (RelativeLayout) view.findViewById(R.id.frg_task_adapter_everyday_view);
            vipButton = (TextView) view.findViewById(R.id.recycle_task_everyday_button_vip);
            vipPic = (ImageView) view.findViewById(R.id.act_task_point_vip);
        }
    }
}
