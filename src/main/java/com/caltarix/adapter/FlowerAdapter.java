/*
 * Lays out a list of users as a ranking grid in a RecyclerView: the first row holds one user, the
 * second row up to two, and each later row up to three. getItemCount turns the list size into a
 * row count, and getItemViewType gives rows 0 and 1 their own types. onCreateViewHolder inflates
 * one of three layouts for those types, and onBindViewHolder maps each row back to list indices.
 * It fills in avatars, nicknames and rank numbers, and hides unused slots in a short last row. The
 * screen width read in the constructor sits in a static field that each holder uses to set its row
 * height: full, half or a third of that width. Tapping any avatar opens UserZoneActivity with that
 * user's uid as a String extra.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.UserPage;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class FlowerAdapter extends RecyclerView.Adapter {
    /**
     * Read by index on every bind: row 0 uses index 0, row 1 uses indices 1 and 2, and row r from
     * 2 on uses indices 3(r − 1) to 3(r − 1) + 2.
     */
    List<UserPage.UserInfo2> items;
    Context context;
    /**
     * Static, so it is shared by every FlowerAdapter instance and overwritten by the newest
     * constructor; the holders read it when they are created, which happens only after an adapter
     * has been built.
     */
    private static int screenWidth;

    /**
     * Keeps the context for inflating layouts and starting UserZoneActivity, and holds the list
     * itself rather than a copy, so later edits to that list show up on the next bind.
     */
    public FlowerAdapter(Context context, List<UserPage.UserInfo2> data) {
        this.context = context;
        this.items = data;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the default display, taken once here; nothing updates it if the display
        // changes later.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 tag the two header rows; every other row falls through to the default
        // type, which onCreateViewHolder treats as a normal three-slot row.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // onBindViewHolder casts the holder by position, not by type, so this mapping must stay in
        // step with getItemViewType or the casts there fail.
        if (viewType == 1) {
            View view0 = LayoutInflater.from(context).inflate(R.layout.recycler_flower_first_item, parent, false);
            viewHolder = new FirstViewHolder(view0);
        } else if (viewType == 2) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.recycler_flower_second_item, parent, false);
            viewHolder = new SecondViewHolder(view1);
        } else
            {
            View view2 = LayoutInflater.from(context).inflate(R.layout.recycler_flower_normal_item, parent, false);
            viewHolder = new NormalViewHolder(view2);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Index of the last row, used below to recognise a short trailing row.
        final int count = this.getItemCount()-1;
        if (position == 0) {
            final UserPage.UserInfo2 info = items.get(0);
            final FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
            // Row 0 shows list index 0; getItemCount reports rows only for a nonempty list, so
            // this lookup is in range.
            ImageLoader.loadThumbnail(firstViewHolder.image,info.getAvatar());
            firstViewHolder.name.setText(info.getNickname());
            firstViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("class_id",String.valueOf(info.getUid()));
                    context.startActivity(intent);
                }
            });
        } else if (position == 1) {
            // With exactly two users the second row has one person, so the second slot's number
            // label and background are hidden; with three or more, indices 1 and 2 fill both
            // slots.
            if (items.size() == 2) {
                final UserPage.UserInfo2 info = items.get(1);
                final SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
                ImageLoader.loadThumbnail(secondViewHolder.image1,info.getAvatar());
                secondViewHolder.name1.setText(info.getNickname());
                secondViewHolder.tvNo.setVisibility(View.GONE);
                secondViewHolder.bg2.setVisibility(View.GONE);
                secondViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info.getUid()));
                        context.startActivity(intent);
                    }
                });
            } else {
                final SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
                final UserPage.UserInfo2 info1 = items.get(1);
                ImageLoader.loadThumbnail(secondViewHolder.image1,info1.getAvatar());
                secondViewHolder.name1.setText(info1.getNickname());
                secondViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info1.getUid()));
                        context.startActivity(intent);
                    }
                });
                // Reached only when the list has three or more users, so index 2 exists.
                final UserPage.UserInfo2 info2 = items.get(2);
                ImageLoader.loadThumbnail(secondViewHolder.image2,info2.getAvatar());
                secondViewHolder.name2.setText(info2.getNickname());
                secondViewHolder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info2.getUid()));
                        context.startActivity(intent);
                    }
                });
            }
        } else if (position > 1) {
            // Rows from 2 on start at list index (position − 1) × 3; for example, row 2 takes
            // indices 3, 4 and 5, and row 3 takes 6, 7 and 8.
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // The leftover after the first three users, (size − 3) mod 3, tells how full the last
            // row is. A leftover of 1 keeps only the first slot and hides the other two. For
            // example, size 7 gives 4 rows, and row 3 shows index 6 alone.
            if (((items.size() - 3) % 3) == 1 && position == count) {
                normalViewHolder.bg2.setVisibility(View.GONE);
                normalViewHolder.bg3.setVisibility(View.GONE);
                normalViewHolder.tvNo5.setVisibility(View.GONE);
                normalViewHolder.tvNo6.setVisibility(View.GONE);
                final UserPage.UserInfo2 info = items.get((position - 1) * 3);
                ImageLoader.loadThumbnail(normalViewHolder.image1,info.getAvatar());
                // The rank label is the list index plus one, so index 6 shows 7.
                normalViewHolder.secondText1.setText(String.valueOf((position - 1) * 3 + 1));
                normalViewHolder.name1.setText(info.getNickname());
                normalViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info.getUid()));
                        context.startActivity(intent);
                    }
                });
            } else if (((items.size() - 3) % 3) == 2 && position == count) {
                normalViewHolder.tvNo6.setVisibility(View.GONE);
                normalViewHolder.bg3.setVisibility(View.GONE);
                normalViewHolder.bg2.setVisibility(View.VISIBLE);
                normalViewHolder.tvNo5.setVisibility(View.VISIBLE);
                // For example, size 8 has a leftover of 2 and 4 rows, so row 3 shows indices 6 and
                // 7, ranked 7 and 8.
                final UserPage.UserInfo2 info = items.get((position - 1) * 3);
                final UserPage.UserInfo2 info1 = items.get((position - 1) * 3 + 1);
                ImageLoader.loadThumbnail(normalViewHolder.image1,info.getAvatar());
                ImageLoader.loadThumbnail(normalViewHolder.image2,info1.getAvatar());
                normalViewHolder.secondText1.setText(String.valueOf((position - 1) * 3 + 1));
                normalViewHolder.secondText2.setText(String.valueOf((position - 1) * 3 + 1 + 1));
                normalViewHolder.name1.setText(info.getNickname());
                normalViewHolder.name2.setText(info1.getNickname());
                normalViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info.getUid()));
                        context.startActivity(intent);
                    }
                });
                normalViewHolder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info1.getUid()));
                        context.startActivity(intent);
                    }
                });
            } else {
                // For a full row all slots are set visible again, since this holder may earlier
                // have been bound to a short last row that hid some of them.
                normalViewHolder.bg2.setVisibility(View.VISIBLE);
                normalViewHolder.bg3.setVisibility(View.VISIBLE);
                normalViewHolder.tvNo5.setVisibility(View.VISIBLE);
                normalViewHolder.tvNo6.setVisibility(View.VISIBLE);
                final UserPage.UserInfo2 info = items.get((position - 1) * 3);
                final UserPage.UserInfo2 info1 = items.get((position - 1) * 3 + 1);
                final UserPage.UserInfo2 info2 = items.get((position - 1) * 3 + 2);
                ImageLoader.loadThumbnail(normalViewHolder.image1,info.getAvatar());
                ImageLoader.loadThumbnail(normalViewHolder.image2,info1.getAvatar());
                ImageLoader.loadThumbnail(normalViewHolder.image3,info2.getAvatar());
                normalViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info.getUid()));
                        context.startActivity(intent);
                    }
                });
                normalViewHolder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info1.getUid()));
                        context.startActivity(intent);
                    }
                });
                normalViewHolder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",String.valueOf(info2.getUid()));
                        context.startActivity(intent);
                    }
                });
                normalViewHolder.secondText1.setText(String.valueOf((position - 1) * 3 + 1));
                normalViewHolder.secondText2.setText(String.valueOf((position - 1) * 3 + 1 + 1));
                normalViewHolder.secondText3.setText(String.valueOf((position - 1) * 3 + 2 + 1));
                normalViewHolder.name1.setText(info.getNickname());
                normalViewHolder.name2.setText(info1.getNickname());
                normalViewHolder.name3.setText(info2.getNickname());
            }
        }
    }

    @Override
    public int getItemCount() {
        // First row shows one user, second row two, every further row three.
        if (items != null) {
            // Rows after the first two hold three users each, and a nonzero remainder r = (size −
            // 3) mod 3 adds one short row. Size 10 gives 7 / 3 = 2 full rows and r = 1, so 5 rows
            // in all. Size 9 gives 2 full rows and r = 0, so 4 rows.
            int count = items.size();
            if (count > 3) {
                if ((count - 3) % 3 > 0) {
                    return (items.size() - 3) / 3 + 3;
                } else if ((count - 3) % 3 == 0) {
                    return (items.size() - 3) / 3 + 2;
                } else {
                    return (items.size() - 3) / 3 + 2;
                }
            } else if (items.size() == 1) {
                return 1;
            } else if (items.size() == 2) {
                return 2;
            } else if (items.size() == 3) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    /**
     * Holder for row 0; the avatar container's height is set to the static screen width, so an
     * adapter must have been constructed before this runs.
     */
    static class FirstViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;
        private final LinearLayout background;

        public FirstViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.first_iv);
            name = (TextView) itemView.findViewById(R.id.first_tv_name);
            background = (LinearLayout) itemView.findViewById(R.id.first_bg1);
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.first_RL);
            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
            layoutParams.height = screenWidth;
            rl.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for row 1 with two slots and a container half the screen width tall; tvNo and bg2
     * belong to the second slot and are hidden when only two users exist.
     */
    static class SecondViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image1;
        private final ImageView image2;
        private final TextView name1;
        private final TextView name2;
        private final LinearLayout bg1;
        private final LinearLayout bg2;
        private final TextView tvNo;

        public SecondViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.second_iv1);
            image2 = (ImageView) itemView.findViewById(R.id.second_iv2);
            name1 = (TextView) itemView.findViewById(R.id.second_name1);
            name2 = (TextView) itemView.findViewById(R.id.second_name2);
            tvNo = (TextView) itemView.findViewById(R.id.second_tvNo);
            bg1 = (LinearLayout) itemView.findViewById(R.id.second_bg1);
            bg2 = (LinearLayout) itemView.findViewById(R.id.second_bg2);
            LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.second_LL);
            ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
            layoutParams.height = screenWidth / 2;
            ll.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for rows from 2 on, with three slots and a container a third of the screen width
     * tall. bg2 and tvNo5 go with the second slot and bg3 and tvNo6 with the third; each pair is
     * hidden together in a short last row.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image1;
        private final ImageView image2;
        private final ImageView image3;
        private final TextView secondText1;
        private final TextView secondText2;
        private final TextView secondText3;
        private final TextView name1;
        private final TextView name2;
        private final TextView name3;
        private final LinearLayout bg1;
        private final LinearLayout bg2;
        private final LinearLayout bg3;
        private final TextView tvNo5;
        private final TextView tvNo6;

        public NormalViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.normal_iv1);
            image2 = (ImageView) itemView.findViewById(R.id.normal_iv2);
            image3 = (ImageView) itemView.findViewById(R.id.normal_iv3);
            secondText1 = (TextView) itemView.findViewById(R.id.normal_tv_second1);
            secondText2 = (TextView) itemView.findViewById(R.id.normal_tv_second2);
            secondText3 = (TextView) itemView.findViewById(R.id.normal_tv_second3);
            name1 = (TextView) itemView.findViewById(R.id.normal_name1);
            name2 = (TextView) itemView.findViewById(R.id.normal_name2);
            name3 = (TextView) itemView.findViewById(R.id.normal_name3);
            tvNo5 = (TextView) itemView.findViewById(R.id.normal_tvNo5);
            tvNo6 = (TextView) itemView.findViewById(R.id.normal_tvNo6);
            bg1 = (LinearLayout) itemView.findViewById(R.id.three_bg1);
            bg2 = (LinearLayout) itemView.findViewById(R.id.three_bg2);
            bg3 = (LinearLayout) itemView.findViewById(R.id.three_bg3);
            LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.three_LL);
            ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
            layoutParams.height = screenWidth / 3;
            ll.setLayoutParams(layoutParams);

        }
    }
}
