/*
 * Lists game players with an avatar, a sex icon, a status icon with its label, and a nickname;
 * tapping a row opens UserZoneActivity for that player. The player list is given once to the
 * constructor and used by reference, so it must be non-null, since getItemCount calls size on it.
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
import com.caltarix.lib.model.GameListResult;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GameListResult.GameListData.GamePlayer> users;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent,viewType);

    }

    public UserListAdapter(Context context,List<GameListResult.GameListData.GamePlayer> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder; the view is inflated
     * against the parent without being attached to it.
     */
    public UserViewHolder createItemHolder(ViewGroup parent,int viewType){
        UserViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.listview_item,parent, false);
        holder = new UserViewHolder(itemView,context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        UserViewHolder viewHolder = (UserViewHolder) holder;

        // An empty list binds nothing.
        if(users!= null && users.size() !=0 ) {

            int type = users.get(position).getType();
            int sex = users.get(position).getSex();

            // Captured for the click handler, where String.valueOf turns a null avatar into the
            // text "null".
            final String avatar= users.get(position).getAvatar();

            // The image is cleared when there is no avatar, so a recycled row does not keep the
            // previous player's picture.
            if(users.get(position).getAvatar() != null) {
                ImageLoader.loadImageWithTransform(viewHolder.gameIcon, users.get(position).getAvatar(), 0);
            } else {
                viewHolder.gameIcon.setImageDrawable(null);
            }

            // The uid is captured as a final local so the click listener below can use it.
            final long uid = users.get(position).getUid();

            // Sex 1 shows the man icon and 2 the woman icon. Other values clear the icon.
            if (sex == 1) {
                viewHolder.sexIcon.setImageResource(R.drawable.man);
            } else if (sex == 2) {
                viewHolder.sexIcon.setImageResource(R.drawable.woman);
            } else {
                viewHolder.sexIcon.setImageDrawable(null);
            }

            String gameTypeText = "";

            // Type 1 uses the player's own game type as the label, types 2 to 4 use fixed labels
            // with their own icons, and any other value clears both so recycled rows keep nothing
            // stale.
            if (type == 1) {
                gameTypeText = users.get(position).getGameType();
                viewHolder.gameTypeIcon.setImageResource(R.drawable.youxizhong);
            } else if (type == 2) {
                gameTypeText = "新人求带";
                viewHolder.gameTypeIcon.setImageResource(R.drawable.xinren);
            } else if (type == 3) {
                gameTypeText = "老司机";
                viewHolder.gameTypeIcon.setImageResource(R.drawable.laosiji);
            } else if (type == 4) {
                gameTypeText = "玩过游戏";
                viewHolder.gameTypeIcon.setImageResource(R.drawable.wanguo);
            } else {
                gameTypeText = "";
                viewHolder.gameTypeIcon.setImageDrawable(null);
            }

            viewHolder.gameNameText.setText(gameTypeText);
            viewHolder.nameText.setText(users.get(position).getNickname());
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    // The class_id extra is "my" followed by the uid, so uid 42 gives "my42".
                    intent.putExtra("class_id", "my" + uid);
                    intent.putExtra("imageUrl", String.valueOf(avatar));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both branches give users.size().
        return users.size() ==0? 0 : users.size();
    }

  public  static class UserViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView gameIcon;
        public ImageView gameTypeIcon;
        public TextView gameNameText;
        public ImageView sexIcon;
        public TextView nameText;

        public UserViewHolder(View itemView,Context context) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.ll_itemclick);
            gameIcon = (ImageView)itemView.findViewById(R.id.iv_gameIcon);
            sexIcon = (ImageView)itemView.findViewById(R.id.iv_sex);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            gameTypeIcon = (ImageView)itemView.findViewById(R.id.iv_icongame);
            gameNameText = (TextView)itemView.findViewById(R.id.tv_gamename);

        }
    }

}
