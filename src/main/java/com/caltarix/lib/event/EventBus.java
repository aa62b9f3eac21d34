package com.caltarix.lib.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Handle item data change events. Support defining filter in order to decrease event dispatched counts.
 */
public final class EventBus {

    private Map<EventType, Set<Subscription>> listenersByType;
    private Map<String, Integer> typeCounts;
    private Map<String, Set<DataListener>> listenersByClass;

    /**
     * The instance is created eagerly, and all maps are plain HashMaps with no locking. Register,
     * unregister and dispatch from a single thread.
     */
    private static EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    private EventBus() {
        this.listenersByType = new HashMap<>();
        this.typeCounts = new HashMap<>();
        this.listenersByClass = new HashMap<>();
    }

    /**
     * Register a data change event listener for {@param type}.
     *
     * @param type     event type
     * @param listener event listener
     */
    public void register(EventType type, DataListener listener) {
        registerScoped(type, listener, null);
    }

    /**
     * Duplicates are detected by identity within one type. Registering the same listener again
     * keeps the first subscription and its filter, even if a different filter is passed. One
     * listener may still subscribe to several types.
     */
    public void registerScoped(EventType type, DataListener listener, ScopedListener filter) {
        Set<Subscription> subscriptions = listenersByType.get(type);

        if (subscriptions == null) {
            subscriptions = new HashSet<>();
            listenersByType.put(type, subscriptions);
        }

        boolean existed = false;

        // check if the listener already exists
        for (Subscription subscription : subscriptions) {
            if (subscription.listener == listener) {
                existed = true;
                break;
            }
        }

        if (!existed) {
            subscriptions.add(new Subscription(listener, filter));
        }
    }

    /**
     * Unregister one listener. The listener won't receive any events.
     *
     * @param listener data change listener.
     */
    public void unregister(DataListener listener) {
        // This removes the listener from every type but leaves empty sets in the map. listener
        // must be non-null, because getClass() is called below.
        for (EventType eventType : listenersByType.keySet()) {
            Set<Subscription> subscriptions = listenersByType.get(eventType);

            Iterator<Subscription> it = subscriptions.iterator();
            while (it.hasNext()) {
                Subscription subscription = it.next();
                if (listener == subscription.listener) {
                    it.remove();
                }
            }
        }

        Set<DataListener> listeners = listenersByClass.get(listener.getClass().getName());
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Unregister all listeners which are bound with {@param filter}.
     *
     * @param filter filter data listener
     */
    public void unregisterScoped(ScopedListener filter) {
        // This removes every subscription bound to this exact filter object, then drops it from
        // its scope set. filter must be non-null, since removeFromScope calls getScope() on it.
        for (EventType eventType : listenersByType.keySet()) {
            Set<Subscription> subscriptions = listenersByType.get(eventType);

            for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext();) {
                Subscription subscription = it.next();
                if (filter == subscription.filter) {
                    it.remove();
                }
            }
        }

        ScopedListener.removeFromScope(filter);
    }

    /**
     * Dispatch event without data.
     *
     * @param eventType type of the event
     */
    public void post(EventType eventType) {
        dispatch(eventType, null);
    }

    /**
     * Dispatch event with data.
     *
     * @param eventType type of the event
     * @param data      data of the event
     */
    public void dispatch(EventType eventType, Object data) {
        // Delivery order is whatever the HashSet gives. A listener that registers or unregisters
        // for this same type inside onDataChanged changes the set mid-iteration and triggers
        // ConcurrentModificationException. data is null when sent through post.
        Set<Subscription> subscriptions = listenersByType.get(eventType);
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.listener.onDataChanged(eventType, data);
            }
        }
    }

    private final class Subscription {
        private DataListener listener;
        private ScopedListener filter;

        private Subscription(DataListener listener, ScopedListener filter) {
            this.listener = listener;
            this.filter = filter;
        }
    }

}
