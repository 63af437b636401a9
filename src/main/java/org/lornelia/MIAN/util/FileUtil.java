/*
 * Turns base64 image text into a JPEG-named file in the app's cache folder.
 */
package org.lornelia.MIAN.util;

import android.util.Base64;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files the app writes for uploads. */
public class FileUtil {

    /**
     * Decodes a base64 image (as the face check gives it, with or without a data: prefix) into a
     * new JPEG file in the cache folder. Returns the file, or null when the text is not base64 or
     * the file cannot be written.
     */
    public static File saveBase64ToFile(String base64) {
        if (base64 == null) {
            return null;
        }
        // Example: "data:image/jpeg;base64,AAA" gives the index of the comma, and decoding starts
        // just after it. Text without the prefix gives -1, so substring(0) decodes the whole
        // string.
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        try {
            // Android's Base64.decode throws IllegalArgumentException on bad input, and the catch
            // below turns that into a null return.
            byte[] bytes = Base64.decode(base64.substring(comma + 1), Base64.DEFAULT);
            // The name uses the current time in milliseconds and always ends in .jpg, whatever
            // format the decoded bytes are in.
            File file = new File(MyApplication.getInstance().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }
}
