// Stand-in for Glide's com.bumptech.glide.load.engine.cache.MemoryCache: decoded images kept in
// memory by request key.
package com.bumptech.glide.load.engine.cache;

import android.graphics.Bitmap;

/**
 * Keyed by String with Bitmap values and no remove, unlike Glide's MemoryCache, which maps a Key
 * to a Resource.
 */
public interface MemoryCache {
    long getMaxSize();

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    void clearMemory();
}
