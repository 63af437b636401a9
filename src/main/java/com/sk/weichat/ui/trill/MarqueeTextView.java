/*
 * A single-line text view whose text scrolls as a marquee for as long as startScroll is in effect.
 * pauseScroll stops it, and isScrolling reports which of the two was called last.
 */
package com.sk.weichat.ui.trill;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text that scrolls sideways (the platform's marquee) while started.
 */
public class MarqueeTextView extends AppCompatTextView {
    /**
     * Tracks only the last call to startScroll or pauseScroll, not whether the platform is
     * actually animating.
     */
    private boolean scrolling;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        scrolling = true;
        // The platform runs a marquee only while the view is selected, so selection is the switch
        // for scrolling.
        setSelected(true);
    }

    public void pauseScroll() {
        scrolling = false;
        setSelected(false);
    }

    public boolean isScrolling() {
        return scrolling;
    }
}
