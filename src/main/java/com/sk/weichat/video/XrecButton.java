/*
 * Tracks whether recording is running and mirrors it in the view's selected state. onRecordStart
 * and onRecordStop set both together, so any selected-state drawable changes with the recording.
 */
package com.sk.weichat.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The record button of the recorder: selected while recording.
 */
public class XrecButton extends AppCompatImageView {
    /**
     * Read only through isRecording; it stays in step with the selected state only if callers use
     * onRecordStart and onRecordStop rather than setSelected.
     */
    private boolean recording;

    public XrecButton(Context context) {
        this(context, null);
    }

    public XrecButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XrecButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRecordStart() {
        recording = true;
        setSelected(true);
    }

    public void onRecordStop() {
        recording = false;
        setSelected(false);
    }

    public boolean isRecording() {
        return recording;
    }
}
