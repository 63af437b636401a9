// Stand-in for Glide's com.bumptech.glide.load.engine.cache.MemorySizeCalculator: default sizes of
// the memory cache (two screens of ARGB pixels) and the bitmap pool (four screens), scaled down
// together when they pass 40% of the app's memory class.
package com.bumptech.glide.load.engine.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public final class MemorySizeCalculator {
    private final int memoryCacheSize;
    private final int bitmapPoolSize;

    MemorySizeCalculator(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Always four pool screens and the bare 0.4 cap; Glide uses one pool screen from Android O
        // on, lowers the cap on low-RAM devices and first sets aside its array pool.
        long screenBytes = (long) Math.max(1, dm.widthPixels) * Math.max(1, dm.heightPixels) * 4;
        long cache = screenBytes * 2;
        long pool = screenBytes * 4;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null && am.getMemoryClass() > 0 ? am.getMemoryClass() : 64;
        long max = (long) (memoryClassMb * 1024L * 1024L * 0.4f);
        if (cache + pool > max) {
            double part = max / (double) (cache + pool);
            cache = (long) (cache * part);
            pool = (long) (pool * part);
        }
        this.memoryCacheSize = (int) cache;
        this.bitmapPoolSize = (int) pool;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MemorySizeCalculator build() {
            return new MemorySizeCalculator(context);
        }
    }
}
