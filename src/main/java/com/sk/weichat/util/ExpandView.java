/*
 * Shows or hides its own content with animated expand and collapse steps, starting from the
 * default layout_expand content, which setContentView can replace. expand and collapse flip the
 * expanded flag, cancel any running animation and start the matching one. The animation listeners
 * set the visibility: visible as expanding starts, gone once collapsing ends.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import org.lornelia.MIAN.R;

public class ExpandView extends FrameLayout {

    /**
     * Holds the requested state rather than what is on screen: it starts false whatever the
     * initial visibility, and flips as soon as expand or collapse is called, before the animation
     * finishes.
     */
    private boolean expanded;
    private Animation expandAnimation;
    private Animation collapseAnimation;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one, so init runs once per instance however the
     * view is created.
     */
    public ExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        // Attaches the default layout as children of this frame; setContentView later removes it
        // along with everything else.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_expand, this, true);
        
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.expand);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the growing content is seen while the expand
                // animation plays.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        collapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.collapse);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the collapse animation ends, so the view stays on screen while
                // it shrinks.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void collapse() {
        // The flag turns repeated calls into no-ops, so a second collapse does not restart the
        // animation.
        if (expanded) {
            expanded = false;
            // Cancels a running expand first, so the two animations never run at once.
            clearAnimation();
            startAnimation(collapseAnimation);
        }
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            clearAnimation();
            startAnimation(expandAnimation);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setContentView(int resId) {
        // With a null root, layout attributes on the inflated root are not applied, and addView
        // gives it the frame's default layout parameters.
        View view = LayoutInflater.from(getContext()).inflate(resId, null);
        removeAllViews();
        addView(view);
    }
}
