/*
 * Lists players from a GameInfo list as RecyclerView rows showing nickname and avatar, and tapping
 * an avatar opens UserZoneActivity for that player. The RecyclerView callbacks only delegate to
 * createHolder and bindHolder. The cast in onBindViewHolder holds because createHolder is the only
 * place holders are built, and it builds PersonViewHolder.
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

public class FailPersonAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied; its size is the row count, so it must not be null.
     */
    private List<GameInfo> persons;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PersonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FailPersonAdapter(Context context,List<GameInfo> persons){
        this.context = context;
        this.persons = persons;
    }

    public PersonViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gameover_failperson, parent, false);
        PersonViewHolder holder = new PersonViewHolder(v);
        return holder;
    }

    public void bindHolder(PersonViewHolder holder, final int position) {


        holder.nameText.setText(persons.get(position).getNickname());
        ImageLoader.loadAvatar(holder.headImage,persons.get(position).getAvatar());
        // The listener looks up the player in the list at tap time, using the position captured
        // when the row was bound.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, UserZoneActivity.class);
                // The uid is passed as a string under "class_id".
                intent.putExtra("class_id", String.valueOf(persons.get(position).getUid()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private ImageView headImage;

        public PersonViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.nametext);
            headImage = (ImageView)itemView.findViewById(R.id.imagehead);
        }
    }
}
