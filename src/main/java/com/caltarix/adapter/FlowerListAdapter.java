/*
 * Shows a ranking of users from a UserPage in a RecyclerView, with special rows for the first
 * three entries. Row 0 uses FirstFlowerItemHolder for entry 0, row 1 uses FlowerThreeItemHolder
 * for entry 1 plus entry 2 in its second half, and each later row i uses FlowerItemHolder for
 * entry i+1 with rank i+2. getItemViewType, onCreateViewHolder, getItemCount and onBindViewHolder
 * must agree on this mapping, since binding casts the holder by position alone. Each slot shows a
 * nickname, an avatar that opens UserZoneActivity with the uid, a sex icon, level and VIP
 * drawables looked up by name, and a count.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.UserPage;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.VipLevel;

import java.util.List;

public class FlowerListAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, resolve drawables by name and start UserZoneActivity.
     */
    private Context context;
    /**
     * Source of every row; null data or an empty list gives no rows.
     */
    private UserPage flowerData;
    private boolean pending = false;

    /**
     * Data is supplied later through setFlowerData; until then the adapter has no rows.
     */
    public FlowerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the data and does not notify the RecyclerView, so the caller has to trigger a
     * refresh.
     */
    public void setFlowerData(UserPage flowerData) {
        this.flowerData = flowerData;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 1 and position 1 gives type 2; any other position falls to
        // RecyclerView's default type 0, the plain ranked row. onBindViewHolder casts by position
        // and relies on this mapping.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        int length = 0;

        if (flowerData != null) {
            List<UserPage.UserInfo2> userPagesOne = flowerData.getList();
            if (userPagesOne != null) {
                // Entries 1 and 2 share row 1, so from three entries on there is one row fewer
                // than entries. For example, 5 entries give 4 rows: entry 0, entries 1 and 2,
                // entry 3, entry 4; 2 entries give 2 rows, with the second half of row 1 hidden.
                int size = userPagesOne.size();
                if (size == 1) {        //只拿一个的时候
                    return 1;
                } else if (size == 2 || size == 3) {        //拿两个 和拿三个 是一样的
                    return 2;
                } else if (size > 3) {
                    int i = userPagesOne.size() - 1;
                    return i;
                }
            }
            // With an empty list no branch above returns, so the count read here is 0.
            if (flowerData != null) {
                length = flowerData.getList().size();
            }
        }
        return length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than 0, 1 or 2, which getItemViewType does not produce.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:         //默认的
                // Inflated against parent without attaching, so the root's layout params apply
                // while RecyclerView adds the view itself.
                View viewItem = LayoutInflater.from(context).inflate(R.layout.recycler_flower_list_item, parent, false);
                holder = new FlowerItemHolder(viewItem);
                break;
            case 1:         //只有一个霸王
                View viewItemFirst = LayoutInflater.from(context).inflate(R.layout.recycler_flower_list_item_first, parent, false);
                holder = new FirstFlowerItemHolder(viewItemFirst);
                break;
            case 2:         //两个三个霸王（布局和三个霸王的一样）
                View viewItemThree = LayoutInflater.from(context).inflate(R.layout.recycler_flower_list_item_second, parent, false);
                holder = new FlowerThreeItemHolder(viewItemThree);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        if (i == 0) {
            // Position 0 is always type 1, so this cast matches the holder onCreateViewHolder
            // built for it.
            FirstFlowerItemHolder holder = (FirstFlowerItemHolder) holder1;
            if (flowerData != null) {
                if (!flowerData.getList().isEmpty()) {
                    // i is 0 here, so the first-place row shows entry 0.
                    final UserPage.UserInfo2 info = flowerData.getList().get(i);
                    //昵称
                    holder.nickname.setText(info.getNickname());
                    //头像
                    ImageLoader.loadAvatar(holder.headImage, info.getAvatar());
                    // The listener captures this bind's info, so a recycled holder's old listener
                    // is replaced and a tap opens the user now shown.
                    holder.headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, UserZoneActivity.class);
                            // The uid is sent as a String, the same extra type ChatAdapter2 puts
                            // under class_id.
                            intent.putExtra("class_id", String.valueOf(info.getUid()));
                            context.startActivity(intent);
                        }
                    });
                    //性别
                    if (info.getSex() == 1) {
                        //男
                        holder.sex.setImageResource(R.mipmap.man);
                    } else {
                        // Any sex value other than 1, including 0, shows the woman icon.
                        holder.sex.setImageResource(R.mipmap.woman);
                    }
                    //等级
                    Resources res = context.getResources();
                    // The level icon is found by name. LevelUtils.toLevel of the point total, cast
                    // to int, is appended to "level_", and getIdentifier resolves that name among
                    // this package's drawables; a level of 5 would load level_5.
                    String resImg = "level_" + LevelUtils.toLevel((int) info.getPoint());
                    int resId = res.getIdentifier(resImg, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
                    // Decoded to a Bitmap and set on the view, replacing any icon left by a
                    // recycled bind.
                    holder.level.setImageBitmap(bitmap);
                    //Vip图标
                    if (info.getVip() == 0) {
                        // Visibility is set in both branches so a recycled holder never keeps a
                        // badge from an earlier entry.
                        holder.vip.setVisibility(View.GONE);
                    } else {
                        holder.vip.setVisibility(View.VISIBLE);
                        String resVipString = "vip";
                        // Same name lookup as the level icon: the calculated level of the VIP
                        // value, cast to int, is appended to "vip", so a level of 2 loads vip2.
                        int vipLevel = VipLevel.calculateLevel((int) info.getVip());
                        String s = resVipString + vipLevel;
                        Resources resources = context.getResources();
                        //拿到图片的int类型的值
                        int identifier = resources.getIdentifier(s, "drawable", context.getPackageName());
                        //将int类型的值转换成Bitmap的格式
                        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), identifier);
                        //给ImageView设置属性
                        holder.vip.setImageBitmap(bitmap1);
                    }
                    //底下的参赛信息
                    holder.numNum.setText(info.getCount() + "");
                }
            }
        } else if (i == 1) {
            // Row 1 covers entries 1 and 2; with exactly two entries there is no entry 2, so only
            // entry 1 is bound here.
            if (flowerData.getList().size() == 2) {
                FlowerThreeItemHolder holder = (FlowerThreeItemHolder) holder1;
                // Set on every bind so the row matches the current entry count after the data is
                // replaced.
                holder.secondLayout.setVisibility(View.GONE);
                if (flowerData != null) {
                    if (!flowerData.getList().isEmpty()) {
                        // Entry 1 fills the first half of the row.
                        final UserPage.UserInfo2 info = flowerData.getList().get(1);
                        //昵称
                        holder.nickname.setText(info.getNickname());
                        //头像
                        ImageLoader.loadAvatar(holder.headImage, info.getAvatar());
                        // Replaced on each bind so a tap opens the user currently in this slot.
                        holder.headImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserZoneActivity.class);
                                intent.putExtra("class_id", String.valueOf(info.getUid()));
                                context.startActivity(intent);
                            }
                        });
                        //性别
                        if (info.getSex() == 1) {
                            //男
                            holder.sex.setImageResource(R.mipmap.man);
                        } else {
                            holder.sex.setImageResource(R.mipmap.woman);
                        }
                        //等级
                        Resources res = context.getResources();
                        // The level and VIP icons for entry 1 use the same name lookups as row 0.
                        String resImg = "level_" + LevelUtils.toLevel((int) info.getPoint());
                        int resId = res.getIdentifier(resImg, "drawable", context.getPackageName());
                        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
                        holder.level.setImageBitmap(bitmap);
                        //Vip图标
                        if (info.getVip() == 0) {
                            holder.vip.setVisibility(View.GONE);
                        } else {
                            holder.vip.setVisibility(View.VISIBLE);
                            String resVipString = "vip";
                            int vipLevel = VipLevel.calculateLevel((int) info.getVip());
                            String s = resVipString + vipLevel;
                            Resources resources = context.getResources();
                            //拿到图片的int类型的值
                            int identifier = resources.getIdentifier(s, "drawable", context.getPackageName());
                            //将int类型的值转换成Bitmap的格式
                            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), identifier);
                            //给ImageView设置属性
                            holder.vip.setImageBitmap(bitmap1);
                        }
                        //底下的参赛信息
                        holder.numNum.setText(info.getCount() + "");
                    }
                }
            } else {
                // Three or more entries: the second half is shown, and entry 2 is bound into the
                // three-prefixed views after entry 1.
                FlowerThreeItemHolder holder = (FlowerThreeItemHolder) holder1;
                holder.secondLayout.setVisibility(View.VISIBLE);
                if (flowerData != null) {
                    if (!flowerData.getList().isEmpty()) {
                        // Entry 1 is bound exactly as in the two-entry branch above.
                        final UserPage.UserInfo2 info = flowerData.getList().get(1);
                        //昵称
                        holder.nickname.setText(info.getNickname());
                        //头像
                        ImageLoader.loadAvatar(holder.headImage, info.getAvatar());
                        // Same per-bind listener as in the two-entry branch.
                        holder.headImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserZoneActivity.class);
                                intent.putExtra("class_id", String.valueOf(info.getUid()));
                                context.startActivity(intent);
                            }
                        });
                        //性别
                        if (info.getSex() == 1) {
                            //男
                            holder.sex.setImageResource(R.mipmap.man);
                        } else {
                            holder.sex.setImageResource(R.mipmap.woman);
                        }
                        //等级
                        Resources res = context.getResources();
                        String resImg = "level_" + LevelUtils.toLevel((int) info.getPoint());
                        int resId = res.getIdentifier(resImg, "drawable", context.getPackageName());
                        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
                        holder.level.setImageBitmap(bitmap);
                        //Vip图标
                        if (info.getVip() == 0) {
                            holder.vip.setVisibility(View.GONE);
                        } else {
                            holder.vip.setVisibility(View.VISIBLE);
                            String resVipString = "vip";
                            int vipLevel = VipLevel.calculateLevel((int) info.getVip());
                            String s = resVipString + vipLevel;
                            Resources resources = context.getResources();
                            //拿到图片的int类型的值
                            int identifier = resources.getIdentifier(s, "drawable", context.getPackageName());
                            //将int类型的值转换成Bitmap的格式
                            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), identifier);
                            //给ImageView设置属性
                            holder.vip.setImageBitmap(bitmap1);
                        }
                        //底下的参赛信息
                        holder.numNum.setText(info.getCount() + "");
                        // Entry 2 exists here because row 1 reaches this branch only with three or
                        // more entries; info2 is captured separately so each avatar opens its own
                        // user.
                        final UserPage.UserInfo2 info2 = flowerData.getList().get(2);
                        holder.threeNickname.setText(info2.getNickname());
                        ImageLoader.loadAvatar(holder.threeHeadImage, info2.getAvatar());
                        holder.threeHeadImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserZoneActivity.class);
                                intent.putExtra("class_id", String.valueOf(info2.getUid()));
                                context.startActivity(intent);
                            }
                        });
                        // Same sex rule as above: only 1 gives the man icon.
                        if (info2.getSex() == 1) {
                            holder.threeSex.setImageResource(R.mipmap.man);
                        } else {
                            holder.threeSex.setImageResource(R.mipmap.woman);
                        }

                        Resources res2 = context.getResources();
                        // Level icon for entry 2, looked up by the same "level_" name scheme.
                        String resImg2 = "level_" + LevelUtils.toLevel((int) info2.getPoint());
                        int resId2 = res2.getIdentifier(resImg2, "drawable", context.getPackageName());
                        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), resId2);
                        holder.threeLevel.setImageBitmap(bitmap2);

                        //Vip图标
                        if (info2.getVip() == 0) {
                            // Hidden for a VIP value of 0 and otherwise shown with the "vip" plus
                            // level drawable, as for entry 1.
                            holder.threeVip.setVisibility(View.GONE);
                        } else {
                            holder.threeVip.setVisibility(View.VISIBLE);
                            String resVipString = "vip";
                            int vipLevel = VipLevel.calculateLevel((int) info2.getVip());
                            String s = resVipString + vipLevel;
                            Resources resources = context.getResources();
                            //拿到图片的int类型的值
                            int identifier = resources.getIdentifier(s, "drawable", context.getPackageName());
                            //将int类型的值转换成Bitmap的格式
                            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), identifier);
                            //给ImageView设置属性
                            holder.threeVip.setImageBitmap(bitmap1);
                        }
                        //底下的参赛信息
                        holder.threeNumNum.setText(info2.getCount() + "");
                    }
                }
            }
        } else if (i > 1) {
            // Positions from 2 on are type 0, so this cast matches FlowerItemHolder.
            FlowerItemHolder holder = (FlowerItemHolder) holder1;
            if (flowerData != null) {
                if (!flowerData.getList().isEmpty()) {
                    // The index is i+1 because row 1 showed two entries. For example, row 2 shows
                    // entry 3 with rank 4, and the last row, size-2, shows the last entry. The
                    // rank i+2 is turned into a String so setText takes it as text, not as a
                    // resource id.
                    final UserPage.UserInfo2 info = flowerData.getList().get(i + 1);
                    //昵称
                    holder.nickname.setText(info.getNickname());
                    //排名
                    holder.num.setText((i + 2) + "");
                    //头像
                    ImageLoader.loadAvatar(holder.headImage, info.getAvatar());
                    // Bound again on each bind so a tap opens the zone of the entry currently
                    // shown.
                    holder.headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, UserZoneActivity.class);
                            intent.putExtra("class_id", String.valueOf(info.getUid()));
                            context.startActivity(intent);
                        }
                    });
                    //性别
                    if (info.getSex() == 1) {
                        //男
                        holder.sex.setImageResource(R.mipmap.man);
                    } else {
                        holder.sex.setImageResource(R.mipmap.woman);
                    }
                    //等级
                    Resources res = context.getResources();
                    // Same level and VIP name lookups as the first-place row.
                    String resImg = "level_" + LevelUtils.toLevel((int) info.getPoint());
                    int resId = res.getIdentifier(resImg, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
                    holder.level.setImageBitmap(bitmap);
                    //Vip图标
                    if (info.getVip() == 0) {
                        holder.vip.setVisibility(View.GONE);
                    } else {
                        holder.vip.setVisibility(View.VISIBLE);
                        String resVipString = "vip";
                        int vipLevel = VipLevel.calculateLevel((int) info.getVip());
                        String s = resVipString + vipLevel;
                        Resources resources = context.getResources();
                        //拿到图片的int类型的值
                        int identifier = resources.getIdentifier(s, "drawable", context.getPackageName());
                        //将int类型的值转换成Bitmap的格式
                        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), identifier);
                        //给ImageView设置属性
                        holder.vip.setImageBitmap(bitmap1);
                    }
                    //底下的参赛信息
                    holder.numNum.setText(info.getCount() + "");
                }
            }
        }
    }

    /**
     * View cache for the first-place row in recycler_flower_list_item_first; it has no rank view.
     */
    static class FirstFlowerItemHolder extends RecyclerView.ViewHolder {
        private final TextView nickname;
        private final ImageView headImage;
        private final ImageView sex;
        private final ImageView level;
        private final ImageView vip;
        private final TextView numNum;

        public FirstFlowerItemHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_nickname);
            headImage = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_head_image);
            sex = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_sex);
            level = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_dengji);
            vip = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_vip);
            numNum = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_num_num);
        }
    }

    /**
     * View cache for rows from position 2 on; num holds the 1-based rank set in onBindViewHolder.
     */
    static class FlowerItemHolder extends RecyclerView.ViewHolder {
        private final TextView nickname;
        private final TextView num;
        private final ImageView headImage;
        private final ImageView sex;
        private final ImageView level;
        private final ImageView vip;
        private final TextView numNum;

        public FlowerItemHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_nickname);
            num = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_num);
            headImage = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_head_image);
            sex = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_sex);
            level = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_dengji);
            vip = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_vip);
            numNum = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_num_num);
        }
    }

    /**
     * View cache for row 1: the unprefixed views show entry 1 and the three-prefixed views show
     * entry 2, while secondLayout is the container hidden when only two entries exist.
     */
    static class FlowerThreeItemHolder extends RecyclerView.ViewHolder {
        private final TextView nickname;
        private final ImageView headImage;
        private final ImageView sex;
        private final ImageView level;
        private final ImageView vip;
        private final TextView numNum;
        private final TextView threeNickname;
        private final ImageView threeHeadImage;
        private final ImageView threeSex;
        private final ImageView threeLevel;
        private final ImageView threeVip;
        private final TextView threeNumNum;
        private final LinearLayout secondLayout;

        public FlowerThreeItemHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_nickname);
            headImage = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_head_image);
            sex = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_sex);
            level = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_dengji);
            vip = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_vip);
            numNum = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_num_num);
            threeNickname = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_three_nickname);
            threeHeadImage = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_three_head_image);
            threeSex = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_three_sex);
            threeLevel = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_three_dengji);
            threeVip = (ImageView) itemView.findViewById(R.id.recycler_item_commend_flower_three__vip);
            threeNumNum = (TextView) itemView.findViewById(R.id.recycler_item_commend_flower_three_num_num);
            secondLayout = (LinearLayout) itemView.findViewById(R.id.second_LL);
        }
    }
}
