/*
 * Plays at most one clip at a time. setSource first stops and releases any live player, then
 * prepares and starts a new one synchronously. mediaPlayer is non-null only while a player is
 * live, and isPlaying reports exactly that. When a clip ends, its player releases itself through
 * stop() before the listener runs.
 */
package com.sk.im.audio;

import android.media.MediaPlayer;

/**
 * Plays a recorded voice file: setSource(path) starts playing it, stop() ends playback; the
 * completion listener runs when the file has played to its end.
 */
public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private OnPlaybackCompleteListener completeListener;

    public void setSource(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                stop();
                if (completeListener != null) {
                    completeListener.onPlaybackComplete();
                }
            });
            // prepare() blocks until the file is ready. If the path or format is bad it throws,
            // the new player is released and nothing plays; mediaPlayer stays null because of the
            // stop() above.
            player.prepare();
            player.start();
            // Assigned only after start succeeds.
            mediaPlayer = player;
        } catch (Exception e) {
            player.release();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener listener) {
        this.completeListener = listener;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface OnPlaybackCompleteListener {
        void onPlaybackComplete();
    }
}
