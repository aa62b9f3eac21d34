/*
 * Feeds a RecyclerView with a result list. Position 0 is a title row built from its own layout
 * with nothing bound, and positions 1..n bind items[position-1]. Ranks 1 to 3 show a badge image,
 * later ranks show the position number as text, and rows alternate background colour. Items are
 * String arrays read by index (1 avatar value, 2 name, 3 score, 4 user id), and the row whose id
 * equals the user id stored in preferences is tinted.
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

public class ResultListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String[]> items;
    private String myUserId; //我的用户id


    public ResultListAdapter(Context context, ArrayList<String[]> items) {
        this.context = context;
        this.items = items;
        // The user id is read once at construction, so a later change in preferences is not picked
        // up by this adapter.
        myUserId = String.valueOf(PrefsUtils.getPrefs().getLong("user_id", 0L));
        // This loop reads indices 0 to 3, but binding also reads index 4, so each array needs at
        // least five entries.
        for (String[]item:items){
            Log.e("====String===", "名次..." + item[0] + "   头像...." + item[1] + "   姓名..." + item[2] + "   金币..." + item[3]);
        }
    }


    /**
     * Type 0 selects TitleViewHolder and type 1 selects ResultViewHolder. The cast in
     * onBindViewHolder relies on position 0 being the only type-0 position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {

            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.text_layout, null));

        } else {

            return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.norml_layout, null));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position != 0) {

            ResultViewHolder rankHolder = (ResultViewHolder) holder;

            // Even positions get the theme colour and odd positions stay transparent; both
            // branches set a value because holders are recycled.
            if (position % 2 == 0) {
                rankHolder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.gameend_normal_bg));
            } else {
                rankHolder.bgLayout.setBackgroundColor(Color.TRANSPARENT);

            }

            // Example: position 4 hides the badge with GONE and shows the text "4", while position
            // 2 shows the second medal image and hides the text. Both views are set in every
            // branch so a recycled holder never keeps the other state.
            if (position > 3) {
                rankHolder.badge.setVisibility(View.GONE);
                rankHolder.rankText.setVisibility(View.VISIBLE);
                rankHolder.rankText.setText(position + "");

            } else {
                rankHolder.badge.setVisibility(View.VISIBLE);
                rankHolder.rankText.setVisibility(View.GONE);
                if (position == 1) {
                    rankHolder.badge.setImageResource(R.drawable.normal_jin);
                } else if (position == 2) {
                    rankHolder.badge.setImageResource(R.drawable.normal_yin);
                } else if (position == 3) {
                    rankHolder.badge.setImageResource(R.drawable.normal_tong);
                }
            }

            if (items != null) {

                // Subtracting one skips the title row.
                String[] value = items.get(position - 1);

                ImageLoader.loadAvatar(rankHolder.avatar, value[1]);

                rankHolder.name.setText(value[2]);
                rankHolder.score.setText(value[3]);

                // The ids are compared as strings, so the stored long and value[4] must share the
                // same decimal form for the highlight to apply.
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
        // The extra slot is the title row at position 0.
        return items.size() + 1;
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout bgLayout;
        private final ImageView badge;
        private final TextView rankText;
        private final ImageView avatar;
        private final TextView name;
        private final TextView score;

        public ResultViewHolder(View itemView) {
            super(itemView);

            bgLayout = (LinearLayout) itemView.findViewById(R.id.normal_bg_ll);
            badge = (ImageView) itemView.findViewById(R.id.normal_jingpai);
            rankText = (TextView) itemView.findViewById(R.id.normal_mingci);
            avatar = (ImageView) itemView.findViewById(R.id.normal_headimg);
            name = (TextView) itemView.findViewById(R.id.normal_name);
            score = (TextView) itemView.findViewById(R.id.normal_score);

        }
    }


    /**
     * Holds only the inflated title view, with no fields, since nothing is bound at position 0.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
