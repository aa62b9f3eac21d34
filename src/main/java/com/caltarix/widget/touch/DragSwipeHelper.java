/*
 * Builds an ItemTouchHelper around a DragSwipeCallback and keeps a reference to that callback, so
 * the two gesture switches can be toggled through the helper and reach the same callback instance.
 */
package com.caltarix.widget.touch;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DragSwipeHelper extends ItemTouchHelper {

    private DragSwipeCallback callback;

    public DragSwipeHelper(DragSwipeCallback callback){
        super( callback );
        this.callback = callback;
    }

    public void setLongPressDragEnabled( boolean enabled ){
        callback.setLongPressDragEnabled( enabled );
    }

    public void setItemViewSwipeEnabled( boolean enabled ){
        callback.setItemViewSwipeEnabled( enabled );
    }


}
