package com.caltarix.sdk.io;

import java.io.ByteArrayOutputStream;

/**
 * An in-memory output stream whose buffer starts at the given size.
 */
public class PresizedOutputStream extends ByteArrayOutputStream {

    public PresizedOutputStream(int size) {
        super(size);
    }
}
