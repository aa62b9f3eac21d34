/*
 * Binds a ranked list of UserInfo2 records into RecyclerView rows, where list index is rank: the
 * first three rows show a medal icon and the rest show a numeric rank. onCreateViewHolder inflates
 * one row layout and wraps it in FlowerViewHolder, which looks up each child view once;
 * onBindViewHolder then fills those views from items. The list and context are shared public
 * fields. A tap on a row's avatar opens UserZoneActivity for the user currently in that row.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.UserPage.UserInfo2;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.VipLevel;

import java.util.List;

public class FlowerRankAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, for resource lookups during binding and to start UserZoneActivity from
     * the avatar listener.
     */
    public Context context;
    /**
     * Index order is rank order, so index 0 is shown as first place; a null list yields zero rows.
     */
    public List<UserInfo2> items;
    public FlowerRankAdapter(Context context, List<UserInfo2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_flower_list_item,
                parent, false);
        RecyclerView.ViewHolder holder = new FlowerViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates FlowerViewHolder.
        FlowerViewHolder flowerViewHolder = (FlowerViewHolder) holder;
        if(!items.isEmpty()){
            UserInfo2 flowerInfo = items.get(position);

            flowerViewHolder.nicknameText.setText(flowerInfo.getNickname());
            // Positions 0 to 2 show the gold, yin and tong medal drawables and hide the numeric
            // layout; every other position shows its 1-based rank, e.g. position 3 shows "4". Both
            // branches set both visibilities because a holder is recycled between top rows and
            // lower rows.
            if(position<3){
                flowerViewHolder.medalIcon.setVisibility(View.VISIBLE);
                flowerViewHolder.topThreeLayout.setVisibility(View.GONE);
                if(position==0){
                    flowerViewHolder.medalIcon.setImageResource(R.drawable.flower_list_gold);
                }else if(position==1){
                    flowerViewHolder.medalIcon.setImageResource(R.drawable.flower_list_yin);
                }else if(position==2){
                    flowerViewHolder.medalIcon.setImageResource(R.drawable.flower_list_tong);
                }
            }else{
                flowerViewHolder.medalIcon.setVisibility(View.GONE);
                flowerViewHolder.topThreeLayout.setVisibility(View.VISIBLE);
                flowerViewHolder.rankText.setText((position+1)+"");
            }
            ImageLoader.loadAvatar(flowerViewHolder.avatar, flowerInfo.getAvatar());

            //性别图标
            if(flowerInfo.getSex() != 1){
                flowerViewHolder.sexIcon.setImageResource(R.mipmap.woman);
            }else{
                flowerViewHolder.sexIcon.setImageResource(R.mipmap.man);
            }

            //等级图标
            Resources res =context.getResources();
            // The level drawable is found by name at runtime after truncating the point value to
            // int, e.g. a toLevel result of 5 looks up drawable "level_5", so a level with no
            // matching drawable isn't caught at build time.
            Bitmap bmp = BitmapFactory.decodeResource(res,res.getIdentifier("level_" + LevelUtils.toLevel((int) flowerInfo.getPoint()),"drawable", context.getPackageName()));
            flowerViewHolder.levelIcon.setImageBitmap(bmp);


            // A vip of 0 hides the icon and a positive vip shows the drawable named "vip" plus its
            // calculated level; a negative value changes neither visibility nor image, so the row
            // keeps what its previous bind set.
            if(flowerInfo.getVip()==0){
                flowerViewHolder.vipIcon.setVisibility(View.GONE);
            }else if(flowerInfo.getVip()>0){
                flowerViewHolder.vipIcon.setVisibility(View.VISIBLE);
                Bitmap vipMap = BitmapFactory.decodeResource(context.getResources(),res.getIdentifier("vip"+ VipLevel.calculateLevel(Integer.valueOf((int) flowerInfo.getVip())),"drawable", context.getPackageName()));
                flowerViewHolder.vipIcon.setImageBitmap(vipMap);
            }

            flowerViewHolder.scoreText.setText(flowerInfo.getCount()+"");
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class FlowerViewHolder extends RecyclerView.ViewHolder {

        //昵称
        private final TextView nicknameText;

        //排名
        private final TextView rankText;

        //头像
        private final ImageView avatar;

        //性别
        private final ImageView sexIcon;

        //等级
        private final ImageView levelIcon;

        //VIP
        private final ImageView vipIcon;

        //鲜花数
        private final TextView scoreText;

        //非前三名的排名布局
        private final RelativeLayout topThreeLayout;

        //前三名为奖牌图标
        private final ImageView medalIcon;

        public FlowerViewHolder(View itemView) {
            super(itemView);

            nicknameText = (TextView)itemView.findViewById(R.id.recycler_item_commend_flower_nickname);
            rankText = (TextView)itemView.findViewById(R.id.recycler_item_commend_flower_num);
            avatar = (ImageView)itemView.findViewById(R.id.recycler_item_commend_flower_head_image);
            sexIcon = (ImageView)itemView.findViewById(R.id.recycler_item_commend_flower_sex);
            levelIcon = (ImageView)itemView.findViewById(R.id.recycler_item_commend_flower_dengji);
            vipIcon = (ImageView)itemView.findViewById(R.id.recycler_item_commend_flower_vip);
            scoreText = (TextView)itemView.findViewById(R.id.recycler_item_commend_flower_num_num);
            topThreeLayout = (RelativeLayout)itemView.findViewById(R.id.flower_second);
            medalIcon = (ImageView)itemView.findViewById(R.id.flower_list_gold);

            // The listener is attached once per holder, not per bind, so it reads
            // getAdapterPosition() at tap time to find the user now shown in the row; that user's
            // uid goes to UserZoneActivity as a string under "class_id".
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo2 flowerInfo = items.get(getAdapterPosition());
                    Intent intent = new Intent(context,UserZoneActivity.class);
                    intent.putExtra("class_id",String.valueOf(flowerInfo.getUid()));
                    context.startActivity(intent);
                }
            });

        }

    }
}
