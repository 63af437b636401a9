// Stand-in for DKVideoPlayer's com.dueeeke.videoplayer.controller.BaseVideoController: the view
// laid over a VideoView. It inflates getLayoutId(), holds its components, passes each play and
// player state to them and to onPlayStateChanged/onPlayerStateChanged, and while progress is on
// reports the position every second through setProgress.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {
    protected ControlWrapper mControlWrapper;
    /**
     * Components never get onVisibilityChanged or onLockStateChanged from this stub, whereas
     * DKVideoPlayer's controller calls them when it shows, hides or locks.
     */
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private boolean progressing;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!progressing || mControlWrapper == null) return;
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent c : components.keySet()) c.setProgress(duration, position);
            setProgress(duration, position);
            if (mControlWrapper.isPlaying()) postDelayed(this, 1000);
            else progressing = false;
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** The controller's layout, or 0 for none. */
    protected abstract int getLayoutId();

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent c : components.keySet()) c.attach(mControlWrapper);
    }

    /** Adds a component; a private one hears the states but its view is not added. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        if (mControlWrapper != null) component.attach(mControlWrapper);
        if (!isPrivate) addView(component.getView(), 0);
    }

    public void setPlayState(int playState) {
        for (IControlComponent c : components.keySet()) c.onPlayStateChanged(playState);
        onPlayStateChanged(playState);
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent c : components.keySet()) c.onPlayerStateChanged(playerState);
        onPlayerStateChanged(playerState);
    }

    protected void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE) stopProgress();
    }

    protected void onPlayerStateChanged(int playerState) {
    }

    protected void setProgress(int duration, int position) {
    }

    protected void togglePlay() {
        mControlWrapper.togglePlay();
    }

    /** Whether to warn before playing (the stand-in never does). */
    public boolean showNetWarning() {
        return false;
    }

    void startProgress() {
        if (progressing) return;
        progressing = true;
        post(progressTick);
    }

    void stopProgress() {
        progressing = false;
        removeCallbacks(progressTick);
    }
}
