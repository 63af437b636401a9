package com.sk.weichat.downloader;

import android.view.View;

/**
 * Callbacks of one download: started (on the calling thread), then completed with the cached file's
 * path, failed, or cancelled (on the main looper).
 */
public interface DownloadListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, FailReason failReason, View view);

    void onLoadingComplete(String imageUri, String filepath, View view);

    void onLoadingCancelled(String imageUri, View view);
}
