/*
 * Runs one download on an executor thread: it waits while the executor is paused, takes the
 * per-URL lock, uses the cache file if present or else fetches the URL over HTTP into a temp file
 * renamed to the cache file, and posts the outcome through the main-thread handler. Cancellation
 * means the weak view was collected or the view's bound URL in the TaskExecutor no longer equals
 * this task's URL; it is raised as TaskCancelledException and reported as onLoadingCancelled.
 * Listener callbacks always go through handler.post, never straight from the worker thread.
 */
package com.sk.weichat.downloader;

import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.mob.mobapm.instrumentation.MobInstrumented;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

@MobInstrumented
public final class DownloadTask implements Runnable {

    private final Handler handler;

    private final TaskExecutor taskExecutor;

    final String url;

    final ViewTarget viewTarget;

    final DownloadListener listener;

    final ProgressListener progressListener;

    private final DownloadRequest request;

    /**
     * Copies the request fields for direct use; the request itself is kept only for its lock,
     * taken in run.
     */
    public DownloadTask(TaskExecutor taskExecutor, DownloadRequest request, Handler handler) {
        this.taskExecutor = taskExecutor;
        this.request = request;
        this.handler = handler;
        this.url = request.url;
        this.viewTarget = request.viewTarget;
        this.listener = request.listener;
        this.progressListener = request.progressListener;
    }

    /**
     * 中断
     */
    private void throwIfInterrupted() throws TaskCancelledException {
        if (isInterrupted()) {
            throw new TaskCancelledException();
        }
    }

    /**
     * 取消请求 (view has gone, url has changed)
     *
     * @throws TaskCancelledException
     */
    private void throwIfCancelled() throws TaskCancelledException {
        throwIfViewGone();
        throwIfUrlChanged();
    }

    /**
     * 抛出异常 view is gone
     *
     * @throws TaskCancelledException
     */
    private void throwIfViewGone() throws TaskCancelledException {
        if (isViewGone()) {
            throw new TaskCancelledException();
        }
    }

    /**
     * 抛出异常 url has change
     *
     * @throws TaskCancelledException
     */
    private void throwIfUrlChanged() throws TaskCancelledException {
        if (isUrlChanged()) {
            throw new TaskCancelledException();
        }
    }

