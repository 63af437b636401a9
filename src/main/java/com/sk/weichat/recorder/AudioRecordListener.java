/*
 * The callbacks a recorder calls as a segmented recording moves through start, pause, resume, stop
 * or cancel; onSegmentSaved hands over the file path of each finished segment.
 */
package com.sk.weichat.recorder;

/**
 * What a segmented audio recorder reports: a segment started, paused, resumed, stopped or
 * cancelled, its status and progress, and the file of each segment once it is saved.
 */
public interface AudioRecordListener {
    void onRecordStarted();

    void onRecordPaused();

    void onRecordResumed();

    void onRecordStopped();

    void onRecordCancelled();

    void onStatusChanged(int status);

    void onProgress(int progress);

    void onSegmentSaved(String segmentPath);
}
