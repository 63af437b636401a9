// Stand-in for Glide's com.bumptech.glide.load.resource.bitmap.CenterCrop: scales the bitmap to
// fill the target size and crops what overflows, keeping the centre.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CenterCrop extends BitmapTransformation {

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        if (w == outWidth && h == outHeight) return toTransform;
        float scale = Math.max(outWidth / (float) w, outHeight / (float) h);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((outWidth - w * scale) / 2f, (outHeight - h * scale) / 2f);
        // The output is always ARGB_8888 here, while Glide's centre crop keeps the source bitmap's
        // config and rounds the offsets to whole pixels.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(toTransform, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String toString() {
        return "CenterCrop";
    }
}
