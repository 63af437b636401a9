/*
 * Controller with no layout resource that starts and stops the wrapper's progress updates on play
 * and pause, logs state changes, and forwards every play state to an optional listener.
 */
package org.lornelia.MIAN.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class TikTokController extends BaseVideoController {

    private TikTokPlayStateListener playStateListener;


    public TikTokController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // 0 supplies no layout resource id.
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        Log.e("onPlayStateChanged" , playState+"");

        // Only PLAYING and PAUSED change anything here. Other states are only logged.
        switch (playState) {
            case VideoView.STATE_PLAYING:
                mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                mControlWrapper.stopProgress();
                break;
        }

        // The listener hears every state, after progress updates have been started or stopped for
        // it.
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playState);
        }
    }

    @Override
    public void setPlayState(int playState) {
        // Only logs the new state after the base handling. setPlayerState below does the same for
        // player states.
        super.setPlayState(playState);
        Log.e("setPlayState" , playState+"");
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        Log.e("setPlayState" , playerState+"");
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayStateListener(TikTokPlayStateListener playStateListener) {
        // Replaces any earlier listener. Passing null stops forwarding.
        this.playStateListener = playStateListener;
    }

    public interface TikTokPlayStateListener {
        void onPlayStateChanged(int playState);
    }
}
