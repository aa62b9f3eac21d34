/*
 * Fills the sign-in dialog's RecyclerView with daily reward cards, choosing each row's day image,
 * reward text and reward icon by position. A collected mark is shown for days already signed. The
 * number of rows comes from the list passed in, whose elements are never read, while
 * signedDayCount alone decides which rows count as collected. createHolder and bindHolder do the
 * work, and the RecyclerView overrides only delegate to them.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;

import java.util.List;

//游戏大厅内的签到界面的Adapter
public class GameSignAdapter extends RecyclerView.Adapter
{

    private Context context;
    /**
     * Only its size is used, as the row count; rows past position 6 receive no content.
     */
    private List list;
    private LayoutInflater inflater;
    /**
     * A row at position p is marked collected when p is less than this count. Example: a count of
     * 3 marks positions 0, 1 and 2.
     */
    private long signedDayCount;//已签到天数

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((SignViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public GameSignAdapter(Context context, List list, long signedDayCount)
    {
        this.context = context;
        this.list = list;
        this.signedDayCount = signedDayCount;
        inflater = LayoutInflater.from(context);
    }

    public SignViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.fragment_game_sign_dialog_adapter, parent, false);
        //为了防止控件宽度不固定，可以传第二个参数，并且第三个参数为false
        SignViewHolder holder = new SignViewHolder(v);
        return holder;
    }

    /**
     * Each branch sets the same three views with one day's values; positions 0 and 5 give the same
     * rose reward. In the comparison position is widened to long, so a count of 7 or more marks
     * every one of the seven rows.
     */
    public void bindHolder(SignViewHolder holder, int position)
    {
        if (position == 0)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day1);
            holder.rewardText.setText("鲜花x5");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_rose);
            // The mark is only ever made visible here; its starting visibility comes from the
            // layout.
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 1)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day2);
            holder.rewardText.setText("金币x200");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_icon);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 2)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day3);
            holder.rewardText.setText("铜宝箱x1");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_tbo);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 3)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day4);
            holder.rewardText.setText("经验x1000");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_exp);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 4)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day5);
            holder.rewardText.setText("银宝箱x1");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_ybox);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 5)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day6);
            holder.rewardText.setText("鲜花x5");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_rose);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        } else if (position == 6)
        {
            holder.dayIcon.setBackgroundResource(R.drawable.dialog_signln_def_day7);
            holder.rewardText.setText("金宝箱x1");
            holder.rewardIcon.setBackgroundResource(R.drawable.dialog_sign_common_jbox);
            if (position < signedDayCount)
            {
                holder.haveGet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * The fields are final and resolved once per inflated row, so binding never searches the view
     * tree.
     */
    public class SignViewHolder extends RecyclerView.ViewHolder
    {

        private final ImageView dayIcon;//签到日期的背景
        private final TextView rewardText;//签到奖励的东西
        private final ImageView rewardIcon;//签到奖励的东西的图片
        private final LinearLayout haveGet;//已领取的图片


        public SignViewHolder(View itemView)
        {
            super(itemView);
            dayIcon = (ImageView)itemView.findViewById(R.id.fag_game_sign_dialog_ada_day);
            rewardText = (TextView)itemView.findViewById(R.id.fag_game_sign_dialog_ada_text);
            rewardIcon = (ImageView)itemView.findViewById(R.id.fag_game_sign_dialog_ada_image);
            haveGet = (LinearLayout)itemView.findViewById(R.id.fag_game_sign_dialog_ada_have_get);
        }
    }
}
