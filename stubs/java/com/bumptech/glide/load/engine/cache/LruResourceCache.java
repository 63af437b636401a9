// Stand-in for Glide's com.bumptech.glide.load.engine.cache.LruResourceCache: an LRU memory cache
// of decoded bitmaps bounded by their byte size.
package com.bumptech.glide.load.engine.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruResourceCache implements MemoryCache {
    private final long maxSize;
    private final LruCache<String, Bitmap> cache;

    public LruResourceCache(long size) {
        this.maxSize = size;
        // Clamped to 1..Integer.MAX_VALUE for android.util.LruCache's int limit; Glide's own cache
        // keeps the long size.
        this.cache = new LruCache<String, Bitmap>((int) Math.max(1, Math.min(Integer.MAX_VALUE, size))) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getAllocationByteCount();
            }
        };
    }

    @Override
    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    @Override
    public void clearMemory() {
        cache.evictAll();
    }
}
