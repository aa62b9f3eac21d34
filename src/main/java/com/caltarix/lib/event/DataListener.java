package com.caltarix.lib.event;

/**
 * Data crud listener.
 */
public interface DataListener {

    /**
     * Data changed callback.
     *
     * @param event item data change event
     * @param data  original or updated data
     */
    void onDataChanged(EventType event, Object data);
}
