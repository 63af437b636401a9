/*
 * A SeekBar limited to the values 0 to 5. Only moves made by the user are reported to the point
 * listener, so setCurrentProgress can place the thumb without triggering a callback.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The font-size slider of FontSizeActivity: six points, 0 to 5; moving it reports the point it
 * is on.
 */
public class ControlFontSize extends SeekBar {

    public interface OnPointResultListener {
        void onPointResult(int point);
    }

    /**
     * May be null until set; progress changes are then ignored.
     */
    private OnPointResultListener listener;

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A maximum of 5 gives six positions, 0 to 5.
        setMax(5);
        // The reporting depends on this listener; a later call to setOnSeekBarChangeListener would
        // replace it and stop all point reports.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out programmatic changes, so setting the progress from code
                // never echoes back to the listener.
                if (fromUser && listener != null) {
                    listener.onPointResult(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Values outside 0 to 5 are clamped by SeekBar to that range.
     */
    public void setCurrentProgress(int point) {
        setProgress(point);
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }
}
