/*
 * Shows the chosen image files in a grid, each with a delete button, while an entry equal to
 * "add_image" is drawn as an add tile without one. Each image cell is a square whose side is the
 * screen width less 32dp, divided by 3. A delete tap is reported to the OnDeleteListener by
 * position, and setPaths does not notify the adapter.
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
import com.caltarix.lib.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDeleteListener {
        public void onDelete(int index);
    }

    private Context context;
    private OnDeleteListener listener;
    private List<String> images;

    public SelectedImageAdapter(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPaths(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_gambit_iamge, parent, false);

        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageHolder imageHolder = (ImageHolder)holder;

        if (images != null && !images.isEmpty()) {
            // The literal "add_image" marks the add tile; any other string is loaded as a file
            // path.
            if (images.get(position).equals("add_image")) {
                imageHolder.deleteButton.setVisibility(View.GONE);

                imageHolder.imageView.setImageResource(R.drawable.add_pic);
                // FIT_XY stretches the add icon to fill the square cell.
                imageHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageHolder.deleteButton.setVisibility(View.VISIBLE);

                ImageLoader.loadFile(imageHolder.imageView, new File(images.get(position)));
            }

            // The listener reports the position given to this bind, so the rows must be rebound
            // after the list changes for the index to match the list again.
            imageHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteButton;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.image_view);
            deleteButton = (ImageView)itemView.findViewById(R.id.delete);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // If dipToPx(32) gives 96 px on a 1080 px wide screen, each side is (1080 - 96) / 3 =
            // 328 px.
            layoutParams.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(32)) / 3;
            layoutParams.height = layoutParams.width;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
