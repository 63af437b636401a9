/*
 * A lazily made singleton pairs the proxy from VideoCacheHelper with one daemon worker thread.
 * preload queues one fetch per URL and records its Future in tasks. fetchStart streams up to about
 * 512 KB into the file proxy.a gives, and renames it to proxy.c's file only when the whole video
 * arrived. cancelPreload interrupts a fetch, and every fetch removes its own entry when it ends.
 */
package org.lornelia.MIAN.widget.component;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the start of the feed's videos into the video cache (VideoCacheHelper's proxy) so a
 * page plays at once, and gives the URL to play a video from (the cached file when complete).
 */
public class VideoPreloader {
    /** How much of a video is fetched ahead. */
    private static final int PRELOAD_BYTES = 512 * 1024;

    /**
     * Created on the first getInstance call. getInstance is synchronized, so two threads cannot
     * each create one.
     */
    private static VideoPreloader instance;

    private final HttpProxyCacheServer proxy;
    /**
     * One worker thread, so preloads run one at a time in submit order. It is a daemon thread, so
     * it never keeps the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-preload");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Maps a URL to its queued or running fetch. It is guarded by this object's monitor, both in
     * the synchronized methods and in fetchStart's finally block.
     */
    private final Map<String, Future<?>> tasks = new HashMap<>();

    private VideoPreloader(Context context) {
        // Uses the application context, so the singleton keeps no activity alive.
        proxy = VideoCacheHelper.getProxy(context.getApplicationContext());
    }

    public static synchronized VideoPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPreloader(context);
        }
        return instance;
    }

    /** The same preloader; its getProxyUrl gives the URL to play. */
    public static VideoPreloader getProxy(Context context) {
        return getInstance(context);
    }

    public String getProxyUrl(String url) {
        // Null or empty URLs are returned as they are instead of going to the proxy.
        return TextUtils.isEmpty(url) ? url : proxy.getProxyUrl(url);
    }

    /** Starts fetching the start of the video at the feed's position, once. */
    public synchronized void preload(final String url, int position) {
        // Skips empty and non-http URLs (an https URL passes), a URL already queued or fetching,
        // and a URL whose proxy.c file already exists.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || tasks.containsKey(url) || proxy.c(url).exists()) {
            return;
        }
        tasks.put(url, executor.submit(() -> fetchStart(url)));
    }

    /** Stops a preload that has not finished. */
    public synchronized void cancelPreload(String url) {
        Future<?> task = tasks.remove(url);
        if (task != null) {
            // cancel(true) stops a fetch that has not started and interrupts a running one. The
            // read loop checks the interrupt flag before each read, so a running fetch stops at
            // the next buffer.
            task.cancel(true);
        }
    }

    private void fetchStart(String url) {
        File partial = proxy.a(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Reading the length opens the connection. -1 means the length is unknown, and then
            // the file is never renamed.
            long length = connection.getContentLengthLong();
            int read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                // The budget is checked before each read, so the file can pass 512 KB by up to one
                // short buffer. Full 8192-byte reads stop at exactly 524288.
                while (read < PRELOAD_BYTES && !Thread.currentThread().isInterrupted() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                }
            }
            // Only a file read to its end counts as complete. A 300 KB video with Content-Length
            // 307200 reads to EOF and is renamed. A 2 MB video stops near 512 KB and stays in the
            // partial file.
            if (length >= 0 && read == length) {
                partial.renameTo(proxy.c(url));
            }
        } catch (Exception e) {
            // Any failure, timeouts included, deletes what was written so far.
            partial.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Removing the entry lets the same URL be preloaded again later, unless its proxy.c
            // file then exists.
            synchronized (this) {
                tasks.remove(url);
            }
        }
    }
}
