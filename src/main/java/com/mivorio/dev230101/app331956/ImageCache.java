/*
 * A process-wide LRU cache of thumbnail drawables; a miss in get starts the caller's
 * ThumbnailLoadTask, which later puts its decoded result back through put.
 */
package com.mivorio.dev230101.app331956;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of thumbnails, keyed by asset path, holding up to an eighth of the
 * app's memory class.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The budget is in KiB: memoryClass is in MB, times 1024 gives KiB, and /8 takes an
        // eighth, so a 64 MB class gives 8192.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counted in KiB to match the budget; a 100x100 ARGB_8888 bitmap is 40000 bytes
                // and counts as 39.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton never keeps an activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for path; else null, and the task starts loading it.
     */
    public BitmapDrawable get(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // execute runs on every miss; an AsyncTask can be executed once only, so callers must
            // pass a fresh task each time.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
