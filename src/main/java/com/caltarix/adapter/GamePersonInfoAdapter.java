/*
 * RecyclerView adapter that lists game players from a list of GameInfo. Each row shows the avatar,
 * nickname and total points, and the player whose uid equals selectedId is marked with a circle.
 * Tapping the avatar opens UserZoneActivity for that player. setItems and setSelectedId only store
 * the new values, so the view shows them once the adapter is notified of a change.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class GamePersonInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GameInfo> items;
    /**
     * Uid of the highlighted player; it stays 0 until setSelectedId is called.
     */
    private long selectedId;

    public GamePersonInfoAdapter(final Context context, List<GameInfo> items) {
        this.context = context;
        this.items = items;

    }


    public void setItems(List<GameInfo> items) {
        this.items = items;
    }

    public void setSelectedId(long id) {
        selectedId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gamedraw_infoperson, parent, false);
        return new GamePersonInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // With no list, the holder is left as inflated.
        if (null == items) {
            return;
        }
        // Circle visibility is set in both branches because holders are recycled: a row that once
        // showed the selected player would otherwise keep its circle. The text view named sex
        // receives the total points, not a sex value.
        final GameInfo gameInfo = items.get(position);
        //请求网络头像
        ImageLoader.loadAvatar(((GamePersonInfoViewHolder) viewHolder).head, gameInfo.getAvatar());
        //选中的玩家显示圆圈
        if (selectedId == items.get(position).getUid()) {
            (((GamePersonInfoViewHolder) viewHolder).circle).setVisibility(View.VISIBLE);
        } else {
            (((GamePersonInfoViewHolder) viewHolder).circle).setVisibility(View.GONE);
        }
        //名字
        (((GamePersonInfoViewHolder) viewHolder).name).setText(gameInfo.getNickname());
        //积分
        (((GamePersonInfoViewHolder) viewHolder).sex).setText(String.valueOf(gameInfo.getTotalPoint()));
        (((GamePersonInfoViewHolder) viewHolder).head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid goes to the profile as a string under class_id and the avatar under
                // imageUrl. FLAG_ACTIVITY_NEW_TASK lets the start succeed when the stored context
                // is not an Activity.
                Intent intent = new Intent(context, UserZoneActivity.class);
                intent.putExtra("class_id", String.valueOf(items.get(position).getUid()));
                intent.putExtra("imageUrl", String.valueOf(gameInfo.getAvatar()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override

    public int getItemCount() {
        // A null list counts as empty, which pairs with the early return in onBindViewHolder.
        return items == null ? 0 : items.size();
    }

    public class GamePersonInfoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout backdrop;
        public ImageView head;
        public TextView name;
        public TextView sex;
        public ImageView ready;
        private final ImageView circle;

        /**
         * Views are looked up once per holder from adapter_gamedraw_infoperson. Binding then reads
         * only head, circle, name and sex.
         */
        public GamePersonInfoViewHolder(View itemView) {
            super(itemView);
            backdrop = (LinearLayout) itemView.findViewById(R.id.bakcedddd);
            //头像
            head = (ImageView) itemView.findViewById(R.id.gamepersoninfohead);
            //名字
            name = (TextView) itemView.findViewById(R.id.gamepersoninfoname);
            sex = (TextView) itemView.findViewById(R.id.gamepersoningosex);

            //是否准备
            ready = (ImageView) itemView.findViewById(R.id.gamereadyready);
            circle = (ImageView) itemView.findViewById(R.id.gamedraw_person_circle);   //选中圆圈
        }
    }
}
