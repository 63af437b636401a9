// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.controller.MediaPlayerControl: what a
// controller may ask of the player.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    void replay(boolean resetPosition);

    long getDuration();

    long getCurrentPosition();
}
