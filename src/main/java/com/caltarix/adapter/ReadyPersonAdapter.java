/*
 * Binds a GameInfo list to room member rows showing avatar, nickname, sex icon and a status badge,
 * and opens UserZoneActivity when an avatar is tapped. setPersons only swaps the list reference,
 * so the caller must notify the adapter afterwards for the RecyclerView to redraw.
 * onBindViewHolder and onCreateViewHolder only delegate to bindHolder and createHolder.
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

import java.util.List;

/**
 ** 功   能:  比比猜游戏中, 其他人物演示头像 ReadyPersonAdapter - 适配器
 */
public class ReadyPersonAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GameInfo> persons;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReadyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ReadyPersonAdapter(Context context, List<GameInfo> persons) {
        this.context = context;
        this.persons = persons;
    }

    /**
     * Makes no notify call; follow it with notifyDataSetChanged or a related call.
     */
    public void setPersons(List<GameInfo> persons) {
        this.persons = persons;
    }

    public ReadyViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gameready_infoperson, parent, false);
        ReadyViewHolder holder = new ReadyViewHolder(v);
        return holder;
    }

    public void bindHolder(ReadyViewHolder holder, final int position) {
        List<GameInfo> currentPersons = persons;
        // Any exception while binding is printed and swallowed, so a failing row is left partly
        // bound instead of stopping the list.
        try {
            if (currentPersons != null) {
                final GameInfo person = persons.get(position);
                ImageLoader.loadAvatar(holder.headImage, person.getAvatar());
                holder.nameText.setText(person.getNickname());
                // Sex code 1 shows the male icon; any other value, including 0, shows the female
                // icon.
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
                        // comes from the person captured at bind.
                        intent.putExtra("class_id", String.valueOf(persons.get(position).getUid()));
                        intent.putExtra("imageUrl", String.valueOf(person.getAvatar()));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // activityStatus 2 takes priority and shows the ready badge; otherwise shId 3
                // shows the down badge; otherwise the badge is hidden, so a recycled row loses its
                // old one.
                if (person.getActivityStatus() == 2) {
                    holder.readyIcon.setVisibility(View.VISIBLE);
                    holder.readyIcon.setImageResource(R.mipmap.gamereadyready);
                } else if (person.getShId() == 3) {
                    holder.readyIcon.setVisibility(View.VISIBLE);
                    holder.readyIcon.setImageResource(R.mipmap.down);
                } else {
                    holder.readyIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The row count is the size of the list currently held.
        return persons.size();
    }

    public class ReadyViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public ImageView sexIcon;
        public ImageView readyIcon;

        public ReadyViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.gamepersoninfohead);
            nameText = (TextView) itemView.findViewById(R.id.gamepersoninfoname);
            sexIcon = (ImageView) itemView.findViewById(R.id.gamepersoningosex);
            readyIcon = (ImageView) itemView.findViewById(R.id.gamereadyready);
        }
    }
}
