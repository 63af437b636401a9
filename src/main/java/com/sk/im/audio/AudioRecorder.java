/*
 * Records voice in segments, with one MediaRecorder live at a time. resume() creates a uniquely
 * named AMR file and records into it. pause() stops and releases the recorder and reports that
 * file; the next resume() starts a new file. A non-null mediaRecorder is the recording state, and
 * the instance lock guards it together with segmentPath and the counter. Listener callbacks run
 * after the lock is released, on whichever thread called resume or pause.
 */
package com.sk.im.audio;

import android.media.MediaRecorder;

import com.sk.weichat.MyApplication;
import com.sk.weichat.recorder.AudioRecordListener;

import java.io.File;

/**
 * The app's segmented voice recorder (one for the app): resume() starts recording a new AMR
 * segment file in the app's "voice" cache folder, pause() ends it and reports the saved file;
 * pause() while not recording does nothing.
 */
public class AudioRecorder {
    /**
     * These values are only passed to onStatusChanged; this class does not store them.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORDING = 1;

    private static AudioRecorder instance;

    private AudioRecordListener listener;
    private MediaRecorder mediaRecorder;
    private String segmentPath;
    /**
     * Grows by one for each resume that gets past the already-recording check, failed starts
     * included, and is never reset. Two starts in the same millisecond therefore still get
     * different names.
     */
    private int segments;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    /** The file the segment being recorded goes to; null while not recording. */
    public synchronized String getSegmentPath() {
        return segmentPath;
    }

    public synchronized boolean isRecording() {
        return mediaRecorder != null;
    }

    /** Starts a new segment (the first one or the one after a pause). */
    public void resume() {
        synchronized (this) {
            // A second resume while recording is ignored and fires no callback.
            if (mediaRecorder != null) {
                return;
            }
            File dir = new File(MyApplication.getInstance().getCacheDir(), "voice");
            dir.mkdirs();
            // For example, the third start gets a name with the current milliseconds followed by
            // _2.amr.
            segmentPath = new File(dir, "segment_" + System.currentTimeMillis() + "_" + (segments++) + ".amr").getAbsolutePath();
            MediaRecorder recorder = new MediaRecorder();
            try {
                // MediaRecorder needs these setters in this order (source, format, encoder, output
                // file) before prepare.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(segmentPath);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                // On any setup failure the recorder is released, no path is kept and the listener
                // gets onRecordCancelled instead of the status and start callbacks. mediaRecorder
                // stays null, so the next resume tries again.
                recorder.release();
                segmentPath = null;
                if (listener != null) {
                    listener.onRecordCancelled();
                }
                return;
            }
            // Published only after start succeeded, so isRecording never reports a recorder that
            // failed to start.
            mediaRecorder = recorder;
        }
        // Runs outside the lock, with the status callback first and then the started callback.
        if (listener != null) {
            listener.onStatusChanged(STATUS_RECORDING);
            listener.onRecordStarted();
        }
    }

    /** Ends the current segment and reports its file, which is gone when nothing was recorded. */
    public void pause() {
        String saved;
        synchronized (this) {
            // Pausing while not recording returns here and fires no callbacks.
            if (mediaRecorder == null) {
                return;
            }
            try {
                // MediaRecorder.stop throws a RuntimeException when no data was captured. The
                // half-made file is deleted, but the recorder is still released and the path is
                // still reported below.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped right after starting: nothing was recorded
                new File(segmentPath).delete();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            // The path is captured before it is cleared, so the callback receives this segment's
            // path even though getSegmentPath already returns null.
            saved = segmentPath;
            segmentPath = null;
        }
        if (listener != null) {
            // Callbacks come in this order: idle status, then paused, then the saved path.
            listener.onStatusChanged(STATUS_IDLE);
            listener.onRecordPaused();
            listener.onSegmentSaved(saved);
        }
    }
}
