// Stand-in for the unpublished FFmpeg wrapper's video helper (package Jni) under its obfuscated
// name c_2: a(path) is the video's duration in milliseconds, read with MediaMetadataRetriever (0
// when it cannot be read).
package Jni;

import android.media.MediaMetadataRetriever;

public final class c_2 {
    private c_2() {
    }

    public static long a(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException ignored) {
                // nothing was opened
            }
        }
    }
}
