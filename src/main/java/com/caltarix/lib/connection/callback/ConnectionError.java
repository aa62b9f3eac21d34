package com.caltarix.lib.connection.callback;

/**
 * Why a ChatConnection failed.
 */
public enum ConnectionError {
    CONNECT_FAILED,
    WRITE_FAILED
}
