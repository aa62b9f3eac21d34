/*
 * Binds the entries of a RoomStatusResult into friend rows, each showing an avatar, a nickname and
 * a level icon worked out from points. Tapping the avatar opens UserZoneActivity with the entry's
 * rid as the "class_id" extra. The access token is read from preferences once, in the constructor.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.model.RoomStatusResult.RoomStatusData;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private RoomStatusResult friends;
	private Context context;
	/**
	 * Read once at construction, so a token stored later isn't seen by this adapter.
	 */
	private String accessToken;

	public FriendsAdapter(Context context)
	{
		this.context = context;
		SharedPreferences prefs = PrefsUtils.getPrefs();
		accessToken = prefs.getString("access_token_key", null);
	}

	/**
	 * Doesn't notify the RecyclerView; the caller must refresh after setting data.
	 */
	public void setData(RoomStatusResult data)
	{
		this.friends = data;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.recycler_friends, parent, false);
		FriendViewHolder holder = new FriendViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final FriendViewHolder viewHolder = (FriendViewHolder) holder;
		// When data is null, getItemCount already returns 0, so this guard only matters if a bind
		// happens anyway.
		if (friends != null)
		{
			final RoomStatusData data = friends.getList().get(position);

			ImageLoader.loadAvatar(viewHolder.headImage, data.getAvatar());
			viewHolder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, UserZoneActivity.class);
					intent.putExtra("class_id", data.getRid());
					context.startActivity(intent);
				}
			});
			viewHolder.userName.setText(data.getNickname());
			// 等级
			int level = LevelUtils.toLevel(data.getPoint());
			Resources res = context.getResources();
			String drawable = "level_" + level;
			int resId = res.getIdentifier(drawable, "drawable", context.getPackageName());
			Bitmap img = BitmapFactory.decodeResource(res, resId);
			viewHolder.levelImage.setImageBitmap(img);
		}
	}

	@Override
	public int getItemCount()
	{
		// A non-null result needs a non-null list, because its size is read directly.
		if (friends == null) return 0;
		return friends.getList().size();
	}

	/**
	 * Holds the views of one friend row, found once when the holder is created.
	 */
	public class FriendViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView headImage;
		public TextView userName;
		public ImageView levelImage;
		public RelativeLayout itemLayout;
		public LinearLayout userItem;

		public FriendViewHolder(View view)
		{
			super(view);
			userItem = (LinearLayout) view.findViewById(R.id.user_item);
			headImage = (ImageView) view.findViewById(R.id.head_image);
			userName = (TextView) view.findViewById(R.id.user_name);
			levelImage = (ImageView) view.findViewById(R.id.user_level);
			itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
		}
	}
}
