// Stand-in for the unpublished FFmpeg wrapper's Jni.FFmpegCmd. There is no FFmpeg here, so a
// command cannot run: exec reports the failure to the listener, off the calling thread as the
// native wrapper does.
package Jni;

import android.util.Log;

import java.util.Arrays;

public final class FFmpegCmd {
    private FFmpegCmd() {
    }

    public static void exec(final String[] cmds, long duration, final VideoHandle.c_2 listener) {
        new Thread(() -> {
            Log.e("FFmpegCmd", "no FFmpeg in this build; not run: " + Arrays.toString(cmds));
            if (listener != null) listener.a();
        }, "ffmpeg").start();
    }
}
