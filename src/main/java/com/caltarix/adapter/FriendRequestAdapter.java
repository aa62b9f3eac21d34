/*
 * Shows a list of FriendItem friend requests, where each row's look depends on item.getCount(). A
 * value of 1 is pending and shows agree and refuse buttons, 2 is accepted and 3 is refused, and
 * both of those hide the buttons and show a status line. A tap on a button first checks the
 * network, and agree also goes through ClickThrottle. Then it calls
 * FriendRequestListener.onRequestAction(position, agree). The adapter never changes an item's
 * state itself, so the caller must update the list and rebind.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.model.FriendItem;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.MessageUtils;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.List;

public class FriendRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Must be non-null, because getItemCount and onBindViewHolder call it without a null check.
	 */
	private List<FriendItem> requests;
	private Context context;
	private FriendRequestListener listener;

	public FriendRequestAdapter(Context context, List<FriendItem> requests)
	{
		this.context = context;
		this.requests = requests;
	}

	/**
	 * Doesn't call notifyDataSetChanged; the caller must refresh after replacing the list.
	 */
	public void setRequests(List<FriendItem> requests)
	{
		this.requests = requests;
	}

	public void setListener(FriendRequestListener listener)
	{
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.recycler_friends_request_message, parent, false);
		FriendRequestViewHolder holder = new FriendRequestViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		FriendRequestViewHolder viewHolder = (FriendRequestViewHolder) holder;
		if (!requests.isEmpty())
		{
			final FriendItem item = requests.get(position);

			ImageLoader.loadAvatar(viewHolder.headImage, item.getImg());
			viewHolder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, UserZoneActivity.class);
					// The numeric user id is turned into a String before it goes into the
					// "class_id" extra.
					intent.putExtra("class_id", String.valueOf(item.getUserId()));
					context.startActivity(intent);
				}
			});
			
			viewHolder.userName.setText(item.getName());
			// 等级
			Resources res = context.getResources();
			// The level comes straight from the item, not from points; e.g. level 3 looks up the
			// drawable "level_3".
			String drawable = "level_" + item.getLevel();
			int resId = res.getIdentifier(drawable, "drawable", context.getPackageName());
			Bitmap img = BitmapFactory.decodeResource(res, resId);
			viewHolder.levelImage.setImageBitmap(img);

			// A value other than 1, 2 or 3 matches no case. The recycled holder then keeps the
			// text, visibility and listeners of an earlier row.
			switch (item.getCount())
			{
			case 1: // 有新的好友申请
				// Reset so that a holder reused from an accepted or refused row shows both buttons
				// again.
				viewHolder.statusText.setText("");
				viewHolder.agreeButton.setVisibility(View.VISIBLE);
				viewHolder.refuseButton.setVisibility(View.VISIBLE);
				viewHolder.agreeButton.setSelected(false);
				viewHolder.refuseButton.setSelected(false);
				viewHolder.agreeButton.setText("同意");
				viewHolder.refuseButton.setText("拒绝");
				// With no listener, nothing happens. When offline, only the toast appears. A rapid
				// repeat tap, as judged by ClickThrottle, gets the "too fast" toast. Only
				// otherwise does the listener get agree = true.
				viewHolder.agreeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener != null)
						{
							if (!NetWorkUtils.isNetworkConnected(BaseApplication.getInstance())) {
								Toast.makeText(BaseApplication.getInstance(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
							} else {
								if (ClickThrottle.isRapidRequest()) {
									MessageUtils.showToast("亲...您的手速过快", Toast.LENGTH_SHORT);
								} else {
									listener.onRequestAction(position, true);
								}
							}
						}
					}
				});
				// Refusing checks the network but not the rapid-click throttle.
				viewHolder.refuseButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener != null)
						{
							if (!NetWorkUtils.isNetworkConnected(BaseApplication.getInstance())) {
								Toast.makeText(BaseApplication.getInstance(), R.string.toast_utils, Toast.LENGTH_SHORT).show();
							} else {
								listener.onRequestAction(position, false);
							}
						}
					}
				});

				break;
			case 2: // 同意好友申请
				// Accepted and refused rows hide both buttons and mark them selected. Their old
				// listeners stay attached but can't be tapped while hidden.
				viewHolder.statusText.setText("你们已经是好友了，赶紧打个招呼吧！");
				viewHolder.agreeButton.setVisibility(View.GONE);
				viewHolder.refuseButton.setVisibility(View.GONE);
				viewHolder.agreeButton.setSelected(true);
				viewHolder.refuseButton.setSelected(true);
				break;
			case 3: // 拒绝好友申请
				viewHolder.statusText.setText("您已经拒绝对方的好友请求！");
				viewHolder.agreeButton.setVisibility(View.GONE);
				viewHolder.refuseButton.setVisibility(View.GONE);
				viewHolder.agreeButton.setSelected(true);
				viewHolder.refuseButton.setSelected(true);
				break;
			}

		}
	}

	@Override
	public int getItemCount()
	{
		return requests.size();
	}

	/**
	 * Holds the views of one request row, found once when the holder is created.
	 */
	public class FriendRequestViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView headImage;
		public TextView userName;
		public ImageView levelImage;
		public Button agreeButton;
		public TextView statusText;
		public Button refuseButton;
		
		public FriendRequestViewHolder(View view)
		{
			super(view);
			headImage = (ImageView) view.findViewById(R.id.head_image);
			userName = (TextView) view.findViewById(R.id.user_name);
			levelImage = (ImageView) view.findViewById(R.id.user_level);
			agreeButton = (Button) view.findViewById(R.id.agree);
			statusText = (TextView) view.findViewById(R.id.fredstext);
			refuseButton = (Button) view.findViewById(R.id.refuse);
		}
	}

	public interface FriendRequestListener
	{
		void onRequestAction(int position, boolean agree);
	}
}
