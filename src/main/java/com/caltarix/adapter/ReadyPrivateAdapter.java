/*
 * Binds room member rows from a GameInfo list with avatar, nickname, sex icon, status badge and
 * owner mark, and opens UserZoneActivity when an avatar is tapped. In privateMode, a long press on
 * a non-owner's avatar reports its position to the registered ItemLongClickListener. setPersons
 * and setPrivateMode only change fields and take effect on the next bind, so the caller must
 * notify the adapter. The listener set through setListener is read at the moment of the long
 * press.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.UserIdUtils;

import java.util.List;

/**
 ** 功   能:  创建或者加入自由房间展示其他用户的 ReadyPrivateAdapter - 适配器
 */
public class ReadyPrivateAdapter extends RecyclerView.Adapter {

    /**
     * Optional and read only when a long press happens, so it may be set or replaced after rows
     * are bound.
     */
    private ItemLongClickListener listener;
    private Context context;
    private List<GameInfo> persons;
    private long userId;
    /**
     * Decides whether non-owner rows get a long-press handler; the constructor argument replaces
     * this default.
     */
    private boolean privateMode = false;


    /**
     * Called on a long press on a non-owner avatar with the adapter position captured at bind.
     */
    public interface ItemLongClickListener {
        public void onItemLongClick(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PrivateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReadyPrivateAdapter(Context context, List<GameInfo> persons, boolean isPrivate) {
        this.context = context;
        this.persons = persons;
        this.userId = UserIdUtils.getUserId();
        this.privateMode = isPrivate;
    }

    public void setPersons(List<GameInfo> persons) {
        this.persons = persons;
    }

    public PrivateViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gameready_private_infoperson, parent, false);
        PrivateViewHolder holder = new PrivateViewHolder(v);
        return holder;
    }

    public void bindHolder(PrivateViewHolder holder, final int position) {
        List<GameInfo> currentPersons = persons;
        // A null list leaves the row unbound.
        if (currentPersons != null) {
            final GameInfo person = persons.get(position);
            ImageLoader.loadAvatar(holder.headImage, person.getAvatar());
            holder.nameText.setText(person.getNickname());
            if (person.getSex() == 1) {
                holder.sexIcon.setImageResource(R.mipmap.man_room);
            } else {
                holder.sexIcon.setImageResource(R.mipmap.woman);
            }

            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    // The uid is read from the list at tap time by position, while the avatar
                    // comes from the person captured at bind; NEW_TASK lets a non-Activity context
                    // start the screen.
                    intent.putExtra("class_id", String.valueOf(persons.get(position).getUid()));
                    intent.putExtra("imageUrl", String.valueOf(person.getAvatar()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // activityStatus 2 wins and shows the ready badge, then shId 3 shows the down badge;
            // otherwise the badge is hidden so a recycled row loses it.
            if (person.getActivityStatus() == 2) {
                holder.readyIcon.setVisibility(View.VISIBLE);
                holder.readyIcon.setImageResource(R.mipmap.gamereadyready);
            } else if (person.getShId() == 3) {
                holder.readyIcon.setVisibility(View.VISIBLE);
                holder.readyIcon.setImageResource(R.mipmap.down);
            } else {
                holder.readyIcon.setVisibility(View.GONE);
            }

            // The long-press handler is cleared first so a recycled row never keeps one from an
            // earlier bind; it is added back only for non-owner rows in privateMode.
            holder.headImage.setOnLongClickListener(null);
            // The owner mark is shown for owners in both modes; the modes differ only in whether
            // non-owners get the long-press handler.
            if(privateMode){
                if(person.isOwner()){
                    holder.ownerIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.ownerIcon.setVisibility(View.GONE);
                    holder.headImage.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(listener != null){
                                listener.onItemLongClick(position);
                            }
                            // Returning true consumes the long press even with no listener set, so
                            // no click follows it.
                            return true;
                        }
                    });
                }
            }else{
                if(person.isOwner()){
                    holder.ownerIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.ownerIcon.setVisibility(View.GONE);
                }
            }

        }
    }


    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PrivateViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public ImageView sexIcon;
        public ImageView readyIcon;
        private final ImageView ownerIcon;

        public PrivateViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.gamepersoninfohead);
            nameText = (TextView) itemView.findViewById(R.id.gamepersoninfoname);
            sexIcon = (ImageView) itemView.findViewById(R.id.gamepersoningosex);
            readyIcon = (ImageView) itemView.findViewById(R.id.gamereadyready);
            ownerIcon = (ImageView) itemView.findViewById(R.id.room_owner);
        }
    }

    /**
     * Affects only rows bound after the change.
     */
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    /**
     * Replaces any earlier listener; rows already bound use the new one on their next long press.
     */
    public void setListener(ItemLongClickListener listener) {
        this.listener = listener;
    }
}
