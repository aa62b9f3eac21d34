/*
 * Shows a list of image paths as thumbnails, with one extra trailing cell while drag is enabled
 * and fewer than 8 paths exist. A tap on a path cell goes to the item listener when a touch helper
 * is set, and any other tap, such as on the trailing cell, goes to the add listener. A long press
 * on a path cell starts a drag through the helper given to setTouchHelper. The list is held by
 * reference, and neither setItems nor the other setters notify the adapter.
 */
package com.caltarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.widget.touch.DragSwipeHelper;

import java.util.List;

public class DraggableImageAdapter extends RecyclerView.Adapter {

    /**
     * Positions below items.size() show these paths; position items.size() is the trailing extra
     * cell when getItemCount includes it.
     */
    private List<String> items;
    private OnItemClickListener itemClickListener;
    private OnAddClickListener addClickListener;
    private ItemTouchHelper touchHelper;
    /**
     * When false, getItemCount drops the trailing cell and long presses no longer start drags.
     */
    private boolean dragEnabled = true;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnAddClickListener {
        public void onAddClick(View view, int position);
    }

    public DraggableImageAdapter(List<String> items) {
        this.items = items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setDragEnabled(boolean enable) {
        dragEnabled = enable;
    }

    public void setTouchHelper(DragSwipeHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setAddClickListener(OnAddClickListener l) {
        this.addClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent means the root's layout_ attributes in the item layout are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_recycler, null);
        return new DraggableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DraggableViewHolder draggableHolder = (DraggableViewHolder)holder;

        // Only the trailing extra cell falls past the list; its image is hidden, but the cell
        // still takes taps and sends them to the add listener.
        if (position < items.size()) {
            draggableHolder.bindItem(draggableHolder, position);
        } else {
            draggableHolder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With 8 paths there are 8 cells and no trailing cell. With 5 paths there are 6 cells when
        // drag is on and 5 when it is off. A null list with drag on gives 0.
        if ((items != null && items.size() == 8) || !dragEnabled) {
            return items.size(); // 最多8张图片
        } else {
            return items != null ? items.size() + 1 : 0;
        }
    }

    class DraggableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        private final ImageView imageView;

        @Override
        public void onClick(View v) {
            // The item listener needs a touch helper to be set and a position inside the list;
            // every other tap goes to the add listener, so both listeners must be set before taps
            // can arrive.
            if (v == itemView && touchHelper != null && getAdapterPosition() < items.size()) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            } else {
                addClickListener.onAddClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the click and long-click listeners
            // still receive it.
            return false;
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press on the trailing cell, or with drag off, starts nothing; false is
            // returned either way, so the long press is not reported as consumed.
            if (getAdapterPosition() < items.size() && dragEnabled) {
                touchHelper.startDrag(DraggableViewHolder.this);
            }

            return false;
        }

        public DraggableViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView)itemView.findViewById(R.id.iv_image);
            itemView.setOnTouchListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The visibility is restored because a recycled holder may have been hidden while it was
         * the trailing cell.
         */
        public void bindItem(DraggableViewHolder holder,int position) {
            ImageLoader.loadThumbnail(holder.imageView, items.get(position));
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

}
