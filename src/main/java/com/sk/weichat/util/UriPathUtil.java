/*
 * Turns a picked media URI into a file path.
 */
package com.sk.weichat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a picked media URI. */
public class UriPathUtil {

    /** The path of a file: URI, or the media store's data column of a content: URI; null when unknown. */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A URI without a scheme is treated like a file: URI, and its path is returned as is.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the content provider for the media DATA column of the row behind the URI.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read; a null cursor or an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
