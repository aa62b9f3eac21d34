package com.caltarix.sdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable values kept on disk, one file per key, under the directory it is created with.
 */
public class DiskCache {

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    /** The memory share is unused here: every value is read from disk. */
    public static DiskCache create(float memoryShare, String dir) {
        File file = new File(dir);
        file.mkdirs();
        return new DiskCache(file);
    }

    public boolean contains(String key) {
        return new File(dir, key).exists();
    }

    /** The stored value, or defaultValue when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return defaultValue;
        }
    }

    public <T> List<T> getList(String key, List<T> defaultValue) {
        return get(key, defaultValue);
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            delete(key);
        }
    }

    public void putList(String key, List<?> list) {
        put(key, new ArrayList<Object>(list));
    }

    public void delete(String key) {
        new File(dir, key).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
