/*
 * Forwards creation, binding, view types, ids and item count to the wrapped adapter, so the
 * wrapper shows exactly its items. At creation it attaches click and long-click listeners to each
 * holder's item view, which look up the holder's position and the current listener fields at tap
 * time. An observer registered on the wrapped adapter re-notifies this wrapper's own observers.
 */
package com.caltarix.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a RecyclerView adapter to report item taps and long presses with the item's position.
 * Every change the wrapped adapter notifies is passed on, so callers may notify either one.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as a raw type, hence the unchecked bind calls.
     */
    private final RecyclerView.Adapter adapter;
    private OnItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Registered once for the wrapper's lifetime. Without it, a notify on the wrapped adapter
        // would not reach the RecyclerView attached to the wrapper.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Notifies only this wrapper's observers; the wrapped adapter's own observers hear nothing.
     */
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void notifyRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
        // Set once per holder, so a recycled holder keeps the same listener and still reports its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION (-1) comes back for a holder whose item was removed or whose data
                // changed before the next layout. The tap is then dropped.
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(BaseRecyclerAdapter.this, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning false leaves the long press unconsumed, while returning true marks it
                // handled.
                if (itemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                itemLongClickListener.onItemLongClick(BaseRecyclerAdapter.this, holder, position);
                return true;
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // View types pass through unchanged, so the wrapped adapter's onCreateViewHolder gets its
        // own types back.
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // The wrapper adds no rows of its own, so its positions are the wrapped adapter's
        // positions.
        return adapter.getItemCount();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position);
    }
}
