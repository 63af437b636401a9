// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.ColorFilterTransformation:
// draws the bitmap with the colour laid over it (SRC_ATOP, so transparent parts stay transparent).
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ColorFilterTransformation extends BitmapTransformation {
    private final int color;

    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Always asks the pool for an ARGB_8888 bitmap, unlike the library, which keeps the source
        // bitmap's config when it has one.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public String toString() {
        return "ColorFilterTransformation(color=" + Integer.toHexString(color) + ")";
    }
}
