// Stand-in for Glide's com.bumptech.glide.GlideBuilder: the options modules set before Glide is
// built (memory cache and bitmap pool; defaults from MemorySizeCalculator).
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

/**
 * Only the memory cache and the bitmap pool can be set, whereas Glide's GlideBuilder also takes a
 * disk cache, executors, default options and more.
 */
public final class GlideBuilder {
    private MemoryCache memoryCache;
    private BitmapPool bitmapPool;

    public GlideBuilder setMemoryCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public GlideBuilder setBitmapPool(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
        return this;
    }

    Glide build(Context context) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        if (memoryCache == null) memoryCache = new LruResourceCache(calculator.getMemoryCacheSize());
        if (bitmapPool == null) bitmapPool = new LruBitmapPool(calculator.getBitmapPoolSize());
        return new Glide(context, memoryCache, bitmapPool);
    }
}
