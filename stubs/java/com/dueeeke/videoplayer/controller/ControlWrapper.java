// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.controller.ControlWrapper: the player and
// its controller as one handle for controllers and components (play, pause, replay, progress).
package com.dueeeke.videoplayer.controller;

public class ControlWrapper {
    private final MediaPlayerControl player;
    private final BaseVideoController controller;

    public ControlWrapper(MediaPlayerControl player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void togglePlay() {
        if (player.isPlaying()) player.pause();
        else player.start();
    }

    public void replay(boolean resetPosition) {
        player.replay(resetPosition);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void startProgress() {
        controller.startProgress();
    }

    public void stopProgress() {
        controller.stopProgress();
    }
}
