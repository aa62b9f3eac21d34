/*
 * Shows a list of image sources, one per row, by loading each into the avatar ImageView of
 * adapter_gamestart_image. onCreateViewHolder inflates the row into an ImageViewHolder, and
 * onBindViewHolder casts the holder back to that type and loads images.get(position). The list
 * passed to the constructor is kept by reference, so its current size sets the item count.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

public class GameStartImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> images;
    class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView headImage;
        public ImageViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.gamestart_personinfo_head);
        }
    };
    public GameStartImageAdapter(Context context, List<String> images){
        this.context = context;
        this.images = images;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates ImageViewHolder instances.
      bindImage((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

          return inflateViewHolder(parent,viewType);
    }
    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gamestart_image, parent, false);
        return new ImageViewHolder(view);
    }
    public void bindImage(ImageViewHolder holder, int position){
        ImageLoader.loadAvatar(holder.headImage,images.get(position));
    }
    @Override
    public int getItemCount() {
        return images.size();
    }
}
