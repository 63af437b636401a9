// Stand-in for Glide's com.bumptech.glide.load.resource.bitmap.BitmapTransformation: a
// transformation of a decoded Bitmap, given the target size; output bitmaps come from the pool.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    /**
     * Public here; Glide declares this method protected and reaches it through transform(Context,
     * Resource, int, int).
     */
    public abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Two transformations are the same (for the cache) when their class and description match. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
