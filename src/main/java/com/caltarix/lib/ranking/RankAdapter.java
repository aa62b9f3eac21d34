/*
 * Feeds a RecyclerView with a ranking list. Position 0 is a fixed header, and positions 1..n show
 * items[0..n-1], so each adapter position is one more than its item index. Each item is a String
 * array read by index: 1 is the avatar value handed to ImageLoader, 2 the name, 3 the score and 4
 * the user id; index 0 is only logged. The first ranked row and the last row get badge images,
 * rows alternate background colour, and the row whose id matches the stored user id is tinted.
 */
package com.caltarix.lib.ranking;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String[]> items;
    private String myUserId; //我的用户id


    public RankAdapter(Context context, ArrayList<String[]> items) {
        this.context = context;
        this.items = items;
        // The id is read once here, so a user change after construction is only seen by a newly
        // built adapter.
        myUserId = String.valueOf(PrefsUtils.getPrefs().getLong("user_id", 0L));
        // Every item must have at least five entries, because this loop already reads index 4 and
        // throws on a shorter array.
        for (String[]item:items){
            Log.e("====String===", "名次..." + item[0] + "   头像...." + item[1] + "   姓名..." + item[2] + "   金币..." + item[3] + "  用户id" + item[4]);
        }
    }


    /**
     * Position 0 reports type 0 (header) and every other position type 1, which onCreateViewHolder
     * uses to pick the layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (position==0 ){
            return 0;
        }else{
            return 1;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {

            // Both view types build a RankViewHolder, but onBindViewHolder never binds position 0,
            // so the header keeps whatever its layout shows.
            return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.catell_text_layout, null));

        } else {

            return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.norml_cattle_layout, null));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position != 0) {

            RankViewHolder rankHolder = (RankViewHolder) holder;

            // Example with 5 items: position 1 gets the winner badge, and position 5 equals
            // items.size() and gets the loser badge. Positions 2 to 4 use INVISIBLE, so the badge
            // space is kept. With a single item, position 1 takes the winner branch first.
            if (position == 1) {
                rankHolder.badge.setVisibility(View.VISIBLE);
                rankHolder.badge.setImageResource(R.drawable.win_left_cattle);
            } else if (position == items.size()) {
                rankHolder.badge.setVisibility(View.VISIBLE);
                rankHolder.badge.setImageResource(R.drawable.loser_left_cattle);
            } else {
                rankHolder.badge.setVisibility(View.INVISIBLE);
            }

            // Every branch sets a colour because holders are recycled; even positions get the
            // theme colour and odd positions go transparent.
            if (position % 2 == 0) {
                rankHolder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.gamee_normal_bg));
            } else {
                rankHolder.bgLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            if (items != null) {

                // Subtracting one skips the header row.
                String[] value = items.get(position - 1);

                ImageLoader.loadAvatar(rankHolder.avatar, value[1]);

                rankHolder.name.setText(value[2]);
                rankHolder.score.setText(value[3]);

                // The ids are compared as strings, so value[4] must be written in the same decimal
                // form that String.valueOf gives the stored long.
                if (myUserId.equals(value[4])) {
                    rankHolder.name.setTextColor(context.getResources().getColor(R.color.circle_bg));
                    rankHolder.score.setTextColor(context.getResources().getColor(R.color.circle_bg));
                } else {
                    rankHolder.name.setTextColor(Color.WHITE);
                    rankHolder.score.setTextColor(Color.WHITE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header row.
        return items.size()  + 1;
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout bgLayout;
        private final ImageView badge;
        private final ImageView avatar;
        private final TextView name;
        private final TextView score;

        public RankViewHolder(View itemView) {
            super(itemView);

            bgLayout = (LinearLayout) itemView.findViewById(R.id.normal_bg_ll);
            badge = (ImageView) itemView.findViewById(R.id.normal_jingpai);
            avatar = (ImageView) itemView.findViewById(R.id.normal_headimg);
            name = (TextView) itemView.findViewById(R.id.normal_name);
            score = (TextView) itemView.findViewById(R.id.normal_score);
        }
    }

}
