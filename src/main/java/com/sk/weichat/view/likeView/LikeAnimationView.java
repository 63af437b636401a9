/*
 * An image view whose selected state mirrors a stored like status. Liking sets the status to 1 and
 * plays a scale pop; unliking cancels the pop, resets the scale and sets the status to 0.
 */
package com.sk.weichat.view.likeView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The heart of a video: shows the liked state (selected) and plays a short pop when liked.
 */
public class LikeAnimationView extends AppCompatImageView {
    private int likeStatus;
    private AnimatorSet pop;

    public LikeAnimationView(Context context) {
        this(context, null);
    }

    public LikeAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 1 liked, 0 not, without animation. */
    public void setLikeStatus(int status) {
        likeStatus = status;
        // Any status other than 1 shows as not liked, though the value is kept as given.
        setSelected(status == 1);
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    /** Liked, with the pop. */
    public void startAnimation() {
        setLikeStatus(1);
        // The pop is built once and reused: both axes grow to 1.3 times and back within 300 ms.
        if (pop == null) {
            pop = new AnimatorSet();
            pop.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
            pop.setDuration(300);
        }
        pop.start();
    }

    /** Not liked; a running pop stops. */
    public void stopAnimation() {
        if (pop != null) {
            pop.cancel();
        }
        // A cancelled pop leaves the scale where it stopped, so both axes are put back to 1.
        setScaleX(1f);
        setScaleY(1f);
        setLikeStatus(0);
    }

    public void like() {
        startAnimation();
    }

    public void unlike() {
        stopAnimation();
    }
}
