/*
 * Groups scoped filters by Scope in a static map; EventBus.unregisterScoped first strips every
 * subscription bound to a filter, then calls removeFromScope to drop that filter from its scope's
 * set.
 */
package com.caltarix.lib.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Scope of data listeners for decreasing life-cycles of event listeners.
 */
public final class ScopedListener {

    private static Map<Scope, Integer> scopeCounts = new HashMap<>();
    private static Map<Scope, Set<ScopedListener>> scopedListeners = new HashMap<>();

    private Scope scope;

    private Scope getScope() {
        return scope;
    }

    static void removeFromScope(ScopedListener filter) {
        Set<ScopedListener> listeners = scopedListeners.get(filter.getScope());
        if (listeners != null) {
            listeners.remove(filter);
        }
    }
}
