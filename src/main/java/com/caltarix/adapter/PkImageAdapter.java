/*
 * Shows players as avatar-and-name cells, reading imageUrls and names in parallel by position. The
 * cell layout is chosen from the total number of URLs, not per item: exactly two players use one
 * layout and any other count uses the other.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class PkImageAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<String> imageUrls;
	private List<String> names;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PkPlayerHolder)holder, position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPlayerHolder(parent, viewType);
	}

	public PkImageAdapter(Context context, List<String> imageUrls, List<String> names) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.names = names;
	}

	public PkPlayerHolder createPlayerHolder(ViewGroup parent, int viewType) {
		View view;
		// The size is checked on each holder creation, so a later change in list size affects only
		// holders made after it.
		if (imageUrls.size() == 2) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_gamestartpkthree_image, parent, false);
		}else {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_gamestartpktmore_image, parent, false);
		}
		PkPlayerHolder holder = new PkPlayerHolder(view);
		return holder;
	}


	/**
	 * names must have at least as many entries as imageUrls, since both lists are read at the same
	 * position.
	 */
	public void bindItem(final PkPlayerHolder holder, int position) {
		ImageLoader.loadAvatar(holder.avatar, imageUrls.get(position));
		holder.nameView.setText(names.get(position));
	}

	@Override
	public int getItemCount() {
		// The row count comes from imageUrls alone, which must be non-null.
		return imageUrls.size();
	}

	class PkPlayerHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView nameView;


		public PkPlayerHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.gamestart_personinfo_head);
			nameView = (TextView) itemView.findViewById(R.id.gamestart_personinfo_name);
		}
	}
}
