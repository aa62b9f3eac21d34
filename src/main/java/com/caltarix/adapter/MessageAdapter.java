package com.caltarix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.jauker.widget.BadgeView;

import java.util.List;

/**
 * Lists friend conversations with level icon and unread badge.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FriendItem> messages;

    /**
     * Stores the list without notifying. getItemCount reads messages.size(), so a list must be set
     * before the adapter is used.
     */
    public void setMessages(List<FriendItem> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_message, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageHolder = (MessageViewHolder)holder;

        if (!messages.isEmpty()) {
            FriendItem messageItem = messages.get(position);

            ImageLoader.loadAvatar(messageHolder.headImage, messageItem.getImg());
            messageHolder.userName.setText(messageItem.getName());
            messageHolder.userId.setText(String.valueOf(messageItem.getUserId()));
            Resources resources = context.getResources();
            // Resolves drawable "level_N" by name; the DAO row already holds the level.
            int levelId = resources.getIdentifier("level_" + messageItem.getLevel(),"drawable", context.getPackageName());
            Bitmap levelBitmap = BitmapFactory.decodeResource(resources, levelId);
            messageHolder.userLevel.setImageBitmap(levelBitmap);

            // The badge is hidden when the count is 0 or less, so a reused row does not keep an
            // earlier count.
            if (messageItem.getCount() > 0) {
                messageHolder.badgeView.setVisibility(View.VISIBLE);
                messageHolder.badgeView.setBadgeCount(messageItem.getCount());
            } else {
                messageHolder.badgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView userName;
        public TextView userId;
        public ImageView userLevel;
        public BadgeView badgeView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.head_image);
            userName = (TextView)itemView.findViewById(R.id.user_name);
            userId = (TextView)itemView.findViewById(R.id.user_id);
            userLevel = (ImageView)itemView.findViewById(R.id.user_level);
            badgeView = (BadgeView)itemView.findViewById(R.id.badge_view);
        }
    }
}
