/*
 * Bundles one download's URL, view target, callbacks and the per-URL lock into an immutable value
 * that ImageDownloader builds and DownloadTask unpacks on its worker thread.
 */
package com.sk.weichat.downloader;

import java.util.concurrent.locks.ReentrantLock;

public final class DownloadRequest {

    final String url;

    final ViewTarget viewTarget;

    final DownloadListener listener;

    final ProgressListener progressListener;

    final ReentrantLock lock;

    public DownloadRequest(String url, ViewTarget viewTarget,ReentrantLock lock, DownloadListener listener, ProgressListener progressListener) {
        this.url = url;
        this.viewTarget = viewTarget;
        this.lock = lock;
        this.listener = listener;
        this.progressListener = progressListener;
    }
}
