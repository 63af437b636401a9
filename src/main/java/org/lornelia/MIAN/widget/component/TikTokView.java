/*
 * Control component that shows a thumbnail, a play button and a spinning disc with a scrolling
 * title, driven by play states from the controller it is attached to. The three-argument
 * constructor inflates the layout and binds the views, and the other two constructors delegate to
 * it. onPlayStateChanged shows or hides the thumbnail and play button and starts or pauses the
 * disc animation and title scroll. onTouchEvent turns a touch that stays within the touch slop
 * into performClick, so click listeners on this view fire for taps but not for drags.
 */
package org.lornelia.MIAN.widget.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.sk.weichat.ui.trill.MarqueeTextView;

import org.lornelia.MIAN.R;

public class TikTokView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;
    private RelativeLayout discView;
    private MarqueeTextView titleView;
    private ImageView thumbView;
    /**
     * Created on the first startRotation and reused afterwards. It is null until then.
     */
    private ObjectAnimator rotateAnimator;
    private ImageView playButton;

    public TikTokView(@NonNull Context context) {
        this(context, null);
    }

    public void startRotation() {
        if (rotateAnimator == null) {
            // One full turn of discView every 5000 ms at constant speed, repeating until paused.
            rotateAnimator = ObjectAnimator.ofFloat(discView, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(5000);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // Each call runs the animator from its start value.
        rotateAnimator.start();
        titleView.startScroll();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    public void stopRotation() {
        if (rotateAnimator != null) {
            // The null check covers a pause before any rotation has started. The title scroll is
            // paused either way.
            rotateAnimator.pause();
        }
        titleView.pauseScroll();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The thumbnail shows only at IDLE and is hidden when playing or paused. The play button
        // appears only on PAUSED. PREPARED only logs, ERROR shows a short toast, and other states
        // change nothing.
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                thumbView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumbView.setVisibility(GONE);
                playButton.setVisibility(GONE);
                startRotation();
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED " + hashCode());
                thumbView.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                stopRotation();
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED " + hashCode());
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " + hashCode());
                Toast.makeText(getContext(), R.string.dkplayer_error_message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    private int downX;
    private int downY;
    /**
     * Pixel distance below which finger movement still counts as a tap, scaled for screen density
     * by ViewConfiguration.
     */
    private int touchSlop;

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        discView = (RelativeLayout) findViewById(R.id.rl_disc);
        titleView = (MarqueeTextView) findViewById(R.id.tv_bgname);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        playButton = (ImageView) findViewById(R.id.play_btn);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true on DOWN keeps this view receiving the rest of the gesture,
                // including UP.
                return true;
            case MotionEvent.ACTION_UP:
                int extraX = (int) event.getX();
                int extraY = (int) event.getY();
                // Both axes must move less than touchSlop. With a slop of 24, down at (100,200)
                // and up at (110,215) differ by 10 and 15, so it clicks. Up at (130,200) differs
                // by 30 on x, so it does not.
                if (Math.abs(extraX - downX) < touchSlop
                        && Math.abs(extraY - downY) < touchSlop) {
                    performClick();
                }
                break;
        }
        // UP and every action other than DOWN return false.
        return false;
    }
}
