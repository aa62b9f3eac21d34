package com.caltarix.sdk.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.caltarix.lib.widget.crypto.HashAlgorithm;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Images by URL: decoded bitmaps in memory (a share of the heap), the downloaded files on disk
 * under the directory it is created with, each named by the MD5 of its URL.
 */
public class BitmapCache {

    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LruCache<String, Bitmap> memory;
    private final File dir;

    private BitmapCache(int maxBytes, File dir) {
        this.dir = dir;
        memory = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static BitmapCache create(float memoryShare, String dir) {
        File file = new File(dir);
        file.mkdirs();
        return new BitmapCache((int) (Runtime.getRuntime().maxMemory() * memoryShare), file);
    }

    public String getCacheDir() {
        return dir.getAbsolutePath();
    }

    /**
     * From memory, else decoded from the cached file (sampled down towards width x height when
     * both are given; config null keeps the default); null when neither holds it.
     */
    public Bitmap getBitmap(String url, Bitmap.Config config, int width, int height) {
        Bitmap bitmap = memory.get(url);
        String path = file(url).getPath();
        if (bitmap == null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            if (width > 0 && height > 0) {
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            }
            if (config != null) {
                options.inPreferredConfig = config;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Looks in the caches, else downloads the file, off the main thread; the listener gets the
     * bitmap (null when it could not be had) on the main thread.
     */
    public void loadBitmap(final String url, final int width, final int height, final BitmapLoadListener listener) {
        LOADERS.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmap(url, null, width, height);
                if (bitmap == null) {
                    File file = file(url);
                    File tmp = null;
                    try {
                        tmp = File.createTempFile(file.getName(), ".tmp", dir);
                        try (Source source = Okio.source(new URL(url).openStream());
                             BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                            sink.writeAll(source);
                        }
                        if (!tmp.renameTo(file)) {
                            tmp.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (tmp != null) {
                            tmp.delete();
                        }
                    }
                    bitmap = getBitmap(url, null, width, height);
                }
                final Bitmap loaded = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(url, width, height, loaded);
                    }
                });
            }
        });
    }

    private File file(String url) {
        return new File(dir, HashAlgorithm.MD5.hash(url));
    }

    public void trimToSize(long maxBytes) {
        memory.trimToSize((int) maxBytes);
    }

    public void evictAll() {
        memory.evictAll();
    }

    public interface BitmapLoadListener {
        void onBitmapLoaded(String url, int width, int height, Bitmap bitmap);
    }
}
