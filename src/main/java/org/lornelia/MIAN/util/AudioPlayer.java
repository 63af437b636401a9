/*
 * Keeps one MediaPlayer at a time for streamed clips: play releases the previous player, streams
 * the URL and starts it once prepared. pause and stop act on the current player, and release frees
 * it and clears the reference. The two static share-login fields are plain shared flags with no
 * link to playback.
 */
package org.lornelia.MIAN.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * The one player of the circle posts' voice clips: play(url) stops any clip playing and streams the
 * new one. Also carries the share-login hand-over: the content another app shared and whether the
 * authorization screen is open.
 */
public class AudioPlayer {

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    /** The login request another app shared (AuthorizationActivity keeps it across a re-login). */
    public static String shareContent;
    /** Set while the share authorization screen runs. */
    public static boolean isAuthorization;

    private MediaPlayer player;
    private String url;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void play(String url, MediaPlayer.OnCompletionListener onCompletion) {
        // Frees the previous player first, so two clips never play at once.
        release();
        this.url = url;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        // The wrapper allows a null onCompletion.
        mp.setOnCompletionListener(p -> {
            if (onCompletion != null) {
                onCompletion.onCompletion(p);
            }
        });
        // prepareAsync returns at once, and playback starts only when the prepared callback fires.
        mp.setOnPreparedListener(MediaPlayer::start);
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioPlayer", "cannot play " + url, e);
            // After a failed setDataSource or prepareAsync the player is released and set to null,
            // though url still holds the failed address.
            release();
        }
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some states; that case is
            // reported as not playing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The clip playing or paused last. */
    public String getUrl() {
        return url;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * stop keeps the player object, so a later play or release still has to free it.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
    }

    public void release() {
        if (player != null) {
            // The url is left as is, so getUrl still returns the last clip after release.
            player.release();
            player = null;
        }
    }
}
