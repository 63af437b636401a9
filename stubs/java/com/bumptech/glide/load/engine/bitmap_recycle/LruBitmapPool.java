// Stand-in for Glide's com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool: a pool of
// mutable bitmaps bounded by their byte size; the least recently added go first.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Iterator;
import java.util.LinkedList;

public class LruBitmapPool implements BitmapPool {
    private final long maxSize;
    private final LinkedList<Bitmap> bitmaps = new LinkedList<>();
    private long currentSize;

    public LruBitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public long getMaxSize() {
        return maxSize;
    }

    public synchronized long getCurrentSize() {
        return currentSize;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // Null and recycled bitmaps are dropped quietly here, while Glide throws for them;
        // rejected and evicted bitmaps are never recycled here, while Glide's pool recycles them.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return;
        int size = bitmap.getAllocationByteCount();
        if (size > maxSize || bitmaps.contains(bitmap)) return;
        bitmaps.addLast(bitmap);
        currentSize += size;
        while (currentSize > maxSize) {
            Bitmap old = bitmaps.removeFirst();
            currentSize -= old.getAllocationByteCount();
        }
    }

    @Override
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
            Bitmap b = it.next();
            // Reuses only an exact width, height and config match; Glide's pool can also
            // reconfigure a larger pooled bitmap to the asked size.
            if (b.getWidth() == width && b.getHeight() == height && b.getConfig() == config) {
                it.remove();
                currentSize -= b.getAllocationByteCount();
                b.eraseColor(Color.TRANSPARENT);
                return b;
            }
        }
        return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
    }

    @Override
    public synchronized void clearMemory() {
        bitmaps.clear();
        currentSize = 0;
    }
}
