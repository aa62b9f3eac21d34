/*
 * Turns a RecyclerView's layout manager into drag and swipe directions for ItemTouchHelper and
 * forwards finished moves and swipes to a listener as adapter positions. Both gestures stay off
 * until the matching setter enables them, because ItemTouchHelper asks isLongPressDragEnabled and
 * isItemViewSwipeEnabled before starting either one. The listener decides whether a move
 * succeeded; without a listener, moves are refused and swipes are ignored.
 */
package com.caltarix.widget.touch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private boolean longPressDragEnabled = false;
    private boolean itemViewSwipeEnabled = false;

    private DragSwipeListener listener;

    public DragSwipeCallback( DragSwipeListener listener ){
        this.listener = listener;
    }

    public void setLongPressDragEnabled( boolean enabled ){
        this.longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled( boolean enabled ){
        this.itemViewSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled(){
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled(){
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder ){
        int dragFlags  = 0;
        int swipeFlags = 0;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // GridLayoutManager is tested first because it extends LinearLayoutManager; with the
        // checks reversed, grids would only be dragged along one axis.
        if( lm instanceof GridLayoutManager ){
            // Grid items may be dragged in all four directions and are never swiped, since
            // swipeFlags stays 0.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            dragFlags = makeMovementFlags( dragFlags, swipeFlags );
        } else if( lm instanceof LinearLayoutManager ){
            //根据布局的 Orientation 参数指定 dragFlags 和 swipeFlags
            int orientation = ( (LinearLayoutManager) lm ).getOrientation();
            // Dragging follows the scroll axis and swiping runs across it, so a vertical list
            // drags UP/DOWN and swipes LEFT/RIGHT.
            if( orientation == LinearLayoutManager.HORIZONTAL ){
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if( orientation == LinearLayoutManager.VERTICAL ){
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            dragFlags = makeMovementFlags( dragFlags, swipeFlags );
        }
        // Any other layout manager, or none at all, returns 0, which disables both gestures for
        // that holder.
        return dragFlags;
    }

    @Override
    public boolean onMove( RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target ){
        if( listener != null ){
            // getAdapterPosition can return NO_POSITION (-1) if the adapter changed during the
            // gesture, and the listener receives that value as is.
            return listener.onItemMoved( source.getAdapterPosition(), target.getAdapterPosition() );
        }
        // Without a listener nothing moves. Returning false tells ItemTouchHelper the move did
        // not happen, so its onMoved is not called.
        return false;
    }

    @Override
    public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction ){
        if( listener != null ) listener.onItemSwiped( viewHolder.getAdapterPosition() );
    }

    public interface DragSwipeListener{
        boolean onItemMoved( int fromPosition, int toPosition );

        void onItemSwiped( int position );
    }

}
