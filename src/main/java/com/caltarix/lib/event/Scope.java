package com.caltarix.lib.event;

/**
 * Scope of data event listener.
 */
public enum Scope {
    /**
     * This is the only scope. ScopedListener keys its listener sets by it.
     */
    MAIN_ACTIVITY,
}
