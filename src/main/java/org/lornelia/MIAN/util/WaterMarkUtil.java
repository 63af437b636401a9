/*
 * Decodes a photo file, draws the app name on a mutable ARGB_8888 copy, and compresses that copy
 * to a uniquely named JPEG in the app cache. Each step passes null on when the step before it
 * failed. So the chain loadBitmap, addWatermark, saveToFile ends in null instead of throwing.
 */
package org.lornelia.MIAN.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sk.weichat.MyApplication;

import org.lornelia.MIAN.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The watermark uploaded photos carry: the app's name in the lower right corner, sized to the
 * picture. Photos are decoded, marked on a copy, and written to a JPEG in the cache folder.
 */
public class WaterMarkUtil {

    /** The picture at the path, or null when it cannot be decoded. */
    public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        // The caller's options, such as a sample size, go to the decoder unchanged. decodeFile
        // gives null for a file it cannot decode.
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }

    /** The picture at the path with the watermark, or null when it cannot be decoded. */
    public static Bitmap addWatermark(String path, BitmapFactory.Options options) {
        return addWatermark(loadBitmap(path, options));
    }

    /** A copy of the bitmap with the watermark, or null for no bitmap. */
    public static Bitmap addWatermark(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The source may be immutable, so drawing happens on a mutable copy. The source itself is
        // left unchanged and still belongs to the caller.
        Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        // Text height is a twentieth of the shorter side, but never below 12 px. A 1080x1920 photo
        // gets 54 px; a 200x150 thumbnail would get 7.5 and is raised to 12.
        paint.setTextSize(Math.max(12f, Math.min(marked.getWidth(), marked.getHeight()) / 20f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        String text = MyApplication.getInstance().getString(R.string.app_name);
        // Half the text size is kept clear of the right and bottom edges. With 54 px text, the
        // baseline sits 27 px above the bottom and the text ends 27 px from the right.
        float margin = paint.getTextSize() / 2;
        canvas.drawText(text, marked.getWidth() - paint.measureText(text) - margin, marked.getHeight() - margin, paint);
        return marked;
    }

    /** Writes the bitmap to a new JPEG in the cache folder; the file, or null when it fails. */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // nanoTime gives each call its own file name in the cache directory.
        File file = new File(MyApplication.getInstance().getCacheDir(), "WM_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses JPEG quality 90, and a false from compress also gives null. The stream is
            // closed on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
