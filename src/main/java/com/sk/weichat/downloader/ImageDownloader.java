/*
 * Process-wide entry point that maps a URL to a file in the cache directory and starts a
 * DownloadTask when that file is absent. Every public download method funnels into doDownload with
 * a ViewTarget wrapping either null or a ProgressBar. doDownload binds the URL to the target in
 * the shared TaskExecutor, which tasks consult to detect cancellation, and reports empty URLs and
 * cache hits synchronously on the caller's thread. stop, pause and resume act on the whole
 * executor.
 */
package com.sk.weichat.downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

public class ImageDownloader {

    private String cacheDirectory;
    private TaskExecutor taskExecutor;
    private static ImageDownloader instance;

    /**
     * No-op listener put in place of a null DownloadListener so tasks never need null checks on
     * it.
     */
    private DownloadListener defaultListener = new DownloadListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, FailReason failReason, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, String filepath, View view) {

        }
    };
    private Handler handler;

    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * init params
     */
    private ImageDownloader() {
        taskExecutor = new TaskExecutor();
        // Handler on the main looper; every task callback is posted through it.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 一切的开始
     */
    public void download(String url) {
        // A ViewTarget over null takes its identity from its own hash code, so each such call
        // binds its URL under a separate key.
        doDownload(url, new ViewTarget(null), null, null);
    }

    public File getCacheFile(String url) {
        String name = getFileName(url);
        return new File(cacheDirectory, name);
    }

    public File getTempFile(String url) {
        // For a URL ending in /a.png this gives a.png.temp next to a.png, so the later renameTo
        // stays within one directory.
        String name = getFileName(url) + ".temp";
        return new File(cacheDirectory, name);
    }

    /**
     * set Cache Directory
     *
     * @param cacheDirectory
     */
    public synchronized void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * download
     *
     * @param url
     * @param listener callback
     */
    public void downloadWithListener(String url, DownloadListener listener) {
        doDownload(url, new ViewTarget(null), listener, null);
    }

    /**
     * download
     *
     * @param url
     * @param progressListener callback
     */
    public void downloadWithProgress(String url, ProgressListener progressListener) {
        doDownload(url, new ViewTarget(null), null, progressListener);
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones; a new executor takes any
     * later download. The view argument is not used.
     */
    public void stop(View view) {
        taskExecutor.shutdown();
        taskExecutor = new TaskExecutor();
    }

    /**
     * download
     *
     * @param url
     * @param listener
     * @param progressListener
     */
    public void downloadWithCallbacks(String url, DownloadListener listener, ProgressListener progressListener) {
        doDownload(url, new ViewTarget(null), listener, progressListener);
    }

    /**
     * download
     *
     * @param url
     * @param progressBar
     * @param listener
     */
    public void downloadIntoBar(String url, ProgressBar progressBar, DownloadListener listener) {
        doDownload(url, new ViewTarget(progressBar), listener, null);
    }

    /**
     * download
     *
     * @param url
     * @param progressBar
     * @param listener
     * @param progressListener
     */
    public void downloadIntoBarWithCallbacks(String url, ProgressBar progressBar, DownloadListener listener, ProgressListener progressListener) {
        doDownload(url, new ViewTarget(progressBar), listener, progressListener);
    }

    /**
     * real method for doing download
     *
     * @param url
     * @param viewTarget
     * @param listener
     * @param progressListener
     */
    public void doDownload(String url, ViewTarget viewTarget, DownloadListener listener, ProgressListener progressListener) {
        // A null target is rejected because the identity and view lookups below need it; a null
        // listener becomes the no-op one.
        if (viewTarget == null) {
            throw new IllegalArgumentException();
        }
        if (listener == null) {
            listener = defaultListener;
        }
        // For an empty or null URL the target's old binding is removed, so a task still running
        // for it sees its URL changed and cancels, and failure is reported at once on this thread.
        if (TextUtils.isEmpty(url)) {
            taskExecutor.unbindUrl(viewTarget);
            listener.onLoadingFailed(url, new FailReason(FailReason.FailType.URI_EMPTY, new NullPointerException()), viewTarget.getView());
            return;
        }
        // Binding replaces any earlier URL for the same identity, which makes a task still loading
        // the old URL cancel itself.
        taskExecutor.bindUrl(viewTarget, url);
        listener.onLoadingStarted(url, viewTarget.getView());

        File imageFile = getCacheFile(url);
        // A cache hit completes on the calling thread with no task or lock.
        if (imageFile.exists()) {
            listener.onLoadingComplete(url, imageFile.getPath(), viewTarget.getView());
            return;
        }

        // Requests for the same URL receive the same lock from getLock while its entry remains, so
        // their tasks run one after the other.
        DownloadRequest request = new DownloadRequest(url, viewTarget, taskExecutor.getLock(url), listener, progressListener);
        DownloadTask evaluationTask = new DownloadTask(taskExecutor, request, handler);

        taskExecutor.execute(evaluationTask);
    }

    /**
     * get file name
     *
     * @param url
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int end = url.lastIndexOf("/");
        if (end == -1) {
            return url;
        }
        return url.substring(end, url.length());
    }

    /**
     * Tasks that start after this wait in waitIfPaused until resume; tasks already past that point
     * continue. The view argument is unused.
     */
    public void pause(View view) {
        taskExecutor.pause();
    }

    public void resume(View view) {
        taskExecutor.resume();
    }

    public String getCacheDirectory() {
        return cacheDirectory;
    }
}
