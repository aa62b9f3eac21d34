/*
 * Shows the players in a list of GameInfo entries, one row each, with nickname and avatar.
 * onCreateViewHolder and onBindViewHolder delegate to the typed create and bind helpers. Tapping
 * an avatar opens that player's UserZoneActivity using the row's uid.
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

public class GameOverFailAdapter extends RecyclerView.Adapter{
    private List<GameInfo> items;
    private Context context;

    public GameOverFailAdapter(Context context,List<GameInfo> items) {
        this.context = context;
        this.items = items;
    }

    public FailPersonViewHolder createFailPersonViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_gameover_failperson, parent, false);
        return new FailPersonViewHolder(itemView);
    }

    /**
     * position is captured when the row is bound, but the click reads items.get(position) at tap
     * time, so a list changed without rebinding can send the tap to a different player.
     */
    public void bindItem(FailPersonViewHolder viewholder, final int position) {

        viewholder.nameText.setText(items.get(position).getNickname());
        ImageLoader.loadAvatar(viewholder.headImage, items.get(position).getAvatar());

        viewholder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, UserZoneActivity.class);
                // The uid is passed as a String under "class_id", the same key TaskAdapter2 uses
                // to open UserZoneActivity.
                mIntent.putExtra("class_id",String.valueOf(items.get(position).getUid()));
                context.startActivity(mIntent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the name text and avatar image once per inflated row so bindItem can reuse them
     * when the row is recycled.
     */
    public class FailPersonViewHolder extends RecyclerView.ViewHolder {
        private  TextView nameText;
        private  ImageView headImage;

        public FailPersonViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nametext);
            headImage=(ImageView)itemView.findViewById(R.id.imagehead);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FailPersonViewHolder.
        bindItem((FailPersonViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFailPersonViewHolder(parent, viewType);
    }
}
