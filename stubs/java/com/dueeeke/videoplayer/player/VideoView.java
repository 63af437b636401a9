// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.player.VideoView. There is no decoder: the
// view keeps its url, looping flag and play state, adds its controller and the render view from
// its RenderViewFactory, and reports each state change to the controller: start() goes
// PREPARING -> PREPARED -> PLAYING (ERROR with no url), pause() PAUSED, release() IDLE. The
// position is the time spent playing; the duration is unknown (0).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;

public class VideoView extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    private String url;
    private boolean looping;
    private RenderViewFactory renderViewFactory;
    private IRenderView renderView;
    private BaseVideoController controller;
    private int playState = STATE_IDLE;
    private long playedMs;
    private long playingSince;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stored only: playback here never reaches STATE_PLAYBACK_COMPLETED, so looping changes
     * nothing, while DKVideoPlayer passes it to its player to restart at the end.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setRenderViewFactory(RenderViewFactory factory) {
        this.renderViewFactory = factory;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getCurrentPlayState() {
        return playState;
    }

    @Override
    public void start() {
        if (playState == STATE_IDLE || playState == STATE_ERROR || playState == STATE_PLAYBACK_COMPLETED) {
            prepareAndPlay();
        } else if (playState == STATE_PAUSED || playState == STATE_PREPARED) {
            play();
        }
    }

    private void prepareAndPlay() {
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (renderView == null && renderViewFactory != null) {
            renderView = renderViewFactory.createRenderView(getContext());
            addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // PREPARING and PREPARED are reported back to back in one call; in DKVideoPlayer, PREPARED
        // arrives later, from the player's prepared callback.
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        play();
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (playState == STATE_PLAYING) {
            playedMs += SystemClock.uptimeMillis() - playingSince;
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        if (playState == STATE_IDLE) return;
        if (renderView != null) {
            removeView(renderView.getView());
            renderView.release();
            renderView = null;
        }
        playedMs = 0;
        setPlayState(STATE_IDLE);
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) playedMs = 0;
        prepareAndPlay();
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playState == STATE_PLAYING ? playedMs + SystemClock.uptimeMillis() - playingSince : playedMs;
    }

    /**
     * Only play states reach the controller; this stub never calls setPlayerState, which
     * DKVideoPlayer uses to report full-screen and small-window changes.
     */
    private void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.setPlayState(state);
    }
}
