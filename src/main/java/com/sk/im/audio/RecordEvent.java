/*
 * Both fields are final and set once in the constructor, so every subscriber sees the same path
 * and duration.
 */
package com.sk.im.audio;

/**
 * Posted on the EventBus when a recorded voice clip is handed on: the merged file and the
 * duration in milliseconds.
 */
public class RecordEvent {
    public final String path;
    public final long duration;

    public RecordEvent(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
