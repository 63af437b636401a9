/*
 * Gives file paths for video work under the app's files/video folder and builds the FFmpeg
 * argument list for compressing a video.
 */
package com.sk.weichat.util;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where recorded and compressed videos (and their cover frames) are written. */
public class VideoPathUtil {

    /** The video folder, with a trailing separator; made when missing. */
    public static String getVideoDir() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "video");
        if (!dir.isDirectory()) {
            // Created on demand; a failure of mkdirs is not checked.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new .mp4 path in the video folder, named by the time. */
    public static String createVideoPath() {
        // Milliseconds are part of the name, as in VID_yyyyMMdd_HHmmss_SSS.mp4, so two calls in
        // the same second still get different names; Locale.US keeps the digits ASCII.
        return getVideoDir() + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
    }

    /** The FFmpeg arguments that re-encode src into a smaller H.264/AAC file at out. */
    public static String[] buildCompressCommand(String src, String out) {
        // -y lets ffmpeg overwrite out when it exists; the video is re-encoded with libx264 and
        // the audio with AAC at 64k.
        return new String[]{"ffmpeg", "-y", "-i", src, "-c:v", "libx264", "-crf", "28", "-preset", "veryfast",
                "-c:a", "aac", "-b:a", "64k", out};
    }
}
