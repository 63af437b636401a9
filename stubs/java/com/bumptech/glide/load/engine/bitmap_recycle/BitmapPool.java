// Stand-in for Glide's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool: bitmaps kept for
// reuse by transformations.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/**
 * Has no getDirty, setSizeMultiplier or trimMemory, which Glide's BitmapPool declares.
 */
public interface BitmapPool {
    long getMaxSize();

    void put(Bitmap bitmap);

    /** A bitmap of this size and config, cleared: a pooled one when there is one, else a new one. */
    Bitmap get(int width, int height, Bitmap.Config config);

    void clearMemory();
}
