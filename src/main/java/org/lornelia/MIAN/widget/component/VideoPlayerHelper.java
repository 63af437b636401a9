/*
 * Holds one static helper, reset, that detaches a VideoView from the ViewGroup holding it.
 */
package org.lornelia.MIAN.widget.component;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * The feed moves one player between pages: reset takes it out of the page it was in.
 */
public final class VideoPlayerHelper {
    private VideoPlayerHelper() {
    }

    public static void reset(VideoView videoView) {
        ViewParent parent = videoView.getParent();
        // Only a ViewGroup parent can remove a child. A detached view with a null parent is left
        // as it is, so a second call does nothing.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }
}
