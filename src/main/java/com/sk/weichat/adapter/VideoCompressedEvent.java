/*
 * Immutable event value for a compressed video: its duration, byte size and file path are fixed in
 * the constructor and only read back.
 */
package com.sk.weichat.adapter;

/**
 * Posted on the EventBus when a recorded video has been compressed: its length in seconds, its
 * size in bytes and its path.
 */
public class VideoCompressedEvent {
    private final int seconds;
    private final long size;
    private final String path;

    public VideoCompressedEvent(int seconds, long size, String path) {
        this.seconds = seconds;
        this.size = size;
        this.path = path;
    }

    public int getSeconds() {
        return seconds;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
