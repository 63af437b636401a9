/*
 * Copies an image into the shared pictures collection on a thread named save-image, so no disk or
 * network work runs on the caller's thread. The source is downloaded when it starts with "http"
 * and read as a file when it names an existing file. insert creates the MediaStore row and streams
 * the bytes into it, and one toast reports success or failure.
 */
package com.sk.weichat.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.lornelia.MIAN.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.http.HttpClientManager;
import okhttp3.Request;
import okhttp3.Response;

/** Saves a chat image (a local file or a URL) into the device's pictures, off the main thread. */
public class ImageSaveUtil {

    public static void saveImage(Context context, String pathOrUrl) {
        // The application context is captured because the thread may outlive the calling screen.
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean saved = false;
            try {
                // The "http" prefix test also covers "https" URLs.
                if (pathOrUrl != null && pathOrUrl.startsWith("http")) {
                    Request request = new Request.Builder().url(pathOrUrl).build();
                    // Uses the shared client of HttpClientManager; try-with-resources closes the
                    // response and its body after insert has read it.
                    try (Response response = HttpClientManager.getInstance().getClient().newCall(request).execute()) {
                        // A non-success status or an empty body leaves saved false.
                        if (response.isSuccessful() && response.body() != null) {
                            saved = insert(appContext, response.body().byteStream());
                        }
                    }
                } else if (pathOrUrl != null && new File(pathOrUrl).isFile()) {
                    try (InputStream in = new FileInputStream(pathOrUrl)) {
                        saved = insert(appContext, in);
                    }
                }
            } catch (IOException | RuntimeException e) {
                saved = false;
            }
            // Called from the worker thread; ToastUtil posts the toast to the main thread.
            ToastUtil.showToast(appContext, saved ? R.string.save_image_success : R.string.save_image_failed);
        }, "save-image").start();
    }

    private static boolean insert(Context context, InputStream in) throws IOException {
        ContentValues values = new ContentValues();
        // Named by the current time in milliseconds, for example IMG_1700000000000.jpg, with the
        // JPEG MIME type whatever the source format is.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is created first, and its URI is the target that the bytes are written to.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Reached only after the output stream has been closed without an exception.
        return true;
    }
}
