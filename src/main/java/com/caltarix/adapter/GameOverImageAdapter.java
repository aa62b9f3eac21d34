/*
 * Loads one image per URL string into a RecyclerView row through ImageLoader.loadAvatar. The R
 * class comes from the com.caltarix.lib module, so the row layout and view id are resolved from
 * that module's resources.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class GameOverImageAdapter extends RecyclerView.Adapter {

    /**
     * The row count is this list's size; the list is held by reference, so later changes show only
     * after the caller notifies the adapter.
     */
    private List<String> imageUrls;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GameOverImageAdapter(Context context,List<String> imageUrls){
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.adapter_gameover_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);
        return holder;
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        // Each bind loads the image for its position into the reused view.
        ImageLoader.loadAvatar(holder.headImage,imageUrls.get(position));
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView headImage;
        public ImageViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.gamestart_personinfo_head);
        }
    }
}
