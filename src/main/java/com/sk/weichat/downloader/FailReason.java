package com.sk.weichat.downloader;

/**
 * Why a download failed: its kind and the exception behind it.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, URI_EMPTY, UNKNOWN
    }

    private final FailType type;

    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
