// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.BlurTransformation: draws
// the bitmap scaled down by `sampling`, then box-blurs it with `radius` (three passes each way).
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    /**
     * Blurs with three box passes each way, where BlurTransformation uses a stack blur or
     * RenderScript, so pixels differ slightly.
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is divided by the sampling here, unlike BlurTransformation, which blurs the
        // scaled-down bitmap with the full radius.
        int r = Math.max(1, radius / sampling);
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, w, h, r, true);
            blur(pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass over rows (horizontal) or columns, with a running sum per channel. */
    private static void blur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) line[i] = px[horizontal ? l * w + i : i * w + l];
            long[] sum = new long[4];
            int count = 0;
            for (int i = 0; i <= Math.min(r, len - 1); i++, count++) add(sum, line[i], 1);
            for (int i = 0; i < len; i++) {
                px[horizontal ? l * w + i : i * w + l] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
                        | (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
                if (i + r + 1 < len) { add(sum, line[i + r + 1], 1); count++; }
                if (i - r >= 0) { add(sum, line[i - r], -1); count--; }
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
