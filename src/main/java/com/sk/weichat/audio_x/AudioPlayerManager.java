/*
 * Keeps one process-wide MediaPlayer and the view it plays for, so at most one clip plays at a
 * time. play always stops the current clip first and starts a new one only for a different view,
 * so a second tap on the same view toggles it off. The view's selected state follows playback: it
 * is set on start and cleared in stop, which completion also calls.
 */
package com.sk.weichat.audio_x;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Plays one voice clip at a time. The voice view carries the clip's path or URL as its tag; playing
 * another clip stops the one playing, tapping the playing clip again stops it.
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private MediaPlayer player;
    private View playingView;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public void play(View voiceView) {
        // Compared before stop(), because stop clears playingView; a check made afterwards would
        // always be false, and the toggle would never end playback.
        boolean same = voiceView == playingView;
        stop();
        if (same) {
            return;
        }
        Object source = voiceView.getTag();
        if (source == null) {
            return;
        }
        playingView = voiceView;
        voiceView.setSelected(true);
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(source.toString());
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + source, e);
        }
    }

    /**
     * With nothing playing, both null checks fail and nothing happens, so play can call this
     * unconditionally.
     */
    public void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
                // released already
            }
            // Set to null even when release threw, so the next play builds a fresh player.
            player = null;
        }
        if (playingView != null) {
            playingView.setSelected(false);
            playingView = null;
        }
    }

    /** The voice view whose clip is playing, or null. */
    public View getPlayingView() {
        return playingView;
    }
}
