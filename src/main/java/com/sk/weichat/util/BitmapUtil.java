/*
 * Compresses a bitmap to a JPEG file and creates the parent folders first, so the path may point
 * into a folder that does not exist yet.
 */
package com.sk.weichat.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps (video cover frames) to files. */
public class BitmapUtil {

    /** Saves the bitmap as a JPEG at the path; true when written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // The parent is null when the path has no folder part; then the file is written relative
        // to the working directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90; the result of compress is passed on as the return value. The stream is
            // closed by try-with-resources.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // An error opening or writing the file returns false instead of throwing.
            return false;
        }
    }
}