    /**
     * notify cancel loading
     */
    private void notifyCancelled() {
        if (isInterrupted()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingCancelled(url, viewTarget.getView());
            }
        }, handler);
    }

    /**
     * 中断
     */
    private boolean isInterrupted() {
        // Thread.interrupted clears the interrupt flag as it reads it, so only the first check
        // after an interrupt sees true; a later call returns false unless the thread is
        // interrupted again.
        if (Thread.interrupted()) {
            return true;
        }
        return false;
    }

    /**
     * 取消请求 (view has gone, url has changed)
     */
    private boolean isCancelled() {
        if (isViewGone() || isUrlChanged()) {
            return true;
        }
        return false;
    }

    /**
     * view is gone
     */
    private boolean isViewGone() {
        if (viewTarget.isViewCollected()) {
            return true;
        }
        return false;
    }

    /**
     * url has change
     */
    private boolean isUrlChanged() {
        // The bound URL is keyed by the target's identity; it is null once unbindUrl or shutdown
        // removed the entry, which also counts as changed because doDownload never starts a task
        // with an empty url.
        String currentCacheKey = taskExecutor.getBoundUrl(viewTarget);
        if (!url.equals(currentCacheKey)) {
            return true;
        }
        return false;
    }

    /**
     * 调用网络完成download
     *
     * @throws TaskCancelledException
     */
    private File downloadFile() throws TaskCancelledException {
        InputStream is = null;
        FileOutputStream os = null;
        File tempFile = null;
        HttpURLConnection conn = null;
        boolean complete = false;
        try {
            // Data is written to a .temp sibling first so a partly written file is never taken for
            // the cache file by the exists checks in run or doDownload.
            tempFile = ImageDownloader.getInstance().getTempFile(url);
            if (!tempFile.getParentFile().exists() && !tempFile.getParentFile().mkdirs()) {
                //create parent dir failed
                notifyFailed(FailReason.FailType.IO_ERROR, new IOException());
                return null;
            }
            URL url = new URL(this.url);
            conn = (HttpURLConnection) URLConnectionInstrumentation.openConnectionWithProxy(url.openConnection(Proxy.NO_PROXY));
            conn.setRequestProperty("User-Agent", "mian ju wu hui/" + AppUtils.getAppVersionName());
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestMethod("GET");
            // Any status but 200 is reported as IO_ERROR and ends the download with null.
            int statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                is = url.openStream();
            } else {
                notifyFailed(FailReason.FailType.IO_ERROR, new IOException());
                return null;
            }
            // getContentLength is -1 when the length is unknown; that value reaches progress
            // callbacks as total and turns off the size check below.
            int bytesTotal = conn.getContentLength();
            os = new FileOutputStream(tempFile);
            int current = 0;
            // This is the only cancellation check inside downloadFile; once the read loop starts,
            // cancellation only stops progress posts through notifyProgress.
            throwIfCancelled();
            if (is != null) {
                // Each read takes at most 5120 bytes; for a 12000-byte body read in full chunks,
                // progress is posted with current 5120, 10240, then 12000 against total 12000.
                byte[] bytes = new byte[1024 * 5];
                int bytesReaded;
                while ((bytesReaded = is.read(bytes, 0, bytes.length)) > 0) {
                    os.write(bytes, 0, bytesReaded);
                    current += bytesReaded;
                    notifyProgress(current, bytesTotal);
                }
                complete = true;
            }
            // Short body check: with total 12000 but 8000 bytes on disk, complete becomes false
            // and the method returns null.
            if (bytesTotal != -1 && tempFile.length() != bytesTotal) {
                complete = false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailed(FailReason.FailType.IO_ERROR, e);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyFailed(FailReason.FailType.IO_ERROR, e);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailed(FailReason.FailType.IO_ERROR, e);
        } catch (TaskCancelledException e) {
            // Cancellation is rethrown so run reports onLoadingCancelled instead of a failure.
            throw e;
        } catch (Throwable e) {
            notifyFailed(FailReason.FailType.UNKNOWN, e);
        } finally {
            // Streams are closed before the rename below so the temp file is no longer open when
            // it moves; close errors are only logged.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!complete) {
            return null;
        }
        File cacheFile = ImageDownloader.getInstance().getCacheFile(url);
        // renameTo signals failure only by returning false; the temp file is then deleted and null
        // returned, which run treats as a plain exit with no callback.
        boolean success = tempFile.renameTo(cacheFile);
        if (success) {
            return cacheFile;
        }
        tempFile.delete();
        return null;
    }

    /**
     * Blocks on the executor's pause monitor while paused. The flag is read again inside the
     * monitor so a resume landing between the first check and wait is not missed. Returns true
     * when interrupted during the wait or when the task is cancelled, telling run to stop without
     * any callback.
     */
    private boolean waitIfPaused() {
        AtomicBoolean pause = taskExecutor.isPaused();
        if (pause.get()) {
            synchronized (taskExecutor.getPauseMonitor()) {
                if (pause.get()) {
                    try {
                        taskExecutor.getPauseMonitor().wait();
                    } catch (InterruptedException e) {
                        return true;
                    }
                }
            }
        }
        return isCancelled();
    }

    /**
     * get url
     */
    String getUrl() {
        return url;
    }

    @Override
    public void run() {
        if (waitIfPaused()) {
            return;
        }
        // Tasks whose requests got the same lock run one at a time; a later one then finds the
        // file the earlier one cached and skips the network.
        ReentrantLock loadFromUriLock = request.lock;
        loadFromUriLock.lock();
        File imageFile = null;
        try {
            throwIfCancelled();
            imageFile = ImageDownloader.getInstance().getCacheFile(url);
            if (!imageFile.exists()) {
                imageFile = downloadFile();
            }
            // A null file means downloadFile already reported failure or gave up after a rename or
            // length mismatch; run returns without a callback.
            if (imageFile != null && imageFile.exists()) {
                throwIfCancelled();
                throwIfInterrupted();
            } else {
                return;
            }
        } catch (TaskCancelledException e) {
            notifyCancelled();
            e.printStackTrace();
            return;
        } finally {
            // The lock is released before the final checks and callbacks, so other tasks for this
            // URL are not held up by them.
            loadFromUriLock.unlock();
        }
        // Checked again outside the lock because the view or its bound URL may have changed since
        // the last check.
        if (isViewGone()) {
            notifyCancelled();
        } else if (isUrlChanged()) {
            notifyCancelled();
        } else {
            // Removes the binding so the target's entry does not stay in the executor's map after
            // success.
            taskExecutor.unbindUrl(viewTarget);
            notifyComplete(imageFile.getAbsolutePath());
        }
    }

    static void postToHandler(Runnable runnable, Handler handler) {
        handler.post(runnable);
    }

    /**
     * Posts nothing and returns false when the thread was interrupted, which also clears the flag,
     * or the task was cancelled.
     */
    private boolean notifyProgress(final int current, final int total) {
        if (isInterrupted() || isCancelled()) {
            return false;
        }
        if (progressListener != null) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(url, viewTarget.getView(), current, total);
                }
            }, handler);
        }
        return true;
    }

    /**
     * Failures are dropped without a callback when the task is interrupted or cancelled, so a view
     * that moved on never gets an error for a URL it no longer shows.
     */
    private void notifyFailed(final FailReason.FailType failType, final Throwable failCause) {
        if (isInterrupted() || isCancelled()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingFailed(url, new FailReason(failType, failCause), viewTarget.getView());
            }
        }, handler);
    }

    /**
     * Completion posts without checks; run has just confirmed the view and URL before calling it.
     */
    private void notifyComplete(final String filepath) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingComplete(url, filepath, viewTarget.getView());
            }
        }, handler);
    }

    /**
     * Inner checked exception that unwinds run and downloadFile on cancellation.
     */
    class TaskCancelledException extends Exception {

        private static final long serialVersionUID = 648537347121358898L;

        public TaskCancelledException() {
            super();
        }

    }

}
